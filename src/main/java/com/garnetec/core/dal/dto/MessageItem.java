package com.garnetec.core.dal.dto;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.utilities.DateUtils;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * One chat message, as the server sends it (REST pages and socket frames) and as the messages of a
 * room are cached by room id. Type 1 is a normal message, 1000 and 1001 report a member who joined
 * or left.
 */
public class MessageItem extends RealmObject {
    public static final String REALM_KEY_TITLE = "id";
    public static final String REALM_ROOM_KEY_TITLE = "roomId";

    /**
     * Given by the server; a message sent from here gets it with the server's echo, which carries
     * the same localId.
     */
    @PrimaryKey
    private String id;
    private String localId;
    private String roomId;
    private Integer userId;
    private String message;
    private int type;
    private String createdAt;
    private String previousMessageId;
    private boolean seen;
    private RealmList<FileAttachment> attachments;

    @Ignore
    private transient Date createdAtDate;

    public String getId() {
        return id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A primitive, so that comparing it with the signed-in user's Integer id compares values.
     */
    public int getUserId() {
        return userId == null ? 0 : userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        this.createdAtDate = null;
    }

    /**
     * Parsed once from createdAt; null while the message has no date.
     */
    @Nullable
    public Date getCreatedAtDate() {
        if (createdAtDate == null && createdAt != null && !createdAt.isEmpty()) {
            createdAtDate = DateUtils.parseDate(createdAt);
        }
        return createdAtDate;
    }

    public String getPreviousMessageId() {
        return previousMessageId;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public List<FileAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(@Nullable List<FileAttachment> attachments) {
        if (attachments == null) {
            this.attachments = null;
        } else {
            this.attachments = new RealmList<>();
            this.attachments.addAll(attachments);
        }
    }
}
