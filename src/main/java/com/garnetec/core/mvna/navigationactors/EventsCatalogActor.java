package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Catalog of events: the BaseCatalogActor keys plus groupByMonth, which makes the view show the
 * events in tabs by date instead of one list with date titles. Only events with a begin date that
 * are not cancelled are listed, in order of their beginning. A tap on a row opens EventsPageActor
 * (through the row binding).
 */
public class EventsCatalogActor extends BaseCatalogActor<EventCatalogItem> {

    private static final String TAG = EventsCatalogActor.class.getSimpleName();
    public static final String JSON_GROUP_BY_MONTH_KEY = "groupByMonth";

    /**
     * Sorts by begin date, then orderIndex, then title.
     */
    private static final String DEFAULT_ORDER = "[{\"beginAt\":true}, {\"orderIndex\":true}, {\"title\":true}]";

    private boolean groupByMonth = false;

    public EventsCatalogActor() {
        super(EventCatalogItem.class);
    }

    @Override
    protected boolean initParams() {
        boolean result = super.initParams();

        if (jsonDictionary.containsKey(JSON_GROUP_BY_MONTH_KEY)) {
            try {
                setGroupByMonth(Boolean.parseBoolean(jsonDictionary.get(JSON_GROUP_BY_MONTH_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        return result;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // The view groups events by their begin date, so events without one are left out, as
        // are cancelled ones.
        WhereQuery condition = new WhereQuery()
                .exists(EventCatalogItem.BEGIN_AT_FIELD)
                .notEquals("isCanceled", true);
        getFieldFilterCondition(condition);

        return filterCondition.setGlobalCondition(condition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereCondition) {
        // Each searched field carries its own group filter, as in the other catalogs.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return whereCondition
                    .like(EventCatalogItem.TITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(EventCatalogItem.DESCRIPTION_FIELD, getSearchString())
                    .and(getGroupsFilterCondition());
        } else {
            return whereCondition.and(getGroupsFilterCondition());
        }
    }

    /**
     * The areas that the events of this collection refer to (areaId), so the view can attach
     * them to the rows without a request per row. Blocks on the back end.
     */
    @Nullable
    public List<AreaCatalogItem> getAllAreas() {
        return CollectionManager.getRefCollectionItems(AreaCatalogItem.class, getSchemaId(), EventCatalogItem.AREA_ID_FIELD);
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    public boolean getGroupByMonth() {
        return groupByMonth;
    }

    private void setGroupByMonth(boolean groupByMonth) {
        this.groupByMonth = groupByMonth;
    }
}
