package com.garnetec.core.utilities.viewtracking.dto;

import javax.annotation.Nonnull;

/**
 * Whether the current user has viewed an item, and how many views the item has.
 */
public class ObjectViewInfo {
    private boolean viewed;
    private Integer viewsCount = 0;

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Nonnull
    public Integer getViewsCount() {
        return viewsCount == null ? 0 : viewsCount;
    }

    public void setViewsCount(Integer viewsCount) {
        this.viewsCount = viewsCount;
    }
}
