/*
 * Clips an image view to a rounded rectangle. A Path covering the view's bounds with mCornerRadius
 * corners is kept in clipPath and applied to the canvas before the image draws. The path is
 * rebuilt when the size changes or a new radius is set.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundedImageView extends AppCompatImageView {

    Path clipPath = new Path();
    /**
     * Used as both the x and y radius of every corner, in pixels.
     */
    private int mCornerRadius = 10;

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {}

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        // Rebuilds the path at the current size right away, and invalidate redraws with the new
        // clip.
        generateMaskPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    private void generateMaskPath(int w, int h) {
        clipPath = new Path();

        final RectF rect = new RectF(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw keeps the image, and anything else ImageView draws, inside
        // the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
