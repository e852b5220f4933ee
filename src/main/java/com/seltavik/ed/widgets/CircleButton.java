/*
 * Draws a circular image button: a solid disc in the chosen colour, with a translucent ring behind
 * it that grows outward while pressed and shrinks on release. Press changes drive an
 * ObjectAnimator that writes the animationProgress property through its public setter. Each write
 * invalidates the view, so onDraw repaints the ring at the new radius. onSizeChanged derives the
 * centre and radii from the view size, and init takes the colour and stroke width from XML
 * attributes or defaults.
 */
package com.seltavik.ed.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltavik.app.ThemeAttributes;

public class CircleButton extends AppCompatImageView {
    private int normalColor = Color.BLACK;
    private int pressedColor;
    private int centerX;
    private int centerY;
    private float animationProgress;
    private int outerRadius;
    private int innerRadius;
    private int strokeWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    private ObjectAnimator progressAnimator;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    /**
     * Adds brightness to each RGB channel and caps the result at 255; for 0xFF202020 and 10, each
     * channel goes from 32 to 42, while a channel of 250 stops at 255. Alpha is kept.
     */
    private int adjustBrightness(int color, int brightness) {
        int alpha = Math.min(255, Color.alpha(color));
        int red = Math.min(255, Color.red(color) + brightness);
        int green = Math.min(255, Color.green(color) + brightness);
        int blue = Math.min(255, Color.blue(color) + brightness);
        return Color.argb(alpha, red, green, blue);
    }
    /**
     * Shrinks from the full stroke width to zero, whatever the current progress.
     */
    private void animateRelease() {
        progressAnimator.setFloatValues(strokeWidth, 0f);
        progressAnimator.start();
    }
    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The default stroke is 4 dp converted to pixels, for example 12 px on a 3x density
        // screen; an XML dimension overrides it.
        strokeWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
        int color = Color.BLACK;
        if (attrs != null) {
            // Index 0 of ThemeAttributes.attrIds is read as the colour and index 1 as the stroke
            // width, and the array is recycled right after reading.
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    ThemeAttributes.attrIds);
            color = styledAttributes.getColor(0, Color.BLACK);
            strokeWidth = (int) styledAttributes.getDimension(1, strokeWidth);
            styledAttributes.recycle();
        }
        // Must run after fillPaint and strokePaint are created, since setColor writes both.
        setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);

        int duration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        // The property name must match getAnimationProgress and setAnimationProgress, which the
        // animator calls by reflection; the 0 to 0 range is replaced through setFloatValues before
        // every start.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress",
                0f, 0f);
        progressAnimator.setDuration(duration);
    }
    private void animatePress() {
        // Starts from the current progress, so a press during a running release continues from
        // wherever the ring is.
        progressAnimator.setFloatValues(animationProgress, strokeWidth);
        progressAnimator.start();
    }
    public float getAnimationProgress() {
        return animationProgress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first and the disc second, so the disc covers the inner part of the
        // stroke and only its outer band shows.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress,
                strokePaint);
        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth,
                fillPaint);
        super.onDraw(canvas);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // A 100x80 view with a 12 px stroke gives centre (50,40), outerRadius 40, disc radius 28
        // and innerRadius 22. At full progress the ring is centred on 34, and its 12 px stroke
        // reaches 40, the view edge.
        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - strokeWidth - (strokeWidth / 2);
    }
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }
    public void setColor(int color) {
        this.normalColor = color;
        // Precomputed ten steps brighter per channel, for setPressed to swap in.
        this.pressedColor = adjustBrightness(color, 10);
        fillPaint.setColor(normalColor);
        strokePaint.setColor(normalColor);
        // Set after setColor, which replaces the alpha with the colour's own; 75 of 255 makes the
        // ring about 29 percent opaque.
        strokePaint.setAlpha(75);
        invalidate();
    }
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (fillPaint != null) {
            // The disc colour swaps at once; only the ring is animated.
            fillPaint.setColor(pressed ? pressedColor : normalColor);
        }
        if (pressed) {
            animatePress();
        } else {
            animateRelease();
        }
    }
}
