/*
 * Glide listener for the fact banner gif: a failed load hides FactsActivity's banner and a ready
 * image shows it. Both methods return false, so Glide still handles the result itself, placing the
 * image or the error state on the target.
 */
package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

class GifLoadListener implements RequestListener<Drawable> {
    final LoadFactTask loadTask;

    GifLoadListener(LoadFactTask task) {
        loadTask = task;
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                     Object model, Target<Drawable> target, boolean isFirstResource) {
        System.out.println("Fact gif load failed");
        if (loadTask.activity.factLayout != null) {
            if (loadTask.activity != null) {
                loadTask.activity.factLayout.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource,
                     Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        System.out.println("Fact gif loaded");

        if (loadTask.activity.factLayout != null) {
            if (loadTask.activity != null) {
                loadTask.activity.factLayout.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
}
