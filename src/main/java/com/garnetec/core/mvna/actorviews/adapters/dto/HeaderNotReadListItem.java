package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

/**
 * The row that marks where the user's unread messages begin.
 */
public class HeaderNotReadListItem extends BaseListItem {
    private final String title;

    public HeaderNotReadListItem(String title) {
        this.title = title;
    }

    @Bindable
    public String getTitle() {
        return title;
    }
}
