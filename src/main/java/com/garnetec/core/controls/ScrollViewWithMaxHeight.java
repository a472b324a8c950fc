/*
 * Caps and floors the scroll view's height using max_height and min_height, read in pixels from
 * its XML attributes, where -1 means no limit. On each measure pass it picks a height, clamps it,
 * hands it to ScrollView as an AT_MOST spec and also writes it into the layout params. The picked
 * height is the child's last measured height when the offered size is zero or equals the minimum.
 * After measuring, it jumps to the bottom whenever part of the view is visible on screen.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.garnetec.core.R;
import com.garnetec.core.utilities.GarnetecLogger;

public class ScrollViewWithMaxHeight extends ScrollView {

    /**
     * Sentinel for an unset limit, shared by both maxHeight and minHeight.
     */
    public static int WITHOUT_MAX_HEIGHT_VALUE = -1;
    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;
    private int minHeight = WITHOUT_MAX_HEIGHT_VALUE;
    private Rect mRect = new Rect();

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,  int defStyleRes) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.custom_ScrollViewWithMaxHeight,
                defStyleAttr,
                defStyleRes
        );

        maxHeight = ta.getDimensionPixelSize(R.styleable.custom_ScrollViewWithMaxHeight_max_height, maxHeight);
        minHeight = ta.getDimensionPixelSize(R.styleable.custom_ScrollViewWithMaxHeight_min_height, minHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int newHeightMeasureSpec = heightMeasureSpec;
        try {
            final int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int h = height;

            // A zero size or one equal to minHeight falls back to the child's height from its
            // previous measure pass, which is 0 before the child has ever been measured.
            if ((height == 0 || height == this.minHeight) && this.getChildCount() > 0) {
                h = this.getChildAt(0).getMeasuredHeight();
            }

            // The maximum is checked first. With max 300 and min 100, a child height of 450 gives
            // 300 and a child height of 50 gives 100.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && h > maxHeight) {
                h = maxHeight;
            }
            else if (this.minHeight != WITHOUT_MAX_HEIGHT_VALUE && h < this.minHeight) {
                h = this.minHeight;
            }

            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);

            // If the childs height should be equal to the minHeight we will reset it again
            // otherwise it gets not resized if the measurement of the child is bigger than
            // the maxHeight of the list
            getLayoutParams().height = h;
        } catch (Exception ex) {
            // If anything above throws, for example when there are no layout params yet, the error
            // is logged and the original spec is used unchanged.
            GarnetecLogger.logError("ScrollViewWithMaxHeight", ex);
        } finally {
            // Runs in finally so the measured dimension is always set, whether or not the clamping
            // succeeded.
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

            if(this.getGlobalVisibleRect(mRect)) {
                fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
