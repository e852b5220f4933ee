package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.a.q.e_2;
import c.b.a.q.j.h_2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.n.q;

/**
 * Glide request listener that shows factLayout when the gif loads and hides it when the load
 * fails.
 */
class GifLoadListener implements e_2<Drawable> {
    final LoadFactTask loadTask;

    GifLoadListener(LoadFactTask task) {
        loadTask = task;
    }

    @Override
    public boolean a(q e,
                     Object model, h_2<Drawable> target, boolean isFirstResource) {
        System.out.println("Fact gif load failed");
        if (loadTask.activity.factLayout != null) {
            if (loadTask.activity != null) {
                loadTask.activity.factLayout.setVisibility(View.GONE);
            }
        }
        // Returning false lets Glide go on with its own handling, that is, setting the image or
        // the error placeholder.
        return false;
    }

    @Override
    public boolean b(Drawable resource,
                     Object model, h_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        System.out.println("Fact gif loaded");

        if (loadTask.activity.factLayout != null) {
            if (loadTask.activity != null) {
                loadTask.activity.factLayout.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
}
