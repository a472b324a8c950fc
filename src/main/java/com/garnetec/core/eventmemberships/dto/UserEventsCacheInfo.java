/*
 * Realm record caching which event object ids one user holds for one event schema. Its primary key
 * joins the user id and schema id through DataBaseItemsUtils and is rebuilt whenever either setter
 * runs, so it reflects both only after both are set. setCompoundKey can overwrite it directly, but
 * any later setter call rebuilds it again.
 */
package com.garnetec.core.eventmemberships.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class UserEventsCacheInfo extends RealmObject {

    @Ignore
    public static String PRIMARY_KEY = "compoundKey";

    @PrimaryKey
    private String compoundKey;

    private Integer userId;

    private String eventSchemaId;

    private Date cacheUpdatedAt;

    private RealmList<String> eventObjectIds;

    public UserEventsCacheInfo() {
        eventObjectIds = new RealmList<>();
    }

    public void generateCompoundKey() {
        // A null userId becomes the text "null" through String.valueOf before the key is joined.
        String stringUserId = String.valueOf(getUserId());
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(stringUserId, getEventSchemaId());
    }

    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
        generateCompoundKey();
    }

    public String getEventSchemaId() {
        return eventSchemaId;
    }

    public void setEventSchemaId(String eventSchemaId) {
        this.eventSchemaId = eventSchemaId;
        generateCompoundKey();
    }

    public Date getCacheUpdatedAt() {
        return cacheUpdatedAt;
    }

    public void setCacheUpdatedAt(Date cacheUpdatedAt) {
        this.cacheUpdatedAt = cacheUpdatedAt;
    }

    @Nonnull
    public List<String> getEventObjectIds() {
        // Returns the stored list itself, so a caller's changes to it change this record.
        return eventObjectIds;
    }

    public void setEventObjectIds(List<String> eventObjectIds) {
        // Clears and then copies, replacing the stored ids rather than merging; duplicates in the
        // input are kept.
        this.eventObjectIds.clear();
        this.eventObjectIds.addAll(eventObjectIds);
    }
}
