/*
 * Lets any number of scroll listeners receive this view's scroll changes. Each constructor
 * installs one internal listener on the base view. The overridden setOnScrollChangeListener
 * appends to a list instead of replacing, and the internal listener forwards every event to each
 * listener in the order added.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

public class CommentsNestedScrollView extends NestedScrollView {

    private List<OnScrollChangeListener> onScrollChangeListeners = new LinkedList<>();
    OnScrollChangeListener onScrollChangeListener = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            for (OnScrollChangeListener listener : onScrollChangeListeners) {
                listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    };

    public CommentsNestedScrollView(@NonNull Context context) {
        super(context);
        // Field initialisers have run once super returns, so the forwarder already exists here.
        // Calling super bypasses the override, which makes the forwarder the base view's only
        // listener.
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    public CommentsNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    public CommentsNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        // A null listener is ignored rather than clearing the list, and a listener added twice is
        // called twice per scroll.
        if (listener != null) {
            onScrollChangeListeners.add(listener);
        }
    }

}
