package com.garnetec.core.mvna.actorviews.adapters.dto;

import javax.annotation.Nonnull;

/**
 * The date title row above the events of one day.
 */
public class EventsCatalogTitleItem implements EventsCatalogRecyclerViewItem {
    private final String title;

    public EventsCatalogTitleItem(@Nonnull String title) {
        this.title = title;
    }

    @Nonnull
    public String getTitle() {
        return title;
    }
}
