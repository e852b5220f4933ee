/*
 * Interpolates a view's layout width and height between two sizes on each frame, writing straight
 * into its LayoutParams and requesting a new layout.
 */
package com.seltavik.ed.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Animates a view's width and height from one size to another. */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int fromWidth, fromHeight, toWidth, toHeight;

    public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        this.view = view;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        // From 100 to 300 at t = 0.5 gives 200; the int cast truncates fractional sizes.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * t);
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * t);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that this animation changes the view's bounds.
        return true;
    }
}
