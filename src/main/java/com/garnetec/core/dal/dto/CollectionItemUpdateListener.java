package com.garnetec.core.dal.dto;

/**
 * Told when one item of the given type was stored anew.
 */
public interface CollectionItemUpdateListener<T> {

    Class<T> getItemType();

    void onItemUpdate(T item);
}
