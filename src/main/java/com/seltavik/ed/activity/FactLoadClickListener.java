/*
 * Handles a tap on the fact banner. It opens the promoted app's store URL, hides the banner, and
 * logs the selection. It then records on a background thread that this fact was used.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.concurrent.Executors;

class FactLoadClickListener implements View.OnClickListener {
    final FactLoadTask loadTask;
    final FactItem factItem;

    FactLoadClickListener(FactLoadTask loadTask, FactItem factItem) {
        this.loadTask = loadTask;
        this.factItem = factItem;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a network connection; checkNetworkWithToast is given true so it
        // can warn the user.
        if (CloudHelper.checkNetworkWithToast(loadTask.activity, true, null)) {
            if (null != factItem) {
                Intent fact = new Intent(Intent.ACTION_VIEW);
                fact.setData(Uri.parse(factItem
                        .getAppStoreUrl()));
                loadTask.activity.startActivity(fact);
                if (null != loadTask.activity.factLayout && null != loadTask.activity) {
                    loadTask.activity.factLayout.setVisibility(View.GONE);
                }
                CloudHelper.getInstance(loadTask.activity).logSelectItem(
                        "Fact clicked",
                        factItem.getAppName());
                // Saving touches the local database, so SaveFactRunnable runs it on its own
                // single-thread executor instead of the main thread.
                Executors.newSingleThreadExecutor().execute(new SaveFactRunnable(this));
            }
        }
    }
}
