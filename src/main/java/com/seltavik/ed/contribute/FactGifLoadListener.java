/*
 * Glide listener for the fact image. It keeps the banner visible once the image is ready and hides
 * it when loading fails, reaching the layout through the FactLoadTask that issued the request.
 */
package com.seltavik.ed.contribute;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class FactGifLoadListener implements RequestListener<Drawable> {

    final FactLoadTask loadTask;

    FactGifLoadListener(FactLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        System.out.println("Fact gif load failed");
        if (loadTask.fragment.factLayout != null && loadTask.fragment != null) {
            loadTask.fragment.factLayout.setVisibility(View.GONE);
        }
        // Returning false lets Glide carry on with its default failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        System.out.println("Fact gif loaded");
        if (loadTask.fragment.factLayout != null && loadTask.fragment != null) {
            loadTask.fragment.factLayout.setVisibility(View.VISIBLE);
        }
        // Returning false lets Glide still put the drawable into the target image view.
        return false;
    }
}
