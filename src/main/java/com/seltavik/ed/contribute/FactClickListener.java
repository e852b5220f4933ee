/*
 * Handles a tap on the fact banner. After a network check it opens the fact's store link with an
 * ACTION_VIEW intent, hides the banner, logs the selection and records the use off the main thread
 * through FactUsageRunnable. The fragment and its views are reached through the FactLoadTask that
 * attached this listener.
 */
package com.seltavik.ed.contribute;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.concurrent.Executors;

class FactClickListener implements View.OnClickListener {

    final FactLoadTask loadTask;
    final FactItem fact;

    FactClickListener(FactLoadTask loadTask, FactItem fact) {
        this.loadTask = loadTask;
        this.fact = fact;
    }

    @Override
    public void onClick(View view) {

        if (!CloudHelper.checkNetworkWithToast(loadTask.fragment.getContext(), true, null))
            return;
        // The network check comes first, so a tap with no connection leaves the banner showing and
        // records nothing.
        if (fact == null) return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(fact.getAppStoreUrl()));
        loadTask.fragment.startActivity(i);
        if (loadTask.fragment.factLayout != null && loadTask.fragment != null) {
            loadTask.fragment.factLayout.setVisibility(View.GONE);
        }
        CloudHelper.getInstance(loadTask.fragment.getContext()).logSelectItem("Fact clicked", fact.getAppName());

        Executors.newSingleThreadExecutor().execute(new FactUsageRunnable(this));
    }
}
