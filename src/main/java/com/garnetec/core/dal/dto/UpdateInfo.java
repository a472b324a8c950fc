package com.garnetec.core.dal.dto;

/**
 * Id and server update stamp of an item, compared to tell whether a cached item or list changed.
 */
public interface UpdateInfo {

    String getId();

    String getUpdatedAt();
}
