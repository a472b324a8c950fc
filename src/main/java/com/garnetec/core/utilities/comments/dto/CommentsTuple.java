package com.garnetec.core.utilities.comments.dto;

import java.util.List;

/**
 * One page of comments, with the number of comments left before and after it. The same shape
 * holds the replies of a first-level comment.
 */
public class CommentsTuple {

    private List<Comment> comments;
    private int previousCount;
    private int nextCount;

    public List<Comment> getComments() {
        return comments;
    }

    public int getPreviousCount() {
        return previousCount;
    }

    public int getNextCount() {
        return nextCount;
    }
}
