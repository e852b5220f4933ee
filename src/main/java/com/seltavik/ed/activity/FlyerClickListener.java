/*
 * Click handler for the flyer image. It closes the dialog and, only when online (with a toast
 * otherwise) and a fact is set, opens the fact's store URL with an ACTION_VIEW intent and logs the
 * click. FlyerSaveRunnable then records the fact on a separate thread.
 */
package com.seltavik.ed.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.concurrent.Executors;

class FlyerClickListener implements View.OnClickListener {
    final ActivityHomeNew activity;
    final Dialog dialog;
    final FactItem fact;

    FlyerClickListener(ActivityHomeNew activity, Dialog dialog, FactItem fact) {
        this.activity = activity;
        this.dialog = dialog;
        this.fact = fact;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        try {
            // Offline or with no fact, the click only closes the dialog.
            if (!CloudHelper.checkNetworkWithToast(activity, Boolean.TRUE, null) || this.fact == null)
                return;
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(this.fact.getAppStoreUrl()));
            activity.startActivity(viewIntent);
            final CloudHelper instance = CloudHelper.getInstance(activity);
            instance.logSelectItem("Flyer clicked", this.fact.getAppName());
            // Each click creates a new single-thread executor so that the database work in
            // markFlyerShown runs off the UI thread.
            Executors.newSingleThreadExecutor().execute(new FlyerSaveRunnable(this));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
