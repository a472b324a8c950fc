/*
 * Holds one batch result: the updated items, the deleted items (either list may be null) and the
 * updatedAt text.
 */
package com.garnetec.core.dal.dto;

import android.support.annotation.Nullable;

import java.util.List;

public class ItemsTuple {
    /**
     * The setters keep the given list itself, not a copy, so later changes the caller makes to it
     * show here.
     */
    private List<DataBaseItem> updatedItems;
    private List<DataBaseItem> deletedItems;
    private String updatedAt;

    public void setUpdatedItems(@Nullable List<DataBaseItem> updatedItems) {
        this.updatedItems = updatedItems;
    }

    public void setDeletedItems(@Nullable List<DataBaseItem> deletedItems) {
        this.deletedItems = deletedItems;
    }

    @Nullable
    public List<DataBaseItem> getUpdatedItems() {
        return updatedItems;
    }

    @Nullable
    public List<DataBaseItem> getDeletedItems() {
        return deletedItems;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
