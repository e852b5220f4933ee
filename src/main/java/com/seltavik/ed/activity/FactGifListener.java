package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import c.b.a.q.e_2;
import c.b.a.q.j.h_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.n.q;

/**
 * Keeps the fact layout visible only when the GIF loads and hides it on failure. Returning false
 * lets loading continue as normal in both cases.
 */
class FactGifListener implements e_2<Drawable> {
    final FactLoadTask loadTask;

    FactGifListener(FactLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public boolean a(q e, Object model, h_2<Drawable> target, boolean isFirstResource) {
        System.out.println("Fact gif load failed");
        if (null != loadTask.activity.factLayout && null != loadTask.activity) {
            loadTask.activity.factLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean b(Drawable resource, Object model, h_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        System.out.println("Fact gif loaded");
        if (null != loadTask.activity.factLayout && null != loadTask.activity) {
            loadTask.activity.factLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
