/*
 * Placeholder item that carries only a collection name and an id. Its extern params and update
 * stamp read as empty, and their setters discard what they get. The compound key is worked out on
 * each call rather than stored.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Stands for an item that the server answered 404 for, so that callers delete their copy. It is
 * never stored.
 */
public class RemovingFromBaseItem implements DataBaseItem<RealmObject> {

    private String collectionName;
    private String id;

    public RemovingFromBaseItem(@Nonnull String collectionName, @Nonnull String itemId) {
        this.collectionName = collectionName;
        this.id = itemId;
    }

    @Nonnull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(@Nonnull String value) {
        id = value;
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    public void setCollectionName(@Nonnull String value) {
        collectionName = value;
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return "";
    }

    @Override
    public void setExternParams(@Nonnull String value) {
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> map) {
    }

    @Override
    public Map<String, String> getExternParamsMap() {
        // A fresh empty map comes back on each call, so entries put into it are lost.
        return new HashMap<>();
    }

    @Nonnull
    @Override
    public RealmObject getAsRealmObject() {
        // Any code that asks this type for its Realm object gets an UnsupportedOperationException,
        // so code that saves items has to set it aside first.
        throw new UnsupportedOperationException("A removed item is not stored");
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return "";
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        // Built from the current id and collectionName every time, which is why
        // generateCompoundKey has nothing to do.
        return DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void generateCompoundKey() {
    }
}
