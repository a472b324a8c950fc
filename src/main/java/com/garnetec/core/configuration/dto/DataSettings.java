package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * How one collection is cached, from the server configuration:
 * {"collectionName": "news", "collectionType": "newsCatalogItem", "dataCachingStrategy": "preload",
 * "cacheValidPeriod": 15, "allowedGroups": [...], "forbiddenGroups": [...],
 * "references": {"tagsIds": "newsTags"}}.
 * Realm stores no enums or lists, so those are kept as their names and JSON text. updateTime
 * (local fetch time) and updatedAt (the server's sync cursor) are written by the sync.
 */
public class DataSettings extends RealmObject implements GsonPostProcessable {

    public static final String COLLECTION_NAME_FIELD = "collectionName";

    @PrimaryKey
    private String collectionName;
    private String collectionType;
    private String dataCachingStrategy;
    /**
     * Minutes after updateTime that the cached items stay valid.
     */
    private int cacheValidPeriod;
    /**
     * The epoch until the first sync, as clearCache leaves it: a collection never fetched is expired.
     */
    private Date updateTime = new Date(0);
    private String updatedAt;
    private String allowedGroupsString;
    private String forbiddenGroupsString;
    private String referencesString;

    @Ignore
    private List<String> allowedGroups;
    @Ignore
    private List<String> forbiddenGroups;
    @Ignore
    private JsonObject references;

    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Null for a type that this app does not know.
     */
    @Nullable
    public CollectionType getCollectionType() {
        return enumValue(CollectionType.class, collectionType);
    }

    @Nullable
    public DataCachingStrategy getDataCachingStrategy() {
        return enumValue(DataCachingStrategy.class, dataCachingStrategy);
    }

    public int getCacheValidPeriod() {
        return cacheValidPeriod;
    }

    @Nullable
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(@Nullable Date updateTime) {
        this.updateTime = updateTime;
    }

    @Nullable
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(@Nullable String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Sets the cursor to a point in time, e.g. new Date(0) to fetch everything again.
     */
    public void setUpdatedAt(@Nonnull Date updatedAt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.updatedAt = format.format(updatedAt);
    }

    @Nonnull
    public List<String> getAllowedGroupsArray() {
        return stringList(allowedGroupsString);
    }

    @Nonnull
    public List<String> getForbiddenGroupsArray() {
        return stringList(forbiddenGroupsString);
    }

    /**
     * The collection that a reference field of this collection's items points to, or null.
     */
    @Nullable
    public String getReferencedCollectionName(@Nullable String refField) {
        if (refField == null || referencesString == null || referencesString.isEmpty()) {
            return null;
        }
        JsonObject refs = new Gson().fromJson(referencesString, JsonObject.class);
        return refs != null && refs.has(refField) && !refs.get(refField).isJsonNull() ? refs.get(refField).getAsString() : null;
    }

    /**
     * Whether a reference field of this collection's items points to that collection.
     */
    public boolean referencesCollection(@Nonnull String refCollectionName) {
        if (referencesString == null || referencesString.isEmpty()) {
            return false;
        }
        JsonObject refs = new Gson().fromJson(referencesString, JsonObject.class);
        for (String field : refs.keySet()) {
            if (refCollectionName.equals(getReferencedCollectionName(field))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void postProcess() {
        // Realm skips the lists and the object, so their JSON text is copied into stored fields.
        if (allowedGroups != null) {
            allowedGroupsString = new Gson().toJson(allowedGroups);
        }
        if (forbiddenGroups != null) {
            forbiddenGroupsString = new Gson().toJson(forbiddenGroups);
        }
        if (references != null) {
            referencesString = references.toString();
        }
    }

    @Nonnull
    private static List<String> stringList(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    @Nullable
    private static <E extends Enum<E>> E enumValue(Class<E> type, @Nullable String name) {
        if (name == null) {
            return null;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
