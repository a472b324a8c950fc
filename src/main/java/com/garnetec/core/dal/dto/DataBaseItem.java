/*
 * Describes items stored in Realm under a collection name and an id, on top of the compound-key
 * contract. An item exposes its extra parameters both as one raw string and as a string map, and
 * returns itself as a Realm object with an update timestamp string.
 */
package com.garnetec.core.dal.dto;

import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public interface DataBaseItem<T extends RealmObject> extends CompoundKeyItem {

    String COLLECTION_NAME_TITLE = "collectionName";
    String ORDER_INDEX_FIELD = "orderIndex";
    String ID_TITLE = "id";

    @Nonnull
    String getExternParams();

    @Nonnull
    String getId();

    void setId(@Nonnull String value);

    void setCollectionName(@Nonnull String value);

    @Nonnull
    String getCollectionName();

    void setExternParams(@Nonnull String value);

    void setExternParamsMap(@Nonnull HashMap<String, String> map);

    Map<String, String> getExternParamsMap();

    @Nonnull
    T getAsRealmObject();

    @Nonnull
    String getUpdatedAt();
}
