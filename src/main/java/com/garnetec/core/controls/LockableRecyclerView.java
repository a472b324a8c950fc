/*
 * A RecyclerView whose touch scrolling can be switched off at runtime with setScrollingEnabled.
 * While it is off, the touch, intercept and nested-scroll hooks return false without reaching
 * RecyclerView, so touches pass on to other views. Programmatic scrolling is unaffected because
 * only these touch hooks are overridden.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LockableRecyclerView extends RecyclerView {
    private boolean scrollable = true;
    public LockableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LockableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When disabled, the super call is skipped, so RecyclerView neither consumes nor tracks
        // the event.
        return scrollable && super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scrollable && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return scrollable && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollable = enabled;
    }

    public boolean getScrollingEnabled() {
        return scrollable;
    }
}
