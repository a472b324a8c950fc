package com.garnetec.core.mvna.actorviews.adapters.base;

import javax.annotation.Nullable;

/**
 * One row of a BaseCatalogRecyclerAdapter: the shown object and the model that handles the row's
 * actions. They are bound to the row layout as the item and itemParent variables.
 */
public class BaseCatalogListItem extends BaseListItem {
    private final Object item;
    private final Object itemParent;

    public BaseCatalogListItem(@Nullable Object item, @Nullable Object itemParent) {
        this.item = item;
        this.itemParent = itemParent;
    }

    @Nullable
    public Object getItem() {
        return item;
    }

    @Nullable
    public Object getItemParent() {
        return itemParent;
    }
}
