/*
 * Holds one batch of changes to a collection of Realm objects: a list of updated items, a list of
 * deleted items and a timestamp string. Either list may be null, and the setters store the given
 * list reference as it is.
 */
package com.garnetec.core.dal.dto;

import android.support.annotation.Nullable;

import io.realm.RealmObject;

import java.util.List;

public class CollectionUpdateInfo<T extends RealmObject> {
    private List<T> updated;
    private List<T> deleted;
    private String updatedAt;

    public void setUpdated(@Nullable List<T> items)
    {
        updated = items;
    }

    public void setDeleted(@Nullable List<T> items)
    {
        deleted = items;
    }

    @Nullable
    public List<T> getUpdated() { return updated;}

    @Nullable
    public List<T> getDeleted() { return deleted;}

    public String getUpdatedAt() {return updatedAt;}

    public void setUpdatedAt(String updatedAt) {this.updatedAt = updatedAt;}
}
