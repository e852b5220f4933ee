/*
 * Handles a tap on the cross-app fact banner in FactsActivity. When the network check passes and
 * an item is bound, it opens the item's store address, hides the banner, logs the selection and
 * hands the item to ShowFactRunnable on a new executor thread.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.concurrent.Executors;

class FactClickListener implements View.OnClickListener {
    final LoadFactTask loadTask;
    final FactItem fact;

    FactClickListener(LoadFactTask task, FactItem item) {
        loadTask = task;
        fact = item;
    }

    @Override
    public void onClick(View v) {
        if (CloudHelper.checkNetworkWithToast(loadTask.activity, true, null)) {
            if (fact != null) {

                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(fact.getAppStoreUrl()));
                loadTask.activity.startActivity(webIntent);
                // The banner is hidden right after launching, so it does not stay on screen when
                // the user comes back.
                if (loadTask.activity.factLayout != null) {
                    if (loadTask.activity != null) {
                        loadTask.activity.factLayout.setVisibility(View.GONE);
                    }
                }

                CloudHelper.getInstance(loadTask.activity).logSelectItem("Fact clicked", fact.getAppName());
                // Recording the item as used writes to the database, so it runs off the main
                // thread; each click creates its own single-thread executor.
                Executors.newSingleThreadExecutor().execute(new ShowFactRunnable(this));
            }

        }
    }
}
