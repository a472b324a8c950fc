package com.garnetec.core.mvna.actorviews;

import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The events calendar: the coming events as cards (partial_event_calendar_item) under a title per
 * day (partial_event_catalog_title_item), with likes, comment counts and the user's status. Pages
 * loaded by scrolling are merged with the earlier ones and grouped again, so one day never gets a
 * second title.
 */
public class EventsCalendarActorView extends BaseCatalogActorView<EventCatalogItem, EventsCalendarActor> {

    public EventsCalendarActorView() {
        final ExecuteWithParamOnViewClosure<List<EventCatalogItem>> showLoadedItemsClosure = onItemsLoadedClosure;

        // Runs on the actor's loading thread: grouping reads the events' areas, which may need
        // the back end, so it must not run on the UI thread.
        onItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<EventCatalogItem>>() {
            @Override
            public void execute(@Nullable final List<EventCatalogItem> events) {
                if (events == null || events.isEmpty()) {
                    showLoadedItemsClosure.execute(events);
                    return;
                }

                final List<EventCatalogItem> allEvents;
                synchronized (loadedChildItems) {
                    // A pull to refresh, a search, a tag filter or a reload emptied the list
                    // first: this page starts a new one.
                    if (swipeRefreshLayout.isRefreshing() || catalogRecyclerAdapter.getItemCount() == 0) {
                        loadedChildItems.clear();
                    }
                    loadedChildItems.addAll(events);
                    allEvents = new ArrayList<>(loadedChildItems);
                }

                final List<EventsCatalogRecyclerViewItem> rows = EventsCatalogActorView.groupChildItems(allEvents, true).get("0");
                for (EventCatalogItem event : events) {
                    // Built here once, so the row binding does not build it on the UI thread.
                    event.getEventTimeAndArea();
                }

                final boolean fullPage = navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null
                        && events.size() == navigationActor.getLoadItemsCount();

                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTagFilterTags();
                        catalogRecyclerAdapter.setChildItems(rows);
                        catalogRecyclerAdapter.showLoading(fullPage);

                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        loadingProgressFrame.setVisibility(View.GONE);

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void setRecyclerAdapter() {
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter<>(EventCatalogItem.class, R.layout.partial_event_calendar_item);
        catalogRecyclerAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }
}
