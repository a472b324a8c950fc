package com.garnetec.core.mvna.interfaces;

/**
 * An item shown with the colour of its tag.
 */
public interface TagColorShowing {
    Integer getTagColor();
}
