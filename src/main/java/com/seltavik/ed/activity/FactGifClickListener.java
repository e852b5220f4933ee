/*
 * Click handler built by a FactGifTask, whose detailActivity supplies the context, the fact area
 * and the analytics helper. The item is fixed at construction, and a click does nothing when the
 * item is null or the network check fails. Each click creates its own executor to run
 * FactUsageRunnable, which receives this listener.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.concurrent.Executors;

/**
 * Opens the fact link when a network is available, hides the fact area and logs the click.
 */
class FactGifClickListener implements View.OnClickListener {

	final FactGifTask task;
	final FactItem item;
	
	FactGifClickListener(FactGifTask task, FactItem item) {
		this.task = task;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		if (CloudHelper.checkNetworkWithToast(this.task.detailActivity, true, null)) {
			if (this.item != null) {
				// ACTION_VIEW on the parsed URL lets the system choose the app that opens it.
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(this.item.getAppStoreUrl()));
				this.task.detailActivity.startActivity(browse);
				if (this.task.detailActivity.factLayout != null) {
					if (this.task.detailActivity != null) {
						this.task.detailActivity.factLayout.setVisibility(View.GONE);
					}
				}
				CloudHelper.getInstance(this.task.detailActivity).logSelectItem("Fact clicked", this.item.getAppName());
				// Usage is stored on a new single-thread executor so database writes stay off the
				// main thread.
				Executors.newSingleThreadExecutor().execute(new FactUsageRunnable(this));
			}
		}
	}
}
