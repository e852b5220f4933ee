package com.seltavik.ed.utils;

import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/*This is a container that focus on components inside it.
First, we need to know when the pager is scrolling/settling (so we know when to apply the transform)
and when the pager is going back to IDLE (so we can apply some cleaning)
*/
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

	private Point downPoint, centerPoint;
	private ViewPager viewPager;
	
	// We store here if the ViewPager is scrolling/settles, this way, we can apply the transform on the pages
	// when they need to be transformed.
	boolean isScrolling;

	/**
	 * Constructed with a null context and only two points set up.
	 */
	protected PagerContainer() {

		super(null);

		downPoint = new Point();
		centerPoint = new Point();
	}

	public ViewPager getViewPager() {

		return viewPager;
	}

	@Override
	public void onPageSelected(int position) {
	}

	/*This method will be invoked when the current page is scrolled, either as part
     of a programmatically initiated smooth scroll or a user initiated touch scroll.
    position 	Position index of the first page currently being displayed.
    Page position+1 will be visible if @positionOffset is nonzero.*/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		if(isScrolling) {
			invalidate();
		}
	}

	// Called when the scroll state changes.
	// Useful for discovering when the user begins dragging, when the pager is automatically settling to the current page, or when it is fully stopped/idle.
	@Override
	public void onPageScrollStateChanged(int state) {

		//Check if state is != than IDLE
		isScrolling = (state != 0);
	}

	@Override
	protected void onFinishInflate() {
		
		try {

			// Now we can retrieve the reference to the child ViewPager.
			viewPager = (ViewPager) getChildAt(0);
			
			// The first child must be a ViewPager; a cast failure or a missing child becomes this
			// IllegalStateException.
			viewPager.setOnPageChangeListener(this);
			
		} catch (Exception e) {

			throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// The centre is kept so touches can be shifted onto it.
		centerPoint.x = w/2;
		centerPoint.y = h/2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Remember where the touch started.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downPoint.x = (int) ev.getX();
			downPoint.y = (int) ev.getY();
		}
		
		// Offset the event
		ev.offsetLocation(centerPoint.x - downPoint.x, centerPoint.y - downPoint.y);
		
		// Dispatch the event to the child ViewPager
		return viewPager.dispatchTouchEvent(ev);
	}	
}
