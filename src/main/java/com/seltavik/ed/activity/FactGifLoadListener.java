/*
 * Shows or hides the detail activity's fact layout depending on whether Glide managed to load the
 * fact image, reaching the activity through the FactGifTask this listener was built with.
 */
package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

class FactGifLoadListener implements RequestListener<Drawable> {

	/**
	 * The task that started the load; its detailActivity field is the only path from here to the
	 * views being toggled.
	 */
	final FactGifTask task;
	
	FactGifLoadListener(FactGifTask task) {
		this.task = task;
	}
	
	@Override
	public boolean onLoadFailed(GlideException e,
			Object model, Target<Drawable> target,
			boolean isFirstResource) {
		System.out.println("Fact gif load failed");
		if (this.task.detailActivity.factLayout != null) {
			if (this.task.detailActivity != null) {
				this.task.detailActivity.factLayout.setVisibility(View.GONE);
			}
		}
		// Returning false lets Glide go on with its normal failure handling on the target.
		return false;
	}

	@Override
	public boolean onResourceReady(
			Drawable resource, Object model, Target<Drawable> target,
			DataSource dataSource, boolean isFirstResource) {
		System.out.println("Fact gif loaded");
		if (this.task.detailActivity.factLayout != null) {
			if (this.task.detailActivity != null) {
				this.task.detailActivity.factLayout.setVisibility(View.VISIBLE);
			}
		}
		// Returning false lets Glide put the drawable into the target itself, so this method only
		// has to toggle visibility.
		return false;
	}
}
