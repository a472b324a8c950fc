package com.garnetec.core.dal.dto;

import javax.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A messenger room as the server describes it (room updates, available rooms, creation), stored
 * by id. The room type is kept as its name, the column Realm can hold.
 */
public class MessengerRoomItem extends RealmObject {
    public static final String REALM_KEY_TITLE = "id";

    public enum MessengerRoomType {
        direct, privateGroup, publicGroup, channel
    }

    @PrimaryKey
    private String id;
    private String title;
    private String subtitle;
    private String type;
    private String groupId;
    private Integer ownerId;
    /**
     * In a direct room, the other member.
     */
    private Integer userId;
    private int membersCount;
    private int unreadCount;
    private boolean notifications = true;
    private boolean member = true;
    private String createdAt;
    private String updatedAt;
    private LastMessageItem lastMessage;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * An unknown or missing type reads as null.
     */
    @Nullable
    public MessengerRoomType getMessengerRoomType() {
        if (type == null) {
            return null;
        }
        try {
            return MessengerRoomType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setMessengerRoomType(@Nullable MessengerRoomType roomType) {
        this.type = roomType == null ? null : roomType.name();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * A primitive, so that comparing it with the signed-in user's Integer id compares values.
     */
    public int getOwnerId() {
        return ownerId == null ? 0 : ownerId;
    }

    @Nullable
    public Integer getUserId() {
        return userId;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public LastMessageItem getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessageItem lastMessage) {
        this.lastMessage = lastMessage;
    }
}
