/*
 * Backs a page for one area item, identified by a schema id and an object id taken from the
 * actor's parameters. initParams reads both ids. loadCollectionData then fetches, on a background
 * thread, the area item, its current or recent events and its child areas, stores them in fields
 * that the getters expose, and runs an optional closure. A loading flag stops loads from
 * overlapping, and isActorCollectionDataChanged compares the stored item's updatedAt with the
 * collection's update info. navigateTo opens another page of this same actor type for a child
 * area.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.ReferencesManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AreasPageActor extends BaseNavigationActor {

    /**
     * These keys are read from jsonDictionary by initParams. navigateTo writes the same strings as
     * literals, so renaming one side breaks child navigation.
     */
    public final static String JSON_SCHEMA_ID_KEY = "schemaId";
    public final static String JSON_OBJECT_ID_KEY = "objectId";
    private final static String TAG = AreasPageActor.class.getSimpleName();

    private String schemaId;
    private String objectId;
    private String configurationCss;
    private String sessionFromNativeJson;
    private AreaCatalogItem areaItem;
    private List<AreaCatalogItem> areaChildItems;
    private List<EventCatalogItem> eventItems;
    /**
     * Runs on the background load thread after each load finishes and before the loading flag is
     * cleared, not on the UI thread.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    @Override
    protected boolean initParams() {
        super.initParams();
        boolean result = false;
        // Both ids must be present. If either is missing, neither is set, the error is logged and
        // false is returned, leaving schemaId and objectId null.
        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            result = true;
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
        }
        return result;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    @Override
    public void reloadCollectionData() {
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        // While a load runs, report no change, so a caller doesn't start a reload mid-load.
        if (isLoadingData()) {
            return false;
        }
        ItemUpdateInfo updateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
        // Returns false until an item has loaded or when there is no update info. Otherwise it is
        // true when the timestamps differ.
        return getAreaItem() != null && updateInfo != null && !updateInfo.getUpdatedAt().equals(getAreaItem().getUpdatedAt());
    }

    public synchronized void loadCollectionData() {
        loadCollectionData(false);
    }

    public synchronized void loadCollectionData(final boolean ignoreCache) {
        // The check and the set run under the instance lock, so two concurrent callers cannot both
        // start a load. The flag is cleared at the end of the background task.
        if (isLoadingData()) {
            return;
        }
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // ignoreCache is true only when the call comes through reloadCollectionData.
                final AreaCatalogItem item = CollectionManager.getItem(AreaCatalogItem.class, getSchemaId(), getObjectId(), ignoreCache);
                if (item != null) {
                    setAreaItem(item);
                    setActorCollectionDataNotLoaded(false);
                } else {
                    String logError = "Collection item not loaded. schemaId:".concat(getSchemaId()).concat(" objectId:").concat(getObjectId());
                    GarnetecLogger.logError(TAG, logError);
                    setActorCollectionDataNotLoaded(true);
                }
                // Events and child areas query by the ids alone, so they load even when the area
                // item was not found.
                loadEventItems();
                loadAreaChildItems();
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                // Cleared only after the closure returns, so isActorCollectionDataChanged keeps
                // answering false until then.
                setIsLoadingData(false);
            }
        });
    }

    @Nullable
    public String getConfigurationCss() {
        // Cached lazily. An empty result from getCurrentCommonCSS is fetched again on the next
        // call.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    public
    @Nonnull
    String getSchemaId() {
        return schemaId;
    }

    public
    @Nonnull
    String getObjectId() {
        return objectId;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched only once the configuration manager is initialized. Until then the stored value
        // is returned as is.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled() {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    public void setAreaItem(@Nonnull AreaCatalogItem areaItem) {
        this.areaItem = areaItem;
    }

    @Nullable
    public AreaCatalogItem getAreaItem() {
        return areaItem;
    }

    /**
     * Collects this area's events from every related event collection, then asks for the
     * participants' user activity.
     */
    private void loadEventItems() {
        List<String> collectionIds = ReferencesManager.getCollectionIdsWithRef(getSchemaId(), EventCatalogItem.class);
        // Midnight today in GMT is the lower bound for events that begin from today on.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Date currentDate = now.getTime();
        // Calendar is lenient by default, so for example day 3 minus 7 rolls back into the
        // previous year instead of failing.
        now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) - 7);
        Date weekAgoDate = now.getTime();
        // The global condition keeps this area's events that are not canceled. Three branches,
        // each with the group filter, then match: events that begin today or later; events with an
        // end no earlier than a week ago; events with a begin but no end that began within the
        // week. Example, with today as March 10: an open-ended event from March 5 is kept, but one
        // that ended March 2 is dropped, since the bound is March 3.
        OrderedQuery query = new WhereQuery()
                .setGlobalCondition(new WhereQuery()
                        .equals(EventCatalogItem.AREA_ID_FIELD, getObjectId())
                        .notEquals("isCanceled", true))
                .exists(EventCatalogItem.BEGIN_AT_FIELD)
                .greaterThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, currentDate)
                .and(BaseCatalogActor.getGroupsFilterCondition())
                .or()
                .exists(EventCatalogItem.END_AT_FIELD)
                .greaterThanOrEqual(EventCatalogItem.END_AT_FIELD, weekAgoDate)
                .and(BaseCatalogActor.getGroupsFilterCondition())
                .or()
                .exists(EventCatalogItem.BEGIN_AT_FIELD)
                .notExists(EventCatalogItem.END_AT_FIELD)
                .and(BaseCatalogActor.getGroupsFilterCondition())
                .greaterThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, weekAgoDate)
                .orderBy(EventCatalogItem.BEGIN_AT_FIELD)
                .thenBy("orderIndex")
                .thenBy(EventCatalogItem.TITLE_FIELD);

        // Stays null when no collection returns items, so getEventItems then yields null rather
        // than an empty list.
        List<EventCatalogItem> allItems = null;
        if (collectionIds != null) {
            List<Integer> usersIds = new LinkedList<>();
            for (String collectionId : collectionIds) {
                List<EventCatalogItem> items = CollectionManager.getItems(EventCatalogItem.class, collectionId, query);
                if (items != null) {
                    if (allItems == null) {
                        allItems = new LinkedList<>();
                    }
                    // Repeated ids within one collection's result are removed before asking for
                    // participants.
                    List<String> filteredIds = new LinkedList<>();
                    for (EventCatalogItem item : items) {
                        if (!filteredIds.contains(item.getId())) {
                            filteredIds.add(item.getId());
                        }
                    }
                    // Participant ids from all collections are pooled into a single activity
                    // request.
                    List<Integer> ids = EventMembershipsManager.getInstance().getParticipantsIdsList(collectionId, filteredIds);
                    usersIds.addAll(ids);
                    filteredIds.clear();
                    // Each collection's items arrive already sorted, but the combined list is not
                    // sorted again, so the order holds only per collection.
                    allItems.addAll(items);
                }
            }
            // Activity is requested only when there are participants and the indicator is enabled.
            if (!usersIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
                UserProfileManager.getInstance().getUsersActivity(usersIds);
            }
            usersIds.clear();
        }
        // Assigned once at the end, so readers see either the previous list or the complete new
        // one.
        this.eventItems = allItems;
    }

    @Nullable
    public List<EventCatalogItem> getEventItems() {
        return eventItems;
    }

    private void loadAreaChildItems() {
        // Direct children only: areas in the same schema whose parentId is this object id, ordered
        // by orderIndex, then title.
        OrderedQuery query = new WhereQuery()
                .equals("parentId", getObjectId())
                .orderBy("orderIndex")
                .thenBy(AreaCatalogItem.TITLE_FIELD);
        areaChildItems = CollectionManager.getItems(AreaCatalogItem.class, getSchemaId(), query);
    }

    @Nullable
    public List<AreaCatalogItem> getAreaChildItems() {
        return areaChildItems;
    }

    /**
     * The item's collection name serves as the schema id, so the new actor's initParams finds both
     * keys it requires.
     */
    public void navigateTo(AreaCatalogItem item) {
        final JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("objectId", item.getId());
        configurationParamsJson.addProperty("schemaId", item.getCollectionName());

        // An anonymous ActorConfiguration subclass whose instance initializer sets the actor name
        // and the parameters before the lookup.
        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(AreasPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        });
        getNavigationController().navigateTo(actor);
    }
}
