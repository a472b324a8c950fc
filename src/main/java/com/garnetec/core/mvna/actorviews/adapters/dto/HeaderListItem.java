package com.garnetec.core.mvna.actorviews.adapters.dto;

import android.databinding.Bindable;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

/**
 * A date header row of the chat; rows of the same day share one.
 */
public class HeaderListItem extends BaseListItem {
    private final String title;

    public HeaderListItem(String title) {
        this.title = title;
    }

    @Bindable
    public String getTitle() {
        return title;
    }
}
