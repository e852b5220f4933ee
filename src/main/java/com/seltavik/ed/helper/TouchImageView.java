/*
 * Displays a drawable fitted and centered in the view through an image matrix, with pinch zoom
 * between minZoom and maxZoom and one-finger panning once the zoomed image is larger than the
 * view. onMeasure computes the fitted size at zoom 1 into imageWidth and imageHeight, which the
 * drag and scale code multiply by currentZoom to get the content size. Every pan, scale and fit
 * ends in fixTranslation, which clamps the matrix so content stays within its edge limits. The
 * static viewPager must be assigned before any pinch reaches onScale, which turns its paging off
 * whenever the zoom is not exactly 1.
 */
package com.seltavik.ed.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public static CustomViewPager viewPager;
    ScaleGestureDetector scaleDetector;
    Matrix matrix;
    /**
     * lastHeight records the height used for the last fit and is reset to 0 when no drawable could
     * be fitted.
     */
    int viewWidth, viewHeight, lastHeight;
    /**
     * Scratch array for Matrix.getValues, reused on every fixTranslation call.
     */
    float[] matrixValues;
    float minZoom, maxZoom;
    float currentZoom;
    protected float imageWidth, imageHeight;
    /**
     * 0 is idle, 1 is a one-finger drag and 2 is a pinch in progress; only 1 moves the image on
     * ACTION_MOVE.
     */
    int touchMode = 0;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        minZoom = 1;
        maxZoom = 3;
        currentZoom = 1;

        init(context);
    }

    private void init(Context context) {
        // Clickable so that performClick on a tap reaches click listeners. The MATRIX scale type
        // is required for setImageMatrix to control drawing.
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event first. Returning true at the end keeps the
                // gesture stream coming to this listener.
                scaleDetector.onTouchEvent(event);

                PointF cur = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(cur);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {    //One finger means scrolling
                            float dx = cur.x - lastTouch.x;
                            float dy = cur.y - lastTouch.y;
                            // Panning is dropped on any axis where the zoomed image fits the view,
                            // and fixTranslation then pulls any overshoot back inside the limits.
                            dx = overflowDrag(dx, viewWidth, imageWidth * currentZoom);
                            dy = overflowDrag(dy, viewHeight, imageHeight * currentZoom);
                            matrix.postTranslate(dx, dy);
                            fixTranslation();
                            lastTouch.set(cur.x, cur.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int touchSloppy = 3;    //Less than this and it's considered a "tap"
                        // Example: a touch down at (100,100) and up at (102,101) gives 2 and 1,
                        // both under 3, so it counts as a click.
                        int touchDX = (int) Math.abs(cur.x - startTouch.x);
                        int touchDY = (int) Math.abs(cur.y - startTouch.y);
                        if (touchDX < touchSloppy && touchDY < touchSloppy)
                            performClick();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Ends dragging; panning resumes only after a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                }

                setImageMatrix(matrix);
                invalidate();

                return true;
            }
        });
    }
    /**
     * Reads the current translation and shifts it by the corrections from getFixTranslation, so it
     * can run after any change to the matrix.
     */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTranslation(transX, viewWidth, imageWidth * currentZoom);
        float fixTransY = getFixTranslation(transY, viewHeight, imageHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Returns 0 when the content fits in the view, so a small image cannot be dragged along that
     * axis.
     */
    float overflowDrag(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            delta = 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings trans into the allowed range, or 0 when it is already inside.
     * Oversized content must cover the view: with view 1080 and content 2160 the range is -1080 to
     * 0, so trans 100 gives -100 and trans -1200 gives 120. Smaller content must stay inside the
     * view: view 1920 and content 540 allow 0 to 1380.
     */
    float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        } else {
            System.out.println("In if");
        }
        if (trans > maxTrans) {
            return -trans + maxTrans;
        } else {
            System.out.println("In else");
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes are read from the measure specs as given, not from the measured dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Rescales image when the view size changes
        if ((lastHeight == viewWidth && lastHeight == viewHeight) || viewWidth == 0 || viewHeight == 0)
            return;
        lastHeight = viewHeight;

        // Refitting happens only at zoom 1, so a zoomed image keeps its matrix through remeasures.
        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                // Reset so the next measure tries again once a drawable with a size is set.
                lastHeight = 0;
                return;
            }
            int imgWidth = drawable.getIntrinsicWidth();
            int imgHeight = drawable.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + imgWidth + " bmHeight : " + imgHeight);

            // The image is fitted inside by the smaller ratio. For view 1080x1920 and image
            // 2000x1000 the ratios are 0.54 and 1.92, so the scale is 0.54, giving a 1080x540
            // image.
            float scaleX = (float) viewWidth / (float) imgWidth;
            float scaleY = (float) viewHeight / (float) imgHeight;
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) imgHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) imgWidth);
            // Halving the leftover space centers the image; in the example above the Y space is
            // 1380, giving a 690 offset, and there is no X space.
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // Stores the fitted size at zoom 1; in the example, imageWidth is 1080 and imageHeight
            // is 540.
            imageWidth = viewWidth - 2 * redundantXSpace;
            imageHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        fixTranslation();
    }

    /**
     * Affects only later pinches; the current zoom is not clamped here.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // currentZoom is cumulative. When it is clamped, the factor is recomputed so the
            // matrix lands exactly on the bound: for example, 2.8 times 1.2 is 3.36, which is
            // clamped to 3 with a factor of 3 / 2.8, about 1.07.
            currentZoom *= mScaleFactor;

            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }
            // While the zoomed image fits the view in either dimension, it scales about the view
            // center and stays centered. Once it is larger in both dimensions, it scales about the
            // fingers' focus point.
            if (imageWidth * currentZoom <= viewWidth || imageHeight * currentZoom <= viewHeight) {
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            // Paging returns only at exactly zoom 1, which a pinch-out reaches by clamping to
            // minZoom, so the pager does not take swipes meant for panning.
            if (currentZoom == 1) {
                viewPager.setPagingEnabled(true);
            } else {
                viewPager.setPagingEnabled(false);
            }
            System.out.println("Save scale " + currentZoom);
            // Scaling around a point can push edges past their limits, so the translation is
            // clamped again.
            fixTranslation();
            return true;
        }
    }

}
