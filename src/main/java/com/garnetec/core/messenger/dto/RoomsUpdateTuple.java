package com.garnetec.core.messenger.dto;

import com.garnetec.core.dal.dto.MessengerRoomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes of the user's rooms since a cursor: changed rooms, ids of rooms gone, the new cursor
 * and how many public groups and channels are open to join.
 */
public class RoomsUpdateTuple {
    private List<MessengerRoomItem> updated = new ArrayList<>();
    private List<String> deleted = new ArrayList<>();
    private String updatedAt;
    private Integer availableCount = 0;

    public List<MessengerRoomItem> getUpdated() {
        return updated;
    }

    public void setUpdated(List<MessengerRoomItem> updated) {
        this.updated = updated;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(Integer availableCount) {
        this.availableCount = availableCount;
    }
}
