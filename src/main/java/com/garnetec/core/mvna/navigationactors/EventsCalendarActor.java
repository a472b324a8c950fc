package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.comments.CommentsManager;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

/**
 * Calendar of the coming events: the BaseCatalogActor keys; the events that begin today or later,
 * or have not ended yet, not cancelled, in order of their beginning. The view shows them by date
 * (partial_event_calendar_item rows under date titles); the rows call navigateToItem and read
 * isRatingEnabled.
 */
public class EventsCalendarActor extends BaseCatalogActor<EventCatalogItem> {

    /**
     * Sorts by begin date, then orderIndex, then title.
     */
    private static final String DEFAULT_ORDER = "[{\"beginAt\":true}, {\"orderIndex\":true}, {\"title\":true}]";

    private Boolean ratingEnabled;

    public EventsCalendarActor() {
        super(EventCatalogItem.class);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // Midnight today in GMT, the zone in which event dates are shown.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        WhereQuery condition = new WhereQuery()
                .exists(EventCatalogItem.BEGIN_AT_FIELD)
                .notEquals("isCanceled", true);
        getFieldFilterCondition(condition);
        filterCondition.setGlobalCondition(condition);

        return filterCondition
                .and(new WhereQuery()
                        .greaterThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, today.getTime())
                        .or()
                        .greaterThanOrEqual(EventCatalogItem.END_AT_FIELD, new Date()))
                .and(getGroupsFilterCondition());
    }

    /**
     * Preloads the likes and comment counts that the rows show, one request each per page.
     */
    @Override
    public List<EventCatalogItem> preprocessLoadedItems(List<EventCatalogItem> items) {
        List<String> ids = new LinkedList<>();
        for (EventCatalogItem item : items) {
            if (!ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), ids.toArray(new String[0]));
        }
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), ids.toArray(new String[0]));
        }
        return items;
    }

    public boolean isRatingEnabled() {
        // Computed once per actor, like the other event screens.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    public void navigateToItem(EventCatalogItem item) {
        navigateToItem(item, false);
    }

    /**
     * Opens the event page; with showComments it scrolls to the comments (the comments counter).
     */
    public void navigateToItem(EventCatalogItem item, boolean showComments) {
        if (getCloseKeyboardClosure() != null) {
            getCloseKeyboardClosure().execute();
        }
        EventsPageActor.navigate(getNavigationController(), item, showComments);
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
