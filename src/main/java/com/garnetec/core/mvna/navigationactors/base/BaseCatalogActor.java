/*
 * Drives a catalog screen for database items of one type. It reads its settings from the actor's
 * JSON parameters, builds filtered, ordered and paged queries, and passes the results to the view
 * through closures. Each loadItems call gets a number and goes to a background thread; that thread
 * cancels a query task still running, may reset paging, and submits a new task that runs the query
 * and delivers the items. Paging state (loadedItemCount, loadedItemsInfo, loadQueries) is shared
 * by these threads under the loadedItemsInfo lock, and only the newest load may change it or
 * deliver items. isActorCollectionDataChanged compares the recorded ids and update times with
 * fresh update info for the same queries.
 */
package com.garnetec.core.mvna.navigationactors.base;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.SelectedTagsInfo;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base for catalog actors whose items are Realm objects that also expose an id and an update time;
 * subclasses supply the item class and may override the query-building hooks, the default order
 * and preprocessLoadedItems.
 */
@SuppressWarnings("unused")
public abstract class BaseCatalogActor<T extends RealmObject&DataBaseItem> extends BaseNavigationActor implements BackPressedHandler {
    private static final String TAG = BaseCatalogActor.class.getSimpleName();

    // keys for initialization (parse parameters from json string)
    private static final String JSON_SHOW_PRELOADED_ITEMS_KEY = "showPreloadedItems";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_SEARCH_ENABLED_KEY = "isSearchEnabled";
    public static final String JSON_INFINITY_SCROLL_ENABLED_KEY = "isInfinityScrollEnabled";
    public static final String JSON_PULL_TO_REFRESH_ENABLED_KEY = "isPullToRefreshEnabled";
    protected static final String JSON_ORDER_KEY = "order";
    public static final String JSON_TITLE_KEY = "title";

    public static final String JSON_FILTERED_TAGS_KEY = "filteredTags";
    private static final String JSON_PRESELECTED_TAGS_KEY = "preselectedTags";
    private static final String JSON_TAGS_FILTER_MODE_KEY = "tagsFilterMode";
    public static final String JSON_TAGS_ENABLED_KEY = "isTagsEnabled";
    private static final String JSON_FILTERED_FIELDS_KEY = "filteredFields";

    private static final String JSON_FAVORITES_ONLY_KEY = "isFavoritesOnly";
    private static final String JSON_EMPTY_FAVORITES_KEY = "emptyFavorites";

    protected static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * Page size used when infinite scroll is on and no positive page size was set; see
     * getLoadItemsCount.
     */
    private static final int DEFAULT_INFINITY_SCROLL_LOAD_ITEMS_COUNT = 20;
    private boolean isSearchEnabled = false;
    private boolean isInfinityScrollEnabled = false;
    private boolean isPullToRefreshEnabled = false;
    private boolean isTagsFilterModeAll = false;

    private boolean isFavoritesOnly = false;

    /**
     * Only stored and returned here; callers read it to decide how to react to favorite changes.
     */
    private boolean refreshImmediatelyOnFavoritesChanged = true;
    /**
     * Sort keys in priority order; setOrder appends to this list rather than replacing it.
     */
    private ArrayList<FieldOrder> order = new ArrayList<>();

    /**
     * Parses to a single key, updatedAt, sorted descending, because false means not ascending in
     * generateOrderArray.
     */
    private static final String DEFAULT_ORDER = "[{\"updatedAt\":false}]";

    private String schemaId;
    private Integer loadItemsCount;
    private ExecuteWithParamOnViewClosure<List<T>> onItemsLoadedClosure;
    private ExecuteOnViewClosure onBackPressedClosure;
    private ExecuteOnViewClosure clearAdapterClosure;
    /**
     * Number of items already delivered for the current paging run; used as the skip offset of the
     * next page and reset to zero on reload.
     */
    private int loadedItemCount;
    /**
     * A null value and an empty string both mean no search filter in queries, but onBackPressed
     * treats any non-null value, even an empty one, as an active search.
     */
    private String searchString;
    private boolean allItemsLoaded;
    private String toolbarTitle;

    /**
     * Field of the items that holds tag ids; both the tag filters and the tag lookups use it.
     */
    private String tagsFieldName = "tagsIds";
    /**
     * Maps each loaded item id to the update time it had when loaded; isActorCollectionDataChanged
     * compares against it. Also used as the lock for all paging state.
     */
    private Map<String, String> loadedItemsInfo = new HashMap<>();
    /**
     * Every query that returned items since the last reload, in order; re-run together to fetch
     * fresh update info.
     */
    private LinkedList<OrderedQuery> loadQueries = new LinkedList<>();
    private List<TagItem> allTags;

