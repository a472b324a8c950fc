package com.garnetec.core.mvna.actorviews.adapters.dto;

/**
 * A row of the event lists: an event (EventCatalogItem) or the date title above the events of one
 * day (EventsCatalogTitleItem), so both can share one grouped list.
 */
public interface EventsCatalogRecyclerViewItem {
}
