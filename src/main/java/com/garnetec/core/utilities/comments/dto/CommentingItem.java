package com.garnetec.core.utilities.comments.dto;

/**
 * An item that may be commented on; the item itself can close its comments even where its
 * collection has them.
 */
public interface CommentingItem {
    boolean getIsCommentsUnavailable();
}