    private boolean isTagsEnabled = false;

    /**
     * Tag ids from the parameters that limit the catalog when the user has no tags selected; null
     * when absent or given as an empty JSON array.
     */
    private List<String> filteredTags = null;
    private List<TagItem> filteredTagItems;

    private List<String> preselectedTags = new LinkedList<>();
    private List<TagItem> preselectedTagItems;
    private List<TagItem> selectedFilterTags;

    /**
     * Field name to allowed values; each field with at least one value adds a containsAny
     * condition. Can become null if the parameter parses to null, which getFieldFilterCondition
     * tolerates.
     */
    private HashMap<String, List<String>> filteredFields = new HashMap<>();
    private Class<T> itemsType;
    /**
     * The class is kept so the background query can ask CollectionManager for items of this exact
     * type.
     */
    public BaseCatalogActor(Class<T> type) {
        itemsType = type;
    }

    /**
     * One fair permit. It lets only one background thread at a time do the cancel, reset and
     * submit steps; the submitted task gives the permit back when it starts.
     */
    private Semaphore loadItemsSemaphore = new Semaphore(1, true /* fair */);

    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure;
    private List<T> preloadedItems;
    private ExecuteOnViewClosure closeKeyboardClosure;

    /**
     * Query task of the latest load; a newer load cancels it if it has not finished.
     */
    private Future loadDataThreadFuture;
    /**
     * Numbers the loads in the order they are asked for. A load that a later one superseded keeps
     * its items to itself, even when its cancellation came after its query was answered.
     */
    private final AtomicInteger lastLoadNumber = new AtomicInteger();
    private BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams;

    /**
     * Clears the loading and all-loaded flags each time the actor is shown, so a load cut short
     * earlier cannot leave paging blocked.
     */
    @Override
    public void onNavigatingTo() {
        setIsLoadingData(false);
        setAllItemsLoaded(false);
    }

