/*
 * Stores one favorite mark as a Realm row keyed by objectId and collection name rather than by its
 * own id. setObjectId and setCollectionName rebuild the key; setId also calls generateCompoundKey,
 * but id plays no part in it. The externParams text and its unstored map are kept in step the same
 * way as in the catalog items.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An item that the user marked as favorite. Its key is built from objectId and the collection, so
 * a local mark and the server's record of it (with its own id) are one row.
 */
public class FavoriteItem extends RealmObject implements DataBaseItem<FavoriteItem> {
    /**
     * Equal to the objectId field's name, for field-based Realm queries.
     */
    public static final String OBJECT_ID_FIELD = "objectId";

    @Getter
    private String objectId;
    /**
     * Set by the server for favorites that the user cannot remove.
     */
    private Boolean isMandatory;

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
        generateCompoundKey();
    }

    /**
     * A null flag reads as false, so only favorites flagged true count as mandatory.
     */
    public boolean isMandatory() {
        return isMandatory != null && isMandatory;
    }
    @PrimaryKey
    private String compoundKey;
    @Getter
    private String id;
    @Getter
    private String collectionName;
    @Getter
    private String externParams;
    @Getter @Setter
    private String createdAt;
    @Getter @Setter
    private String updatedAt;

    @Ignore
    private transient HashMap<String, String> externParamsMap = new HashMap<>();

    @Nonnull
    @Override
    public String getCompoundKey() {
        return compoundKey;
    }

    @Override
    public void generateCompoundKey() {
        // Example: objectId "42" in collection "events" gives the same key for a local mark and
        // for the server's record with another id, so storing either lands on the same row.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(objectId, collectionName);
    }

    @Override
    public void setId(@Nonnull String id) {
        this.id = id;
        // Only refreshes the key from the current objectId and collectionName; a new id alone
        // leaves the key unchanged.
        generateCompoundKey();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        generateCompoundKey();
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Override
    public Map<String, String> getExternParamsMap() {
        // An empty map counts as not yet built and triggers a rebuild from externParams on each
        // read while it stays empty.
        if (externParamsMap.isEmpty()) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parsed on every call; may be null.
        return DateUtils.parseDate(updatedAt);
    }

    @Nonnull
    @Override
    public FavoriteItem getAsRealmObject() {
        return this;
    }
}
