package com.garnetec.core.messenger.dto;

import com.garnetec.core.dal.dto.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of a room's messages with the user's unread count and last read time, from the
 * server or, marked cached, from the local store. An empty tuple stands for a load that brought
 * nothing; error marks a room the user may not read.
 */
public class InitMessagesTuple {
    private List<MessageItem> messages = new ArrayList<>();
    private int unreadCount;
    private String lastReadAt;
    private transient boolean cachedMessages;
    private transient boolean error;

    public List<MessageItem> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastReadAt() {
        return lastReadAt;
    }

    public boolean isCachedMessages() {
        return cachedMessages;
    }

    public void setCachedMessages(boolean cachedMessages) {
        this.cachedMessages = cachedMessages;
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