    /**
     * Reads each known key from jsonDictionary. A bad value is logged and its setting keeps its
     * default, so one faulty key does not stop the others. The return value says whether the actor
     * has items to show: true when showPreloadedItems parses to true or a schemaId is given.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        boolean containsPreloadedItems = false;

        if (jsonDictionary.containsKey(JSON_SHOW_PRELOADED_ITEMS_KEY)) {
            try {
                containsPreloadedItems = Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PRELOADED_ITEMS_KEY));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            try {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                // Having a schema counts as having items to show, whatever showPreloadedItems
                // said.
                containsPreloadedItems = true;
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_SEARCH_ENABLED_KEY)) {
            try {
                setIsSearchEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_SEARCH_ENABLED_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_INFINITY_SCROLL_ENABLED_KEY)){
            try{
                setIsInfinityScrollEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_INFINITY_SCROLL_ENABLED_KEY)));
            }
            catch (Exception e){
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_PULL_TO_REFRESH_ENABLED_KEY)){
            try{
                setPullToRefreshEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_PULL_TO_REFRESH_ENABLED_KEY)));
            }
            catch (Exception e){
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_ORDER_KEY)){
            try {
                setOrder(jsonDictionary.get(JSON_ORDER_KEY));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            // Without an order key the subclass default is used, so the order list is never left
            // empty by this path.
            setOrder(getDefaultOrder());
        }

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            setToolbarTitle(jsonDictionary.get(JSON_TITLE_KEY));
        }

        if (jsonDictionary.containsKey(JSON_FAVORITES_ONLY_KEY)) {
            try {
                setFavoritesOnly(Boolean.parseBoolean(jsonDictionary.get(JSON_FAVORITES_ONLY_KEY)));

                // Empty-favorites texts are read only when favorites-only is on; Gson fills the
                // inner class fields directly.
                if (isFavoritesOnly() && jsonDictionary.containsKey(JSON_EMPTY_FAVORITES_KEY)) {
                    setEmptyFavoritesParams(
                        new Gson().fromJson(
                            jsonDictionary.get(JSON_EMPTY_FAVORITES_KEY),
                            EmptyFavoritesParams.class));
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // A literal "[]" is skipped so filteredTags stays null, which lets getFilterTagsIds fall
        // back to no tag filter.
        if (jsonDictionary.containsKey(JSON_FILTERED_TAGS_KEY) &&
                !jsonDictionary.get(JSON_FILTERED_TAGS_KEY).equals(STRING_EMPTY_ARRAY)) {
            try {
                setFilteredTags(
                    new Gson().fromJson(
                        jsonDictionary.get(JSON_FILTERED_TAGS_KEY),
                        new TypeToken<List<String>>(){}.getType()));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_TAGS_ENABLED_KEY)) {
            try {
                setTagsEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_TAGS_ENABLED_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_FILTERED_FIELDS_KEY)) {
            try {
                setFilteredFields(new Gson().fromJson(
                        jsonDictionary.get(JSON_FILTERED_FIELDS_KEY),
                        new TypeToken<HashMap<String, List<String>>>() {
                        }.getType()));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_TAGS_FILTER_MODE_KEY)) {
            try {
                // Any value other than "all" (any case) selects match-any mode.
                setTagsFilterModeAll(jsonDictionary.get(JSON_TAGS_FILTER_MODE_KEY)
                        .equalsIgnoreCase("all"));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // The parameter maps group id to tag ids. Only groups of the current user are used, in the
        // order of the user's group list, and each tag id is added once. Example: groups [g1, g2]
        // with {g1:[a,b], g2:[b,c]} give [a, b, c]. Without a profile or groups nothing is
        // preselected.
        if (jsonDictionary.containsKey(JSON_PRESELECTED_TAGS_KEY)) {
            HashMap<String, List<String>> preselectedTagsFromJson = new Gson().fromJson(
                    jsonDictionary.get(JSON_PRESELECTED_TAGS_KEY),
                    new TypeToken<HashMap<String, List<String>>>() {
                    }.getType());

            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfileItem != null && userProfileItem.getGroupIdsList() != null &&
                    !userProfileItem.getGroupIdsList().isEmpty()) {

                for (String groupId : userProfileItem.getGroupIdsList()) {
                    if (preselectedTagsFromJson.containsKey(groupId)) {
                        for (String tagId : preselectedTagsFromJson.get(groupId)) {
                            if (!preselectedTags.contains(tagId)) {
                                preselectedTags.add(tagId);
                            }
                        }
                    }
                }
            }
        }

        return containsPreloadedItems;
    }

    @Override
    public boolean onBackPressed() {
        if (getSearchString() != null) {
            onBackPressedClosure.execute();
            return false;
        }

        return true;
    }

    @Override
    public void reloadCollectionData(){
        reloadCollectionData(false);
    }

    /**
     * The adapter is cleared before the reload is queued, so the view is already empty when the
     * new first page arrives.
     */
    public void reloadCollectionData(boolean force){
        if (clearAdapterClosure != null)
            clearAdapterClosure.execute();

        loadItems(true, force);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        boolean viewCollectionDataChanged = false;
        if (loadedItemsInfo.size() > 0 && !isLoadingData()) {
            List<UpdateInfo> partialUpdateInfo = CollectionManager.getItemsUpdateInfo(getSchemaId(), loadQueries);

            if (partialUpdateInfo != null && partialUpdateInfo.size() > 0) {
                if (partialUpdateInfo.size() != loadedItemsInfo.size()) {
                    viewCollectionDataChanged = true;
                } else {
                    for (UpdateInfo info : partialUpdateInfo) {
                        if (info.getId() != null && info.getUpdatedAt() != null &&
                                (!loadedItemsInfo.containsKey(info.getId()) ||
                                        !loadedItemsInfo.get(info.getId()).equals(info.getUpdatedAt()))) {
                            viewCollectionDataChanged = true;
                            break;
                        }
                    }
                }
            }
        }

        return viewCollectionDataChanged;
    }

    /**
     * Loads the next page, or the first page again when reload is true, without forcing a refresh.
     */
    public synchronized void loadItems(final boolean reload) {
        loadItems(reload, false);
    }

