package com.garnetec.core.dal.dto;

/**
 * Told when an item was added to or removed from the favorites.
 */
public interface FavoriteItemUpdateListener {

    void onItemUpdate(boolean wasAdded);
}
