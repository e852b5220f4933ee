package com.seltavik.ed.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

/**
 * Vertical fast-scroll bar for a RecyclerView: a handle shows the first letter of the current
 * label, and a bubble and line track the scroll position.
 */
public class FastScroller extends LinearLayout {
    private View bubbleView;
    private View handleView;
    private View lineView;
    private RecyclerView recyclerView;
    private int viewHeight;
    private final HideRunnable hideRunnable = new HideRunnable();
    private final ScrollListener scrollListener = new ScrollListener();
    private ArrayList<String> labels;
    private AnimatorSet animator=null;
    private  boolean isScrollable=true;
    private boolean isVisible=false;
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fastscroller, this);
        bubbleView = findViewById(R.id.fastscroller_bubble);
        handleView = findViewById(R.id.fastscroller_handle);
        lineView=findViewById(R.id.fastscroller_line);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch is taken only while the bar is visible, or when it lands in the 75 to 100 px x
        // band, so a hidden bar does not catch ordinary list touches.
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)&&(isVisible==true||(event.getX()>75&&event.getX()<100))) {
            setPosition(event.getY());
            System.out.println(""+event.getX());
            if (animator!=null)
                animator.cancel();
            // Any pending hide is cancelled while dragging; lifting the finger posts a new one for
            // 500 ms later.
            getHandler().removeCallbacks(hideRunnable);
            if (handleView.getVisibility() == INVISIBLE)
                showHandle();
            setRecyclerViewPosition(event.getY());
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getHandler().postDelayed(hideRunnable, 500);
            return true;
        } else {
            getHandler().postDelayed(hideRunnable, 500);
            return super.onTouchEvent(event);
        }
    }

    /**
     * Labels are copied from the list at attach time, so later changes to placeList do not show in
     * the handle text until it is attached again.
     */
    public void attachToRecyclerView(RecyclerView recyclerView, ArrayList<Place> placeList) {
        this.recyclerView = recyclerView;
        labels=new ArrayList<>();
        for(int i=0;i<placeList.size();i++){
            labels.add(placeList.get(i).getName());
        }
        recyclerView.addOnScrollListener(scrollListener);
    }
    public void attachToRecyclerViewWithFeed(RecyclerView recyclerView, ArrayList<FeedItem> places, boolean fromHome) {
        this.recyclerView = recyclerView;
        labels=new ArrayList<>();
        for(int i=0;i<places.size();i++){
            labels.add(places.get(i).getTitle());
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setPosition(float y) {
        // Maps the touch y to a 0..1 fraction; the views are clamped so they never leave the bar.
        // Example: viewHeight 1000, bubble 100, y 500 gives bubble y 450.
        float position = y / viewHeight;
        int bubbleHeight = bubbleView.getHeight();
        bubbleView.setY(clamp(0, viewHeight - bubbleHeight, (int) ((viewHeight - bubbleHeight) * position)));
        int handleHeight = handleView.getHeight();
        handleView.setY(clamp(0, viewHeight - handleHeight, (int) ((viewHeight - handleHeight) * position)));
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion=0;
            // The ends snap to the first or last item, so reaching the top or bottom of the bar
            // always reaches the list ends; the 5 px allows for rounding.
            if (bubbleView.getY()==0)
                proportion=0f;
            else if (bubbleView.getY()+bubbleView.getHeight()>=viewHeight-5)
                proportion=1f;
            else
                proportion=(float)  y / (float) viewHeight;
            // Example: proportion 0.5 with 40 items gives position 20; clamping keeps 1.0 at index
            // 39.
            int targetPos = clamp(0, itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPos);
        }
    }

    /**
     * Returns value limited to the range min to max, checking max last, so max wins if min > max.
     */
    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    private void hide() {
        animator = new AnimatorSet();
        handleView.setPivotX(handleView.getWidth());
        handleView.setPivotY(handleView.getHeight());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(handleView, "scaleX", 1f, 0f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(handleView, "scaleY", 1f, 0f).setDuration(100);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(handleView, "alpha", 1f, 0f).setDuration(100);
        animator.playTogether(scaleX, scaleY, alpha);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancel and end both hide all three views and clear animator, so a cancelled hide
                // does not leave them half faded.
                handleView.setVisibility(INVISIBLE);
                bubbleView.setVisibility(INVISIBLE);
                lineView.setVisibility(INVISIBLE);
                animator=null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                handleView.setVisibility(INVISIBLE);
                bubbleView.setVisibility(INVISIBLE);
                lineView.setVisibility(INVISIBLE);
                animator=null;
            }
        });
        animator.start();
    }
    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            scrollTo(getScrollX(),getScrollY()-1);
            isVisible=false;
            hide();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView v, final int dx, final int dy) {
            getHandler().removeCallbacks(hideRunnable);
            if (handleView.getVisibility() == INVISIBLE) {
                showLine();
            }
            getHandler().postDelayed(hideRunnable, 500);
            View firstVisibleView = recyclerView.getChildAt(0);
            int firstVisiblePosition = recyclerView.getChildAdapterPosition(firstVisibleView);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            // This is one past the last visible index, not the index itself.
            int lastVisibleItemPosition=visibleItemCount+firstVisiblePosition;
            int position=0;
            // When more than four children are visible, the handle letter comes from the bottom of
            // the view, stepped back to the last label; otherwise it comes from the first visible
            // item.
            if (firstVisiblePosition<=lastVisibleItemPosition&&visibleItemCount>4) {
                isScrollable=true;
            }else
                isScrollable=false;
            if (firstVisiblePosition == 0) {
                position = 0;
            } else if (lastVisibleItemPosition == totalItemCount - 1) {
                position = totalItemCount - 1;
            } else {
                position = firstVisiblePosition;
            }
            if (labels!=null&&labels.size()>0) {
                if (isScrollable) {
                    int test=lastVisibleItemPosition;
                    while (test>=labels.size())
                        test--;
                    try {
                        ((TextView) handleView).setText(labels.get(test).charAt(0)+"");
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }else
                    try {
                        ((TextView) handleView).setText(labels.get(firstVisiblePosition).charAt(0) + "");
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
            }
            // Moves the bar to match the list. Example: position 10 of 40 with viewHeight 800
            // gives y 200.
            float proportion = (float) position / (float) totalItemCount;
            setPosition(viewHeight * proportion);
        }
    }
    private void showLine() {
        AnimatorSet animatorSet = new AnimatorSet();
        handleView.setPivotX(handleView.getWidth());
        handleView.setPivotY(handleView.getHeight());
        handleView.setVisibility(View.INVISIBLE);
        bubbleView.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(handleView, "scaleX", 0f, 1f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(handleView, "scaleY", 0f, 1f).setDuration(100);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(handleView, "alpha", 0f, 1f).setDuration(100);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
        isVisible=true;
    }
    private void showHandle(){
        AnimatorSet animatorSet = new AnimatorSet();
        handleView.setPivotX(handleView.getWidth());
        handleView.setPivotY(handleView.getHeight());
        handleView.setVisibility(View.VISIBLE);
        bubbleView.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(handleView, "scaleX", 0f, 1f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(handleView, "scaleY", 0f, 1f).setDuration(100);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(handleView, "alpha", 0f, 1f).setDuration(100);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.start();
        isVisible=true;
    }
}
