/*
 * Shows or hides the fact banner on ListViewDetailActivity depending on whether Glide could load
 * the fact image that FactLoadTask requested.
 */
package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

class FactGifListener implements RequestListener<Drawable> {
    final FactLoadTask loadTask;

    FactGifListener(FactLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        System.out.println("Fact gif load failed");
        if (null != loadTask.activity.factLayout && null != loadTask.activity) {
            loadTask.activity.factLayout.setVisibility(View.GONE);
        }
        // Returning false lets Glide carry on with its normal handling, so the target still gets
        // the failure placeholder, or the drawable in onResourceReady.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        System.out.println("Fact gif loaded");
        if (null != loadTask.activity.factLayout && null != loadTask.activity) {
            loadTask.activity.factLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
