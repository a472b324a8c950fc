package com.garnetec.core.mvna.interfaces;

/**
 * An item that shows its author's name; the name is filled in from the author's profile.
 */
public interface AuthorNameShowing {
    String getAuthorName();

    void setAuthorName(String name);

    Integer getAuthorId();
}
