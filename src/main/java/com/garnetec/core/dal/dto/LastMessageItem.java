/*
 * Copies the fields of a MessageItem that a room list needs into an embedded Realm object; after
 * construction only seen can change.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.attachments.dto.FileAttachment;

import java.util.List;

import javax.annotation.Nonnull;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The newest message of a room, kept inside the room item for the room list's teaser and date.
 */
public class LastMessageItem extends RealmObject {
    private String id;
    private Integer userId;
    private String message;
    private String createdAt;
    private boolean seen;
    private RealmList<FileAttachment> attachments;

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public LastMessageItem() {
    }

    public LastMessageItem(@Nonnull MessageItem messageItem) {
        this.id = messageItem.getId();
        this.userId = messageItem.getUserId();
        this.message = messageItem.getMessage();
        this.createdAt = messageItem.getCreatedAt();
        this.seen = messageItem.isSeen();
        // Attachments are copied into a new RealmList only when present; otherwise the field stays
        // null, and getAttachments returns null.
        if (messageItem.getAttachments() != null) {
            this.attachments = new RealmList<>();
            this.attachments.addAll(messageItem.getAttachments());
        }
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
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
}
