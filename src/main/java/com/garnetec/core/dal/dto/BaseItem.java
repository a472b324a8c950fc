package com.garnetec.core.dal.dto;

import java.util.Date;

/**
 * What the base catalog row shows of an item: its title and update date.
 */
public interface BaseItem {

    String getTitle();

    Date getUpdatedAtDate();
}
