package com.garnetec.core.utilities.comments.dto;

/**
 * Likes of one comment: how many there are, and the current user's own rating (0 = not liked).
 */
public class Like {

    private int rating;
    private int count;

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
