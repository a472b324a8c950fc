package com.garnetec.core.messenger;

/**
 * Payload of a sendTyping socket frame: who is typing in which room; type 1 starts typing, 0
 * stops it.
 */
public class SendTyping {
    private String roomId;
    private Integer userId;
    private int type;

    public String getRoomId() {
        return roomId;
    }

    /**
     * A primitive, so that comparing it with an Integer user id compares values.
     */
    public int getUserId() {
        return userId == null ? 0 : userId;
    }

    public int getType() {
        return type;
    }
}
