package com.garnetec.core.controls.comments.dto;

import android.databinding.BaseObservable;
import android.view.View;

import javax.annotation.Nullable;

/**
 * One row of the comments list. The row remembers the view it is bound to, because the list
 * scrolls to rows and finds their adapter positions through that view.
 */
public abstract class CommentListItem extends BaseObservable {

    private transient View itemView;

    /**
     * Rows are recycled, so the adapter sets the view again on every bind.
     */
    public void setView(@Nullable View itemView) {
        this.itemView = itemView;
    }

    /**
     * Null until the row has been bound once.
     */
    @Nullable
    public View getItemView() {
        return itemView;
    }
}
