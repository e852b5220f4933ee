package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.a.q.e_2;
import c.b.a.q.j.h_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.n.q;

/**
 * Glide request listener that shows factLayout only when the image actually loads.
 */
class FactGifLoadListener implements e_2<Drawable> {

	final FactGifTask task;
	
	FactGifLoadListener(FactGifTask task) {
		this.task = task;
	}
	
	/**
	 * Load failure hides the fact area; returning false lets Glide go on with its normal failure
	 * handling.
	 */
	@Override
	public boolean a(q e,
			Object model, h_2<Drawable> target,
			boolean isFirstResource) {
		System.out.println("Fact gif load failed");
		if (this.task.detailActivity.factLayout != null) {
			if (this.task.detailActivity != null) {
				this.task.detailActivity.factLayout.setVisibility(View.GONE);
			}
		}
		return false;
	}

	/**
	 * Returning false lets Glide still set the image into the target.
	 */
	@Override
	public boolean b(
			Drawable resource, Object model, h_2<Drawable> target,
			a_2 dataSource, boolean isFirstResource) {
		System.out.println("Fact gif loaded");
		if (this.task.detailActivity.factLayout != null) {
			if (this.task.detailActivity != null) {
				this.task.detailActivity.factLayout.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
}
