/*
 * List item for the progress row of an infinite-scroll list, holding observable flags for progress
 * visibility and reversed layout. The getters and setters use those ObservableBoolean fields, so
 * changes reach bindings without explicit notification.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;
import android.databinding.ObservableBoolean;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

public class InfiniteScrollListItem extends BaseListItem {
    @Bindable
    public final ObservableBoolean progressVisible = new ObservableBoolean();
    @Bindable
    public final ObservableBoolean reversedLayout = new ObservableBoolean();

    public boolean getProgressVisible(){
        return progressVisible.get();
    }

    public void setProgressVisible(boolean visible){
        this.progressVisible.set(visible);
    }

    public boolean getReversedLayout(){
        return reversedLayout.get();
    }

    public void setReversedLayout(boolean reversed){
        this.reversedLayout.set(reversed);
    }

}