    /**
     * The load number is taken before the work is queued, so the last call always holds the
     * highest number and only its results are kept, whatever order the threads run in.
     */
    public synchronized void loadItems(final boolean reload, final boolean force) {
        final int loadNumber = lastLoadNumber.incrementAndGet();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                backgroundLoadItems(reload, force, loadNumber);
            }
        });
    }

    /**
     * Runs off the caller's thread. Under the semaphore it cancels a query task still running,
     * resets paging on reload, marks loading and disables swipe, then submits the query task. That
     * task releases the permit at once, checks preloaded items, runs the query, updates paging
     * under the loadedItemsInfo lock and delivers the items.
     */
    private void backgroundLoadItems(final boolean reload, final boolean force, final int loadNumber) {
        GarnetecLogger.logInfo("GFA DBG", "Acquire load semaphore for:" + this);

        try {
            loadItemsSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Only a task still running is cancelled; it is registered with the executor manager
        // before being interrupted.
        if (isLoadingData() && loadDataThreadFuture != null &&
                !loadDataThreadFuture.isDone() && !loadDataThreadFuture.isCancelled()) {
            ThreadExecutorManager.getInstance().addCancelingThread(loadDataThreadFuture);
            loadDataThreadFuture.cancel(true);
            loadDataThreadFuture = null;
        }

        // The reset happens under the same lock the query task uses when appending results, so a
        // reset and an append never interleave.
        if (reload) {
            synchronized (loadedItemsInfo) {
                setAllItemsLoaded(false);
                loadedItemCount = 0;
                loadedItemsInfo.clear();
                loadQueries.clear();
            }
            notifyViewDestroyListeners();
        }

        setIsLoadingData(true);

        if (changeSwipeEnabledClosure != null){
            changeSwipeEnabledClosure.execute(false);
        }

        loadDataThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Gives back the permit taken in backgroundLoadItems as soon as this task starts,
                // letting the next load proceed to cancel this one if needed.
                if (loadItemsSemaphore.availablePermits() == 0) {
                    loadItemsSemaphore.release();
                }

                List<T> items = null;

                // Preloaded items take the place of a query, but only while no search text is set.
                // With non-empty search text the normal query runs instead. This branch returns
                // early: paging state stays as it was and the swipe closure is not called again.
                // The list may be another actor's, emptied and refilled on other threads: the copy
                // that is checked is the one shown, and an empty copy falls through to the query.
                List<T> preloaded = preloadedItems != null ? new ArrayList<>(preloadedItems) : null;
                if (preloaded != null && preloaded.size() > 0 &&
                        onItemsLoadedClosure != null && (getSearchString() == null || getSearchString().isEmpty())){
                    onItemsLoadedClosure.execute(preloaded);
                    setIsLoadingData(false);
                    return;
                }

                // Null when favorites-only is on and there are no favorites. Then no query runs,
                // paging state is untouched, and the closure below receives null.
                OrderedQuery query = getOrderedQuery();

                if (query != null) {
                    // force is passed through to CollectionManager.getItems.
                    items = CollectionManager.getItems(itemsType, getSchemaId(), query, force);

                    synchronized (loadedItemsInfo) {
                        // A superseded load leaves the paging state of the later load untouched.
                        if (loadNumber != lastLoadNumber.get()) {
                            return;
                        }

                        // A non-empty page advances the skip offset and records each item's update
                        // time before subclass preprocessing. An empty or null page marks the end
                        // of the list, and flags the collection as not loaded only if nothing was
                        // loaded in this paging run.
                        if (items != null && items.size() != 0) {
                            loadedItemCount += items.size();
                            setActorCollectionDataNotLoaded(false);

                            for (T item : items) {
                                loadedItemsInfo.put(item.getId(), item.getUpdatedAt());
                            }

                            items = preprocessLoadedItems(items);
                            // The query is kept so isActorCollectionDataChanged can run it again
                            // for update info.
                            loadQueries.add(query);
                        } else {
                            setAllItemsLoaded(true);
                            if (loadedItemCount == 0) {
                                setActorCollectionDataNotLoaded(true);
                            }
                        }
                    }
                }

                // A view that emptied its list for the later load would otherwise show these
                // stale items beside that load's.
                if (loadNumber != lastLoadNumber.get()) {
                    return;
                }

                if (onItemsLoadedClosure != null){
                    onItemsLoadedClosure.execute(items);
                }

                if (changeSwipeEnabledClosure != null) {
                    changeSwipeEnabledClosure.execute(true);
                }

                setIsLoadingData(false);

            }
        });
    }


    @Nullable
    protected OrderedQuery getOrderedQuery() {
        WhereQuery queryWhereCondition = new WhereQuery();

        queryWhereCondition = setWhereCondition(queryWhereCondition);
        queryWhereCondition = setFilterCondition(queryWhereCondition);

        queryWhereCondition = setFavoritesOnlyCondition(queryWhereCondition);

        OrderedQuery queryOrderCondition = null;
        if (queryWhereCondition != null) {
            if (getLoadItemsCount() != null) {
                queryWhereCondition = queryWhereCondition.skip(loadedItemCount).take(getLoadItemsCount());
            }

            queryOrderCondition = setOrderByCondition(queryWhereCondition);
        }

        return queryOrderCondition;
    }

    @Nullable
    public List<TagItem> getFilteredTagItems() {
        if (filteredTagItems == null &&
                getFilteredTags() != null && getFilteredTags().size() > 0) {
            filteredTagItems = CollectionManager.getRefCollectionItems(
                    TagItem.class,
                    getSchemaId(),
                    getTagsFieldName(),
                    new WhereQuery()
                .in("id",getFilteredTags().toArray(new String[0]))
                .and(getGroupsFilterCondition())
            );
        }

        return filteredTagItems;
    }

    @Nullable
    public List<TagItem> getPreselectedTagItems() {
        if (preselectedTagItems == null && !preselectedTags.isEmpty()) {
            preselectedTagItems = CollectionManager.getRefCollectionItems(
                    TagItem.class,
                    getSchemaId(),
                    getTagsFieldName(),
                    new WhereQuery()
                            .in("id", preselectedTags.toArray(new String[0]))
            );
        }

        return preselectedTagItems;
    }

    @SuppressWarnings("WeakerAccess")
    @Nonnull
    private WhereQuery getFilterCondition(WhereQuery query) {
        String[] filterTagsIds = getFilterTagsIds();

        if (query == null)
            query = new WhereQuery();

        if (filterTagsIds.length != 0) {
            if (!isTagsFilterModeAll()){
                query = query.containsAny(getTagsFieldName(), filterTagsIds);
            } else {
                query = query.contains(getTagsFieldName(), filterTagsIds);
            }
        }

        return query;
    }

    /**
     * Returns query where conditions for field filter (selected tags + filtered fields)
     * @param whereQuery - query where condition, to which filter condition will be added. If null, creates new whereQuery
     */
    @Nonnull
    @SuppressWarnings("WeakerAccess")
    public WhereQuery getFieldFilterCondition(@Nullable WhereQuery whereQuery) {
        WhereQuery resultWhereQuery;

        if (whereQuery == null) {
            whereQuery = new WhereQuery();
        }

        // The tag condition comes first. Then each filtered field with values adds its own
        // containsAny, so different fields are combined while values within one field are
        // alternatives.
        resultWhereQuery = getFilterCondition(whereQuery);
        if (getFilteredFields() != null && getFilteredFields().size() != 0) {
            for (String fieldName : getFilteredFields().keySet()) {
                String[] filterFieldValue = getFilteredFields().get(fieldName)
                        .toArray(new String[getFilteredFields().get(fieldName).size()]);

                if (filterFieldValue.length != 0) {
                    resultWhereQuery = resultWhereQuery.containsAny(fieldName, filterFieldValue);
                }
            }
        }
        return resultWhereQuery;
    }

    /**
    * returns groups filter query condition for the current user's groups
    */
    @Nonnull
    @SuppressWarnings("WeakerAccess")
    public static WhereQuery getGroupsFilterCondition() {
        WhereQuery groupsFilterCondition = new WhereQuery();

        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (userProfileItem != null && userProfileItem.getGroupIdsList() != null
                    && !userProfileItem.getGroupIdsList().isEmpty()) {
            groupsFilterCondition
                    .containsAny("groupIds", userProfileItem.getGroupIdsList().toArray())
                    .or().notExists("groupIds")
                    .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        } else {
            groupsFilterCondition
                    .notExists("groupIds").or()
                    .equals("groupIds", ConditionValue.EMPTY_ARRAY);
        }

        return groupsFilterCondition;
    }


   /**
    * returns groups filter query condition; unless strict, items without groups are shown in all groups*/
    @Nonnull
    @SuppressWarnings("WeakerAccess")
    public WhereQuery getGroupFilterCondition(@Nullable String groupId, boolean strict) {
        WhereQuery groupsFilterCondition = new WhereQuery();

        if (groupId != null){
            if (strict) {
                groupsFilterCondition.contains("groupIds", new String[]{groupId});
            } else {
                groupsFilterCondition.contains("groupIds", new String[]{groupId}).or()
                        .notExists("groupIds").or()
                        .equals("groupIds", ConditionValue.EMPTY_ARRAY);
            }
        } else {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfileItem != null && userProfileItem.getGroupIdsList() != null
                    && !userProfileItem.getGroupIdsList().isEmpty()) {
                groupsFilterCondition
                        .containsAny("groupIds", userProfileItem.getGroupIdsList().toArray())
                        .or().notExists("groupIds")
                        .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
            } else {
                groupsFilterCondition
                        .notExists("groupIds").or()
                        .equals("groupIds", ConditionValue.EMPTY_ARRAY);
            }
        }

        return groupsFilterCondition;
    }


    @SuppressWarnings("WeakerAccess")
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        return setOrderByCondition(query, order);
    }

    @SuppressWarnings("WeakerAccess")
    @Nonnull
    public static OrderedQuery setOrderByCondition(WhereQuery query, ArrayList<FieldOrder> order) {
        OrderedQuery queryOrderCondition = new OrderedQuery(query);
        for(FieldOrder item: order) {
            queryOrderCondition = item.getAscending()?
                    queryOrderCondition.thenBy(item.getFieldName()):
                    queryOrderCondition.thenByDescending(item.getFieldName());
        }

        return queryOrderCondition;
    }

    @SuppressWarnings("WeakerAccess")
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery query) {
        WhereQuery filtersCondition = getFieldFilterCondition(null);
        return query.setGlobalCondition(filtersCondition);
    }

    @Nullable
    private WhereQuery setFavoritesOnlyCondition(WhereQuery query) {
        if (!isFavoritesOnly()){
            return query;
        }

        WhereQuery newQuery = query;
        String[] favoriteItemsIds = FavoritesManager.getInstance().getFavoriteItems(getSchemaId());
        if (favoriteItemsIds != null && favoriteItemsIds.length > 0) {
            WhereQuery filtersCondition = getFieldFilterCondition(null);
            // An empty filter is replaced by null before being combined with the favorites
            // condition.
            filtersCondition = filtersCondition.getConditions().isEmpty() ? null : filtersCondition;

            WhereQuery whereQuery = newQuery.getGlobalCondition();
            whereQuery = whereQuery == null ? new WhereQuery() : whereQuery;
            whereQuery.in("id", favoriteItemsIds);
            whereQuery.and(filtersCondition);
            newQuery.setGlobalCondition(whereQuery);

            return newQuery;
        } else {
            return null;
        }
    }

    /**
     * Tags the user selected take precedence over the configured filteredTags. The configured ones
     * apply only when nothing is selected, and with neither the array is empty. Example:
     * filteredTags [a] and selected [b] give [b].
     */
    private String[] getFilterTagsIds() {
        List<String> filterTagsIds = new ArrayList<>();

        if (filteredTags != null && ((getSelectedFilterTags() == null || getSelectedFilterTags().isEmpty()))) {
            filterTagsIds.addAll(filteredTags);
        } else if (getSelectedFilterTags() != null && !getSelectedFilterTags().isEmpty()){
            for (TagItem tagItem : getSelectedFilterTags()) {
                filterTagsIds.add(tagItem.getId());
            }
        }

        return filterTagsIds.toArray(new String[0]);
    }

    @Nonnull
    @SuppressWarnings("WeakerAccess")
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            query = query.like("title", getSearchString());
        }

        return query;
    }

    protected String getTagsFieldName() {
        return tagsFieldName;
    }

    protected void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    protected void setIsSearchEnabled(boolean isSearchEnabled) {
        this.isSearchEnabled = isSearchEnabled;
    }

    protected void setIsInfinityScrollEnabled(boolean isInfinityScrollEnabled) {
        this.isInfinityScrollEnabled = isInfinityScrollEnabled;
    }

    private void setIsPullToRefreshEnabled(boolean isPullToRefreshEnabled) {
        this.isPullToRefreshEnabled = isPullToRefreshEnabled;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    public boolean isInfinityScrollEnabled() {
        return isInfinityScrollEnabled;
    }

    public void setLoadItemsCount(@Nullable Integer loadItemsCount) {
        this.loadItemsCount = loadItemsCount;
    }

    public void setOnItemsLoadedClosure(@Nullable ExecuteWithParamOnViewClosure<List<T>> onItemsLoadedClosure) {
        this.onItemsLoadedClosure = onItemsLoadedClosure;
    }

    public void setOnBackPressedClosure(@Nullable ExecuteOnViewClosure onBackPressedClosure) {
        this.onBackPressedClosure = onBackPressedClosure;
    }

    public void setClearAdapterClosure(@Nullable ExecuteOnViewClosure clearAdapterClosure) {
        this.clearAdapterClosure = clearAdapterClosure;
    }

    /**
     * When infinite scroll is on and no positive page size is set, the default of 20 is written
     * into the field and returned. With infinite scroll off, a null size stays null and the query
     * is not paged.
     */
    @Nullable
    public Integer getLoadItemsCount() {
        if ((loadItemsCount == null || loadItemsCount == 0) && isInfinityScrollEnabled){
            loadItemsCount = DEFAULT_INFINITY_SCROLL_LOAD_ITEMS_COUNT;
        }

        return loadItemsCount;
    }

    @Nullable
    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(@Nullable String searchString) {
        this.searchString = searchString;
    }

    public void setToolbarTitle(@Nonnull String title) {
        this.toolbarTitle = title;
    }

    /**
     * A missing title becomes an empty string, stored so later calls return the same value.
     */
    @Nonnull
    public String getToolbarTitle() {
        if (toolbarTitle == null){
           toolbarTitle = "";
        }

        return toolbarTitle;
    }

    public void setAllItemsLoaded(boolean allItemsLoaded) {
        this.allItemsLoaded = allItemsLoaded;
    }

    public boolean isAllItemsLoaded() {
        return allItemsLoaded;
    }

    public void setPullToRefreshEnabled(boolean isPullToRefreshEnabled) {
        this.isPullToRefreshEnabled = isPullToRefreshEnabled;
    }

    public boolean isPullToRefreshEnabled() {
        return isPullToRefreshEnabled;
    }

    public boolean isFavoritesOnly() {
        return isFavoritesOnly;
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        isFavoritesOnly = favoritesOnly;
    }

    /**
     * Texts shown when a favorites-only catalog is empty, filled by Gson from the emptyFavorites
     * parameter. The string getters turn the literal text "null" into a real null and keep that
     * result.
     */
    public class EmptyFavoritesParams {
        private static final String STRING_NULL_VALUE = "null";

        private String title;
        private String text;
        private String button;
        private Integer actorId;

        @Nullable
        public String getTitle() {
            if (title != null && title.equals(STRING_NULL_VALUE)){
                title = null;
            }
            return title;
        }

        @Nullable
        public String getText() {
            if (text != null && text.equals(STRING_NULL_VALUE)){
                text = null;
            }
            return text;
        }

        @Nullable
        public String getButton() {
            if (button != null && button.equals(STRING_NULL_VALUE)){
                button = null;
            }
            return button;
        }

        @Nullable
        public Integer getActorId() {
            if (actorId != null && actorId.equals(STRING_NULL_VALUE)){
                actorId = null;
            }
            return actorId;
        }
    }

    private void setEmptyFavoritesParams(@Nonnull BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams) {
        this.emptyFavoritesParams = emptyFavoritesParams;
    }

    @Nullable
    public BaseCatalogActor<T>.EmptyFavoritesParams getEmptyFavoritesParams() {
        return emptyFavoritesParams;
    }

    public void setRefreshImmediatelyOnFavoritesChanged(boolean refreshImmediatelyOnFavoritesChanged) {
        this.refreshImmediatelyOnFavoritesChanged = refreshImmediatelyOnFavoritesChanged;
    }

    public boolean isRefreshImmediatelyOnFavoritesChanged() {
        return refreshImmediatelyOnFavoritesChanged;
    }

    /**
     * Loads every tag visible to the current user's groups from the schema's tag field once and
     * then returns the cached list; a null result is fetched again next time.
     */
    public List<TagItem> getAllTags() {
        if (allTags != null) {
            return allTags;
        }

        allTags = CollectionManager.getRefCollectionItems(
            TagItem.class,
            getSchemaId(),
            getTagsFieldName(),
            getGroupsFilterCondition()
        );

        return allTags;
    }

    /**
     * One sort key: a field name and whether it sorts ascending.
     */
    public static class FieldOrder {
        private String fieldName;
        private Boolean isAscending;

        public FieldOrder(String fieldName, Boolean isAscending) {
            this.fieldName = fieldName;
            this.isAscending = isAscending;
        }

        public Boolean getAscending() {
            return isAscending;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    /**
     * Parses the JSON order and appends it, so calling this twice yields both orders in sequence.
     */
    protected void setOrder(String jsonString) {
        order.addAll(generateOrderArray(jsonString));
    }

    protected ArrayList<FieldOrder> getOrder() {
        return order;
    }

    public boolean isTagsEnabled() {
        return isTagsEnabled;
    }

    public boolean isTagsFilterModeAll() {
        return isTagsFilterModeAll;
    }

    public void setTagsFilterModeAll(boolean tagsFilterModeAll) {
        isTagsFilterModeAll = tagsFilterModeAll;
    }

    protected void setTagsEnabled(boolean isTagsEnabled) {
        this.isTagsEnabled = isTagsEnabled;
    }

    /**
     * Besides keeping the selection in memory, stores it in the database under the actor hash, so
     * getSelectedFilterTags can restore it for a later actor with the same hash.
     */
    public void setSelectedFilterTags(@Nullable List<TagItem> selectedFilterTags) {
        this.selectedFilterTags = selectedFilterTags;

        SelectedTagsInfo selectedTagsInfo = new SelectedTagsInfo();
        selectedTagsInfo.setActorHash(getActorHash());
        selectedTagsInfo.setTagItems(selectedFilterTags);

        DataBaseManager.getInstance().addOrUpdate(selectedTagsInfo);
    }

    /**
     * Looks in memory first, then in the record stored under the actor hash (copied into a new
     * list), then falls back to the preselected tags. The first non-null result is kept for later
     * calls.
     */
    @Nullable
    public List<TagItem> getSelectedFilterTags() {
        if (selectedFilterTags == null){
            SelectedTagsInfo selectedTagsInfo = DataBaseManager.getInstance().getObject(
                        SelectedTagsInfo.class,
                        SelectedTagsInfo.REALM_KEY_TITLE,
                        getActorHash()
                );

            if (selectedTagsInfo != null && selectedTagsInfo.getTagItems() != null){
                selectedFilterTags = new LinkedList<>();
                selectedFilterTags.addAll(selectedTagsInfo.getTagItems());
            } else {
                selectedFilterTags = getPreselectedTagItems();
            }
        }

        return selectedFilterTags;
    }

    /**
     * Removes every stored selection for all actors, so each actor falls back to its preselected
     * tags.
     */
    public static void clearSelectedFilterTagsCache() {
        DataBaseManager.getInstance().deleteAll(SelectedTagsInfo.class);
    }

    protected void setFilteredTags(@Nullable List<String> filteredTags) {
        this.filteredTags = filteredTags;
    }

    @Nullable
    private List<String> getFilteredTags() {
        return filteredTags;
    }

    @Nullable
    protected HashMap<String, List<String>> getFilteredFields() {
        return filteredFields;
    }

    private void setFilteredFields(@Nullable HashMap<String, List<String>> filteredFields) {
        this.filteredFields = filteredFields;
    }

    public void setChangeSwipeEnabledClosure(ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure) {
        this.changeSwipeEnabledClosure = changeSwipeEnabledClosure;
    }

    /**
     * Preloaded items replace querying, so scrolling for more pages, pull to refresh, search and
     * tags are all turned off with them.
     */
    public void setPreloadedItems(List<T> preloadedItems) {
        this.preloadedItems = preloadedItems;
        setIsInfinityScrollEnabled(false);
        setPullToRefreshEnabled(false);
        setIsSearchEnabled(false);
        setTagsEnabled(false);
    }

    public List<T> getPreloadedItems() {
        return preloadedItems;
    }

    public void setCloseKeyboardClosure(ExecuteOnViewClosure closeKeyboardClosure) {
        this.closeKeyboardClosure = closeKeyboardClosure;
    }

    public ExecuteOnViewClosure getCloseKeyboardClosure() {
        return closeKeyboardClosure;
    }

    /**
     * Expects a JSON array of objects, each giving one field name and its direction; only the
     * first entry of each object is read. The direction goes through Boolean.parseBoolean on its
     * string form, so only true in any case is ascending. Example:
     * [{"title":true},{"updatedAt":false}] gives title ascending, then updatedAt descending. An
     * object without entries makes iterator().next() throw.
     */
    public static ArrayList<FieldOrder> generateOrderArray(String orderString){
        ArrayList<FieldOrder> orderArray = new ArrayList<>();

        Gson gson = new Gson();
        List<JsonObject> orderJson = gson.fromJson(orderString, new TypeToken<List<JsonObject>>() {}.getType());

        for(JsonObject param : orderJson) {
            Map.Entry<String, JsonElement> entry = param.entrySet().iterator().next();
            Boolean isAscending = Boolean.parseBoolean(entry.getValue().getAsString());
            String value = entry.getKey();

            orderArray.add(new FieldOrder(value, isAscending));
        }

        return orderArray;
    }

    /**
     * Used by initParams when no order key is given; subclasses may override it.
     */
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    /**
     * Hook run under the loadedItemsInfo lock, after ids and update times are recorded and before
     * the items are delivered. Its result is what the view receives, while the page count still
     * uses the list as loaded.
     */
    public List<T> preprocessLoadedItems(List<T> items) {
        return items;
    }
}
