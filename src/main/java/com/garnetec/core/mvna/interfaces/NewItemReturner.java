package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.dal.dto.DataBaseItem;

import javax.annotation.Nullable;

/**
 * An actor that can tell the newest item of its collection, so a badge can show whether it is unseen.
 */
public interface NewItemReturner {
    String getSchemaId();

    @Nullable
    DataBaseItem getNewItem();
}
