/*
 * Carries one item's id and its updatedAt text as the server reports them, exposed through
 * UpdateInfo; either stays null when an entry lacks it.
 */
package com.garnetec.core.dal.dto;

/**
 * Read by Gson from the server's {"id": ..., "updatedAt": ...} entries.
 */
public class ItemUpdateInfo implements UpdateInfo {

    private String id;
    private String updatedAt;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
