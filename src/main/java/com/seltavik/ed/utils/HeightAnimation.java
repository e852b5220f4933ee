package com.seltavik.ed.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the layout height from startHeight to endHeight by changing the LayoutParams each
 * frame.
 */
public class HeightAnimation extends Animation{
    
    private float endHeight;
    private float startHeight;
    private View target;
    private boolean expanding = true;
    
    /**
     * Initialize the animation
     * @param target The view whose height is animated
     * @param x not used
     * @param fromHeight The view's height before the animation starts
     * @param y not used
     * @param toHeight The view's expected height after the animation ends
     * @param isExpanding whether the view is being expanded
     */    
    public HeightAnimation(View target,float x, float fromHeight,float y, float toHeight, boolean isExpanding) {
    	endHeight = toHeight;
        startHeight=fromHeight;
        this.target = target;
        this.expanding = isExpanding;
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	// Both branches compute the same value, so isExpanding does not change the result.
    	// Example: 100 to 300 at 0.5 gives 200.
    	if(expanding)
    		target.getLayoutParams().height =(int) (startHeight + (endHeight - startHeight) * interpolatedTime);
    	else
    		target.getLayoutParams().height =(int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        // Setting the height alone does not re-measure the view; requestLayout is needed for the
        // new height to show.
        target.requestLayout();
    }
}
