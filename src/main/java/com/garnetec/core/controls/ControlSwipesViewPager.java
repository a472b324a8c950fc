package com.garnetec.core.controls;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off (e.g. while a page scrolls sideways
 * itself); pages can still be changed from code and through the tabs.
 */
public class ControlSwipesViewPager extends ViewPager {

    private boolean isSwipeEnabled = true;

    public ControlSwipesViewPager(Context context) {
        super(context);
    }

    public ControlSwipesViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSwipeEnabled(boolean isSwipeEnabled) {
        this.isSwipeEnabled = isSwipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeEnabled && super.onTouchEvent(event);
    }
}
