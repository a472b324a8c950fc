package com.garnetec.core.dal.dto;

import javax.annotation.Nonnull;

/**
 * An item whose primary key is built from other fields (id and collection name, or id and user),
 * so the same server id can be stored once per collection.
 */
public interface CompoundKeyItem {

    @Nonnull
    String getCompoundKey();

    void generateCompoundKey();
}
