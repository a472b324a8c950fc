package com.garnetec.core.dal.dto;

/**
 * Told when a collection's cached items changed.
 */
public interface CollectionUpdateListener {

    void onCollectionUpdate();
}
