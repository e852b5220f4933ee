package com.seltavik.ed.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager whose smooth scroll takes a time that grows with the number of rows between
 * the first visible item and the target.
 */
public class ScrollingLinearLayoutManager extends GridLayoutManager {

    protected ScrollingLinearLayoutManager() {
        super(null, 0);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //We obtain the first view in the recycler
        View mFirstVisibleItem = recyclerView.getChildAt(0);
        int itemHeight=mFirstVisibleItem.getHeight();
        int distance = (Math.abs(recyclerView.getChildAdapterPosition(mFirstVisibleItem) - position));
        // This is item distance times row height in pixels. Example: 5 items of 200 px give 1000
        // px; a distance of 0 falls back to the first view's y offset.
        int allotedTime=distance*itemHeight;
        if (allotedTime==0)
            allotedTime= (int) Math.abs(mFirstVisibleItem.getY());
        //Setup the speed of the recyclerView with a Linear interpolator
        ScaledSmoothScroller smoothScroller = new ScaledSmoothScroller(recyclerView.getContext(), allotedTime, 0);
        //Setup the position
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class ScaledSmoothScroller extends LinearSmoothScroller {

        private final float distance;
        private final float duration;

        public ScaledSmoothScroller(Context context, final int distance, final int duration) {
            super(context);
            this.distance = distance;
            float f = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());

            // At 10000 px or more the given duration is used instead, and this caller passes 0.
            this.duration = (distance < 10000)
                    ? (int) (Math.abs(distance) * f)
                    : duration;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Scales the time in proportion to dx against the full distance; a distance of 0 makes
            // the division produce Infinity or NaN.
            final float proportion = (float) dx / distance;

            return (int) (duration * proportion);
        }
    }
}
