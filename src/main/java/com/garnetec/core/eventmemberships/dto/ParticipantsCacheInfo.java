/*
 * Realm record caching the participant profiles of one event for one user. Its primary key joins
 * the user id with the event object and schema ids through DataBaseItemsUtils. Each of those three
 * setters rebuilds the key from the current field values, so it reflects all three only after the
 * last setter runs. setParticipants tags each profile with the schema id held at that moment, so
 * the schema id should be set first.
 */
package com.garnetec.core.eventmemberships.dto;

import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class ParticipantsCacheInfo extends RealmObject {

    @Ignore
    public static String PRIMARY_KEY = "compoundKey";

    @Ignore
    public static String EVENT_SCHEMAID_KEY = "eventSchemaId";

    @PrimaryKey
    private String compoundKey;

    private Integer userId;

    private String eventObjectId;

    private String eventSchemaId;

    private Date cacheUpdatedAt;

    private RealmList<UserProfileItem> participants;

    public ParticipantsCacheInfo() {
        participants = new RealmList<>();
    }

    public void generateCompoundKey() {
        // A null userId becomes the text "null" through String.valueOf, so calls made before
        // setUserId build the key from that text.
        String stringUserId = String.valueOf(getUserId());
        String eventInfo = DataBaseItemsUtils.getCompoundKeyValue(getEventObjectId(), getEventSchemaId());
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(stringUserId, eventInfo);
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

    public String getEventObjectId() {
        return eventObjectId;
    }

    public void setEventObjectId(String eventObjectId) {
        this.eventObjectId = eventObjectId;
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
    public List<UserProfileItem> getParticipants() {
        // Recreates an empty list if the field is null, so callers never receive null.
        if(participants == null){
            participants = new RealmList<>();
        }
        return participants;
    }

    public void setParticipants(@Nonnull List<UserProfileItem> participants) {
        // Clears and then copies, so the stored list is replaced rather than merged. Each
        // participant's collection name is overwritten with the current schema id before it is
        // added.
        this.participants.clear();

        for (UserProfileItem participant : participants) {
            participant.setCollectionName(getEventSchemaId());
            this.participants.add(participant);
        }
    }
}
