/*
 * A single callback with no arguments and no return value, so listeners learn that an update
 * happened but not what changed.
 */
package com.garnetec.core.dal.dto;

public interface FavoritesUpdateListener {
    void onFavoritesUpdate();
}
