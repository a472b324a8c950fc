/*
 * Serves reads of named data collections by picking one of three caching strategies from each
 * collection's stored settings. Preload collections are read from the local Realm database after
 * the preload manager has finished or refreshed them; on-demand reads go to the on-demand manager;
 * no-cache reads go to the server on every call. Server calls are sent through the authentication
 * manager with a listener, and the calling thread then blocks on a private monitor until the
 * listener, or the user's choice in a retry dialog, clears a wait flag. Responses are parsed with
 * Gson into item lists or id/updatedAt records. Static maps keyed by collection name hold update
 * and load listeners, and a static queue holds item types whose cached rows removeRequestedItems
 * wipes and reloads.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionItemUpdateListener;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.dal.dto.CollectionUpdateListener;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;

/**
 * All members are static and no state is kept per instance, so every caller shares the listener
 * maps and the removal queue declared below.
 */
public class CollectionManager {
    /**
     * 1000 * 60 is 60,000 milliseconds; the int product is widened to long, and at this size it
     * cannot overflow.
     */
    public static final long ONE_MINUTE_IN_MILLIS = 1000 * 60;
    private static final String TAG = CollectionManager.class.getSimpleName();

    /**
     * Holds the item classes whose cached rows removeRequestedItems deletes;
     * addRemoveOnStartItemsByType skips a class that is already queued, so each class appears at
     * most once.
     */
    private static LinkedBlockingQueue<Class<? extends RealmObject>> removingOnStartItemTypes = new LinkedBlockingQueue<>();

    /**
     * Two-level lookup: collection name, then item id, then the listeners for that one item;
     * notifyCollectionItemUpdate reads it after items are saved or deleted.
     */
    private static LinkedBlockingMap<String, Map<String, List<CollectionItemUpdateListener>>> itemUpdateListeners = new LinkedBlockingMap<>();
    /**
     * Listeners for "collection changed" events, keyed by collection name; a list is created the
     * first time a listener is added for a name.
     */
    private static LinkedBlockingMap<String, List<CollectionUpdateListener>> collectionUpdateListeners = new LinkedBlockingMap<>();
    /**
     * Same shape as the update map, but fired by notifyCollectionLoaded; both maps call
     * onCollectionUpdate on their listeners.
     */
    private static LinkedBlockingMap<String, List<CollectionUpdateListener>> collectionLoadListeners = new LinkedBlockingMap<>();

    /**
     * Describes ArrayList<itemType> for Gson when the element class is only known at run time,
     * which a TypeToken cannot express because it needs the type at compile time;
     * parseCollectionItems builds one per parse.
     */
    static class ListParameterizedType implements ParameterizedType {
        private Type type;

        public ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // The only type argument is the element class passed to the constructor, so Gson
            // deserializes each array entry as that class.
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            // A top-level type has no owner, so null is returned.
            return null;
        }

        @Override
        public Type getRawType() {
            // The raw type tells Gson which collection class to build: an ArrayList.
            return ArrayList.class;
        }

        /**
         * Null-aware equality: two nulls are equal, and a null never equals a non-null value.
         */
        static boolean eq(Object o1, Object o2) {
            return o1 == null ? o2 == null : o1.equals(o2);
        }

        /**
         * Used to compare ParametrizedType by raw type and owner type.
         */
        @Override
        public boolean equals(Object other) {
            // The instanceof test already rejects null and any other ParameterizedType
            // implementation, including Gson's own type objects.
            if (other == null || !(other instanceof ListParameterizedType)) {
                return false;
            }
            ListParameterizedType that = (ListParameterizedType) other;
            if (!eq(this.getRawType(), that.getRawType())) {
                return false;
            }
            if (!eq(this.getOwnerType(), that.getOwnerType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Starts preloading through PreloadCollectionManager with no completion callback.
     */
    public static void preloadCollections() {
        PreloadCollectionManager.preloadCollections();
    }

    /**
     * The closure is passed on to the preload manager, which decides when it runs.
     */
    public static void preloadCollections(ExecuteOnViewClosure onUpdateComplete) {
        PreloadCollectionManager.preloadCollections(onUpdateComplete);
    }

    /**
     * Загрузка обновленных коллекций
     */
    public static void updateExpiredCache() {
        // Only collections whose strategy is preload are considered, because only they keep a full
        // local copy that can expire.
        List<DataSettings> dataSettings = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);
        if (dataSettings == null || dataSettings.isEmpty()) {
            return;
        }
        List<DataSettings> settingsForUpdating = new ArrayList<>();
        for (DataSettings collection : dataSettings) {
            // A collection already in the preload queue is skipped because it is being loaded
            // anyway; a collection that has not expired is skipped because its cache is still
            // current.
            if (!PreloadCollectionManager.hasCollectionInQueue(collection.getCollectionName())
                    && PreloadCollectionManager.isCollectionExpired(collection.getCollectionName())) {
                settingsForUpdating.add(collection);
            }
        }
        if (!dataSettings.isEmpty()) {
            PreloadCollectionManager.preloadCollections(settingsForUpdating,true);
        }
    }

    /**
     * Очистка информации и кэша коллекций
     */
    public static void clearCache() {
        // The preload manager's own state is cleared first, then the on-demand bookkeeping rows,
        // and finally each collection's settings and items.
        PreloadCollectionManager.clear();
        DataBaseManager.getInstance().deleteAll(OnDemandInfo.class);
        DataBaseManager.getInstance().deleteAll(OnDemandItemInfo.class);
        // Unlike updateExpiredCache, this takes every collection whatever its caching strategy.
        List<DataSettings> dataSettings = DataSettingsManager.getDataSettings();
        if (dataSettings == null || dataSettings.isEmpty()) {
            return;
        }
        for (DataSettings collection : dataSettings) {
            // The collection type is required because it supplies the object class whose rows are
            // deleted; entries without one are left unchanged.
            if (collection != null && collection.getCollectionType() != null) {
                // Both timestamps are set to Date(0), the oldest value a Date can hold here, and
                // the settings are saved before the collection's items are deleted.
                collection.setUpdateTime(new Date(0));
                collection.setUpdatedAt(new Date(0));
                DataBaseManager.getInstance().addOrUpdate(collection);
                DataBaseManager.getInstance().deleteItems(collection.getCollectionType().getObjectType(), collection.getCollectionName());
            }
        }
    }

    /**
     * Получить ID-коллекций по имени типа
     *
     * @param collectionType - обязательный критерий
     * @return - список имен коллекций
     */
    @Nullable
    public static List<String> getCollectionIdsByType(@Nonnull CollectionType collectionType) {
        // Returns null only when there are no settings at all; when settings exist but none match
        // the type, an empty list is returned.
        List<DataSettings> dataSettings = DataSettingsManager.getDataSettings();
        if (dataSettings == null || dataSettings.isEmpty()) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (DataSettings collection : dataSettings) {
            if (collection == null || collection.getCollectionType() == null) {
                continue;
            }
            // The contains check drops duplicate names, so two settings entries with the same name
            // and type give one id.
            if (collection.getCollectionType().equals(collectionType) && !result.contains(collection.getCollectionName())) {
                result.add(collection.getCollectionName());
            }
        }
        return result;
    }

    /**
     * Метод для получения списка элементов с параметрами по умолчанию
     * Для получения элементов с параметрами «take», «skip», «запросом» или др. см. {@link #getItems(Class, String, BaseQuery)}
     *
     * @param itemClass      - обязательный критерий
     * @param collectionName - обязательный критерий
     * @return - список загруженных элементов
     */
    @Nullable
    public static <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName) {
        // Passes a null query, which the three-argument overload treats as default parameters.
        return getItems(itemClass, collectionName, null);
    }

    /**
     * На основе настроек коллекции для неё выбирается стратегия кэширования.
     * Данные возвращаются либо с сервера, либо из кэша
     *
     * @param itemClass      - обязательный критерий
     * @param collectionName - обязательный критерий
     * @param query          - необязательный критерий. Если указать null, то будут возвращены элементы с параметрами по умолчанию
     * @return - список загруженных элементов
     */
    @Nullable
    public static <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable BaseQuery query) {
        // Marks the call as not coming from an update request.
        return getItems(itemClass, collectionName, query, false);
    }

    /**
     * Данные возвращаются либо с сервера, либо из кэша
     *
     * @param itemClass         - обязательный критерий
     * @param collectionName    - обязательный критерий
     * @param query             - необязательный критерий. Если указать null, то будут возвращены элементы с параметрами по умолчанию
     * @param fromUpdateRequest - признак запроса на обновление, передаётся в менеджеры коллекций
     * @return - список загруженных элементов
     */
    @Nullable
    public static <T extends RealmObject> List<T> getItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable BaseQuery query,
                                                          boolean fromUpdateRequest) {
        // An unknown collection name leaves items null, and so does any strategy not matched
        // below.
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        List<T> items = null;
        if (dataSettings != null) {
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand: {
                    // On-demand: the query is put into the request body, and the on-demand manager
                    // decides between its cache and the server.
                    items = OnDemandCollectionManager.loadOnDemandCollectionItems(itemClass, dataSettings, prepareRequest(dataSettings, query), query, fromUpdateRequest);
                    break;
                }
                case preload: {
                    // Preload: if the collection is queued, the call blocks until that load ends;
                    // otherwise an expiration check runs first, which may refresh the collection,
                    // so the database read below sees current rows.
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        GarnetecLogger.logInfo("DBG CM","\n(getItems) Check expiration for preload collection:" + dataSettings.getCollectionName());
                        PreloadCollectionManager.checkExpirationAndUpdate(itemClass, dataSettings, fromUpdateRequest);
                    }
                    // The query is applied by the database manager to the local rows, so paging
                    // and filters never reach the server for preload collections.
                    items = DataBaseManager.getInstance().getItems(itemClass, collectionName, query);
                    break;
                }
                case noCache: {
                    // No-cache: a blocking server load with isUpdateItem false, so a network error
                    // opens a retry dialog and this call waits for the user's answer.
                    CollectionUpdateInfo updateInfo = loadCollection(itemClass, dataSettings, prepareRequest(dataSettings,query), false);
                    List<RealmObject> awaitItems = (updateInfo != null) ? updateInfo.getUpdated() : null;
                    // An empty or failed load returns null rather than an empty list, so callers
                    // cannot tell "no items" from "error".
                    if (awaitItems != null && awaitItems.size() > 0) {
                        items = new LinkedList<>();
                        // An unchecked cast: the parsed items were built with itemClass by
                        // parseCollectionItems, so their runtime class is assumed to match T.
                        items.addAll((List<T>)awaitItems);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Метод для получения записи по id и по имени коллекции
     *
     * @param itemClass      - обязательный критерий
     * @param itemId         - обязательный критерий
     * @param collectionName - обязательный критерий
     * @return - загруженный элемент
     */
    @Nullable
    public static <T extends RealmObject> T getItem(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nonnull String itemId) {
        // Delegates with fromUpdateRequest false, so a preload item missing locally may trigger
        // one forced refresh, as traced in the four-argument overload.
        return getItem(itemClass, collectionName, itemId, false);
    }

    @Nullable
    public static <T extends RealmObject> T getItem(@Nonnull Class<T> itemClass, @Nonnull final String collectionName, @Nonnull final String itemId,
                                                    boolean fromUpdateRequest) {
        // The settings are final because the inner logic reads them; a null lookup skips straight
        // to a null result.
        final DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        DataBaseItem awaitItem = null;
        if (dataSettings != null) {
            // Set only for a preload collection that is neither queued nor expired, when this call
            // is not an update request. If the item is then missing locally, the method calls
            // itself with fromUpdateRequest true, which forces checkExpirationAndUpdate. On that
            // second call loadFromServer stays false, so the recursion goes at most one level
            // deep.
            boolean loadFromServer = false;
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand: {
                    // On-demand lookups by id are handled entirely by the on-demand manager, which
                    // receives the update flag.
                    awaitItem = OnDemandCollectionManager.getItem(itemClass, dataSettings, itemId, fromUpdateRequest);
                    break;
                }
                case preload: {
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        // An expired collection, or an explicit update request, refreshes through
                        // the preload manager before the local read.
                        if (PreloadCollectionManager.isCollectionExpired(dataSettings.getCollectionName()) || fromUpdateRequest) {
                            GarnetecLogger.logInfo("DBG CM","\n(getItem) Check expiration for preload collection:" + dataSettings.getCollectionName());
                            PreloadCollectionManager.checkExpirationAndUpdate(itemClass, dataSettings, fromUpdateRequest);
                        } else {
                            loadFromServer = true;
                        }
                    }
                    // Preload collection items are read as DataBaseItem so they can be checked for
                    // the removal marker below.
                    awaitItem = (DataBaseItem) DataBaseManager.getInstance().getItem(itemClass, itemId, collectionName);
                    if (awaitItem == null && loadFromServer) {
                        return getItem(itemClass, collectionName, itemId, true);
                    }
                    break;
                }
                case noCache: {
                    // No-cache: always a blocking server fetch; isUpdateItem false means a 404 or
                    // other error leads to a retry dialog.
                    awaitItem = loadItem(dataSettings, itemId, false);
                    break;
                }
            }
        }
        T item = null;
        // loadItem returns a RemovingFromBaseItem marker when the server answered 404 and the user
        // declined a retry; that marker, like a missing item, is reported as null.
        if (awaitItem != null && !(awaitItem instanceof RemovingFromBaseItem)) {
            try {
                // A class mismatch between the found item and itemClass is logged and yields null
                // instead of propagating.
                item = itemClass.cast(awaitItem);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return item;
    }

    /***
     * Получение общего количества записей в коллекции, для настроенного типа кеширования
     * На основе настроек коллекции для неё выбирается стратегия кэширования.
     * Данные возвращаются либо с сервера, либо из кэша
     *
     * @param itemClass      - обязательный критерий
     * @param collectionName - обязательный критерий
     * @param query          - необязательный критерий. Если указать null, то будут возвращены элементы с параметрами по умолчанию
     * @return - if count == 0 нет элементов или ошибка
     */
    public static <T extends RealmObject> int getItemsCount(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable BaseQuery query) {
        // The query is turned into a count query before any routing; a null query stays null and
        // is passed on as is.
        if (query != null) {
            query = query.count();
        }
        int count = 0;
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        if (dataSettings == null) {
            // Zero is also the answer for an unknown collection, so callers cannot tell "unknown"
            // from "empty".
            return count;
        }
        switch (dataSettings.getDataCachingStrategy()) {
            case preload: {
                if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                    PreloadCollectionManager.waitForPreloadCollection(collectionName);
                } else {
                    GarnetecLogger.logInfo("DBG CM", "\n(getItemsCount) Check expiration for preload collection:" + dataSettings.getCollectionName());
                    // Always called with fromUpdateRequest false, so only an expired collection is
                    // refreshed before counting.
                    PreloadCollectionManager.checkExpirationAndUpdate(itemClass, dataSettings, false);
                }
                // Preload counts come from the local database using the count query, so they
                // reflect cached rows only.
                count = DataBaseManager.getInstance().getItemsCount(itemClass, collectionName, query);
                break;
            }
            // Both on-demand and no-cache collections ask the server for the count through the
            // same request helper; a strategy matched by no case returns 0.
            case onDemand:
            case noCache: {
                count = OnDemandCollectionManager.loadItemsCount(prepareRequest(dataSettings,query));
                break;
            }
        }
        return count;
    }

    //server requests

    /**
     * Метод загружает информацию об обновлении элемента с сервера
     *
     * @param collectionName - обязательный критерий
     * @param itemId         - обязательный критерий
     * @return - информация об обновлении элемента
     */
    @Nullable
    public static ItemUpdateInfo getItemUpdateInfo(@Nonnull String collectionName, @Nonnull String itemId) {
        // Builds one ItemUpdateInfo from whichever source the collection's strategy uses; null
        // settings give a null result.
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        String updatedAt = null;
        if (collection != null) {
            switch (collection.getDataCachingStrategy()) {
                case onDemand: {
                    // The two boolean flags are passed to the on-demand manager unchanged.
                    updatedAt = OnDemandCollectionManager.getOnDemandItemUpdatedAt(collection, itemId, false, true);
                    break;
                }
                case preload: {
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        // Preload reads use the object type from the collection type, so a preload
                        // collection must have a collection type or this line throws.
                        PreloadCollectionManager.checkExpirationAndUpdate(collection.getCollectionType().getObjectType(), collection, false);
                    }
                    DataBaseItem loadedItem = (DataBaseItem) DataBaseManager.getInstance().getItem(collection.getCollectionType().getObjectType(), itemId, collectionName);
                    if (loadedItem != null) {
                        updatedAt = loadedItem.getUpdatedAt();
                    }
                    break;
                }
                case noCache: {
                    // loadItemUpdatedAt never returns null: it returns an empty string when
                    // nothing was found or on most errors, and "-1" on 404, so this path always
                    // yields an ItemUpdateInfo, possibly with one of those values.
                    updatedAt = loadItemUpdatedAt(collection, itemId);
                    break;
                }
            }
        }
        ItemUpdateInfo itemUpdateInfo = null;
        // A null updatedAt (unknown collection, preload item missing, or on-demand manager
        // returning null) gives a null result instead of a record.
        if (updatedAt != null) {
            itemUpdateInfo = new ItemUpdateInfo();
            itemUpdateInfo.setId(itemId);
            itemUpdateInfo.setUpdatedAt(updatedAt);
        }
        return itemUpdateInfo;
    }

    /**
     * Метод загружает информацию об обновлении элементов с сервера
     *
     * @param collectionName - обязательный критерий
     * @param queries        - обязательный критерий
     * @return - информация об обновлении элементов
     */
    @Nullable
    public static <T extends RealmObject> List<UpdateInfo> getItemsUpdateInfo(@Nonnull String collectionName, @Nullable LinkedList<OrderedQuery> queries) {
        // Null or empty query lists return null, while a known collection with nothing found
        // returns an empty list.
        List<UpdateInfo> result = new LinkedList<>();
        if (queries == null || queries.isEmpty()) {
            return null;
        }
        // Only the first and last pages are used: the first supplies filters and order, and the
        // last supplies how far the pages reach.
        OrderedQuery lastQuery = queries.getLast();
        OrderedQuery firstQuery = queries.getFirst();
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        if (collection != null) {
            Integer skip = lastQuery.getSkipCount();
            Integer take = lastQuery.getTakeCount();
            // The first query is copied so that widening its take below does not change the
            // caller's query object.
            firstQuery = new OrderedQuery(firstQuery);
            // The merged query reads from the first page's skip up to the end of the last page.
            // For example, a last page with skip 40 and take 20 sets take to 60, so a first page
            // with skip 0 covers rows 0 to 59 in one request.
            if (skip != null && take != null) {
                firstQuery.take(skip + take);
            }
            switch (collection.getDataCachingStrategy()) {
                case onDemand: {
                    // The server is asked only if at least one page's on-demand info has expired;
                    // the loop stops at the first expired page. When none has expired the result
                    // stays empty rather than holding cached info.
                    boolean shouldRequestData = false;
                    for (BaseQuery query : queries) {
                        shouldRequestData = OnDemandCollectionManager.onDemandItemsInfoExpired(collection, prepareRequest(collection, query));
                        if (shouldRequestData) {
                            break;
                        }
                    }
                    if (shouldRequestData) {
                        // isUpdateItem true means a network error only shows a message and returns
                        // empty, with no retry dialog.
                        result.addAll(getItemsUpdateInfo(collection, firstQuery, true));
                    }
                    break;
                }
                case preload: {
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(collection.getCollectionType().getObjectType(), collection, false);
                    }
                    // Preload update info is built from local rows with the widened query, after
                    // waiting for or refreshing the collection.
                    List<? extends RealmObject> items = DataBaseManager.getInstance().getItems(collection.getCollectionType().getObjectType(), collectionName, firstQuery);
                    for (int i = 0; i < items.size(); i++) {
                        // Rows that are not DataBaseItem have no id or updatedAt to report and are
                        // skipped.
                        if (items.get(i) instanceof DataBaseItem) {
                            DataBaseItem cachedItem = (DataBaseItem) items.get(i);
                            // An anonymous ItemUpdateInfo subclass whose initializer block copies
                            // the cached row's id and updatedAt; cachedItem is effectively final,
                            // so the block can capture it.
                            result.add(new ItemUpdateInfo() {
                                {
                                    setId(cachedItem.getId());
                                    setUpdatedAt(cachedItem.getUpdatedAt());
                                }
                            });
                        }
                    }
                    break;
                }
                case noCache: {
                    // No-cache always asks the server, using the merged query and the no-retry
                    // error mode.
                    result.addAll(getItemsUpdateInfo(collection, firstQuery, true));
                    break;
                }
            }
        }
        return result;
    }

    @Nullable
    public static List<UpdateInfo> getItemsUpdateInfo(@Nonnull String collectionName, @Nullable OrderedQuery query) {
        // Single-query variant: the same routing as the list overload, but the query is used
        // unchanged and no paging merge takes place.
        List<UpdateInfo> result = new LinkedList<>();
        if (query == null) {
            return null;
        }
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        if (collection != null) {
            switch (collection.getDataCachingStrategy()) {
                case onDemand: {
                    // On-demand update info comes from the OnDemandInfo the on-demand manager
                    // returns for this request; its two boolean flags are both false here.
                    OnDemandInfo info = OnDemandCollectionManager.getOnDemandInfo(collection, prepareRequest(collection, query), false, false);
                    // The items list of a non-null info is assumed to be non-null; an empty list
                    // adds nothing.
                    if (info != null && !info.getItems().isEmpty()) {
                        for (OnDemandItemInfo cachedItem : info.getItems()) {
                            result.add(new ItemUpdateInfo() {
                                {
                                    setId(cachedItem.getId());
                                    setUpdatedAt(cachedItem.getUpdatedAt());
                                }
                            });
                        }
                    }
                    break;
                }
                case preload: {
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(collection.getCollectionType().getObjectType(), collection, false);
                    }
                    // Reads local rows with the caller's query, after the preload wait or
                    // expiration check.
                    List<? extends RealmObject> items = DataBaseManager.getInstance().getItems(collection.getCollectionType().getObjectType(), collectionName, query);
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof DataBaseItem) {
                            DataBaseItem cachedItem = (DataBaseItem) items.get(i);
                            result.add(new ItemUpdateInfo() {
                                {
                                    setId(cachedItem.getId());
                                    setUpdatedAt(cachedItem.getUpdatedAt());
                                }
                            });
                        }
                    }
                    break;
                }
                case noCache: {
                    // No-cache goes to the server with isUpdateItem true, so errors show a message
                    // and give an empty result.
                    result.addAll(getItemsUpdateInfo(collection, query, true));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Метод загружает информацию об обновлении элементов (batch) с сервера
     *
     * @param collectionName - обязательный критерий
     * @param queries        - обязательный критерий
     * @return - информация об обновлении элементов
     */
    @Nullable
    public static <T extends RealmObject> List<UpdateInfo> getBatchItemsUpdateInfo(@Nonnull String collectionName, @Nullable LinkedList<OrderedQuery> queries) {
        // Unlike getItemsUpdateInfo, pages are not merged: the server path sends every query in
        // one batch request, and the preload path runs each query locally, so overlapping pages
        // can yield the same id more than once.
        List<UpdateInfo> result = new LinkedList<>();
        if (queries == null || queries.isEmpty()) {
            return null;
        }
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        if (collection != null) {
            // Declared outside the switch but only the on-demand case sets it; the loop stops at
            // the first expired page.
            boolean shouldRequestData = false;
            switch (collection.getDataCachingStrategy()) {
                case onDemand: {
                    for (BaseQuery query : queries) {
                        shouldRequestData = OnDemandCollectionManager.onDemandItemsInfoExpired(collection, prepareRequest(collection, query));
                        if (shouldRequestData) {
                            break;
                        }
                    }
                    if (shouldRequestData) {
                        // All queries go to the server in one batch only when some page has
                        // expired; otherwise the result stays empty.
                        result.addAll(getBatchItemsUpdateInfo(collection, queries, true));
                    }
                    break;
                }
                case preload: {
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(collection.getCollectionType().getObjectType(), collection, false);
                    }
                    // Each page is queried separately against the local database, and the results
                    // are appended in query order.
                    for (OrderedQuery query : queries) {
                        List<? extends RealmObject> items = DataBaseManager.getInstance().getItems(collection.getCollectionType().getObjectType(), collectionName, query);
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof DataBaseItem) {
                                DataBaseItem cachedItem = (DataBaseItem) items.get(i);
                                result.add(new ItemUpdateInfo() {
                                    {
                                        setId(cachedItem.getId());
                                        setUpdatedAt(cachedItem.getUpdatedAt());
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case noCache: {
                    result.addAll(getBatchItemsUpdateInfo(collection, queries, true));
                    break;
                }
            }
        }
        return result;
    }

    //ref collection

    public static <T extends RealmObject> List<T> getItemsByRef(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nonnull String refName) {
        // Passes a null query to the four-argument overload.
        return getItemsByRef(itemClass, collectionName, refName, null);
    }

    public static <T extends RealmObject> List<T> getItemsByRef(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nonnull String refName, @Nullable BaseQuery query) {
        //TODO: implement
        return null;
    }

    /**
     * Метод для получения коллекции, на которую указывает переданный референс, с параметрами по умолчанию
     *
     * @param itemClass      - обязательный критерий
     * @param collectionName - обязательный критерий
     * @param refName        - обязательный критерий
     * @return - список загруженных элементов
     */
    @Nullable
    public static <T extends RealmObject> List<T> getRefCollectionItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable String refName) {
        // Delegates with a null query, so the referenced collection is read with default
        // parameters.
        return getRefCollectionItems(itemClass, collectionName, refName, null);
    }

    /**
     * Метод для получения коллекции, на которую указывает переданный референс
     *
     * @param itemClass      - обязательный критерий
     * @param collectionName - обязательный критерий
     * @param refName        - обязательный критерий
     * @param query          - необязательный критерий
     * @return - список загруженных элементов
     */
    @Nullable
    public static <T extends RealmObject> List<T> getRefCollectionItems(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable String refName,
                                                                      @Nullable BaseQuery query) {
        // The reference is resolved to the name of another collection; an unresolved reference
        // returns null without any load.
        String refCollectionName = ReferencesManager.getReferencedCollectionName(collectionName, refName);
        if (refCollectionName == null) {
            return null;
        }
        // The referenced collection is read under its own caching strategy, so itemClass must
        // match that collection's item type, not the source collection's.
        return getItems(itemClass, refCollectionName, query);
    }

    /**
     * Метод возвращает json-объект элементов с дополнительной информацией
     *
     * @param preparedRequest - запрос с обязательными критериями
     * @param isUpdateItem    - при ошибке показать ошибку сети без предложения повторить запрос
     * @return - json-объект
     */
    @Nullable
    public static JsonArray loadItemsUpdateInfo(@Nonnull final RestServiceRequest preparedRequest, final boolean isUpdateItem) {
        // Single-element arrays let the anonymous listener write results, because captured locals
        // must be effectively final.
        final JsonArray[] result = {null};
        // The wait flag, not the notify alone, ends the wait: it covers a response that arrives
        // before this thread starts waiting and any spurious wakeup.
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        // The caller's body query is kept so it can be put back on the shared request object after
        // the call.
        BaseQuery query = preparedRequest.getQuery();
        OrderedQuery searchQuery;
        // The query is copied so that the include and take changes below do not alter the caller's
        // query.
        searchQuery = new OrderedQuery(query);
        // Only id and updatedAt are requested, which is all that ItemUpdateInfo parsing needs.
        searchQuery.include("id", "updatedAt");
        // A query without a take count gets take(-1), the same value loadCollection adds as a
        // parameter when no take is given.
        if (searchQuery.getTakeCount() == null) {
            searchQuery.take(-1);
        }
        // The request object is changed in place; the original body is restored only after the
        // wait ends.
        preparedRequest.setBodyQuery(searchQuery);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String method, @Nonnull final RestServiceRequestResult requestResult) {
                // Every write to the shared arrays happens while holding the monitor, so the
                // waiting thread sees them once it wakes.
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            // A response that is not a JSON array fails the cast; the failure is
                            // logged and the result stays null, but the wait still ends.
                            result[0] = (JsonArray) new JsonParser().parse(requestResult.getResponse());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        // 401 and 404 end the wait with a null result and show no dialog.
                        switch (requestResult.getResponseCode()) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            case HttpURLConnection.HTTP_NOT_FOUND: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            default: {
                                // With isUpdateItem true an error shows a plain network message
                                // and returns null. With false a retry dialog opens, and the
                                // waiting thread keeps blocking until the user chooses.
                                if (isUpdateItem) {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                } else {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                // A retry runs a full nested blocking call while
                                                // this monitor is held, on a request whose listener
                                                // was cleared first, and that call's result replaces
                                                // this one.
                                                result[0] = loadItemsUpdateInfo(preparedRequest.clearListener(), isUpdateItem);
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                            // Declining the retry ends the wait with a null
                                            // result.
                                            synchronized (monitor) {
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, preparedRequest, requestResult);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The caller blocks here until one of the branches above clears the flag.
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop waits again, so an interrupt alone does
                    // not end the call.
                    GarnetecLogger.logError(TAG, e);
                }
            }
            // Puts back the caller's original body query, undoing the change made before sending.
            preparedRequest.setBodyQuery(query);
            return result[0];
        }
    }

    /**
     * Метод возвращает json-объект batch запроса
     *
     * @param preparedRequest - запрос с обязательными критериями
     * @param isUpdateItem    - при ошибке показать ошибку сети без предложения повторить запрос
     * @return - json-объект
     */
    @Nullable
    public static JsonArray loadBatchRequest(@Nonnull final RestServiceRequest preparedRequest, final boolean isUpdateItem) {
        // Same blocking pattern as loadItemsUpdateInfo, but the request body is sent exactly as
        // the caller built it and is not restored afterwards.
        final JsonArray[] result = {null};
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String method, @Nonnull final RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            // The batch response must be a JSON array; any other shape is logged
                            // and returns null.
                            result[0] = (JsonArray) new JsonParser().parse(requestResult.getResponse());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        switch (requestResult.getResponseCode()) {
                            // 401 and 404 end the wait with null and show no dialog, as in the
                            // other loaders.
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            case HttpURLConnection.HTTP_NOT_FOUND: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            default: {
                                // isUpdateItem selects between a plain error message (true) and a
                                // retry dialog that keeps the caller blocked (false).
                                if (isUpdateItem) {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                } else {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                // A retry resends the same batch request with its
                                                // listener cleared and waits for that nested call
                                                // while holding the monitor.
                                                result[0] = loadBatchRequest(preparedRequest.clearListener(), isUpdateItem);
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                            synchronized (monitor) {
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, preparedRequest, requestResult);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The caller blocks until the listener or a dialog choice clears the flag; interrupts are
        // logged and the wait resumes.
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return result[0];
        }
    }

    @Nonnull
    static RestServiceRequest prepareRequest(@Nonnull final DataSettings collection, @Nullable final BaseQuery query) {
        // Each call builds a new collection request; a null query is set as the body as is and is
        // not replaced by defaults.
        RestServiceRequest collectionRequest = GarnetecServiceClient.loadCollectionWithQuery(collection.getCollectionName());
        collectionRequest.setBodyQuery(query);
        return collectionRequest;
    }

    /**
     * Загрузка информации об обновлении элементов коллекции
     *
     * @param collection   - обязательный параметр
     * @param query        - обязательный параметр
     * @param isUpdateItem - при ошибке показать ошибку сети без предложения повторить запрос
     * @return - информация об обновлении элементов коллекции
     */
    @Nonnull
    private static List<ItemUpdateInfo> getItemsUpdateInfo(@Nonnull final DataSettings collection, @Nonnull final BaseQuery query, final boolean isUpdateItem) {
        // Never returns null: a null, empty or unparsable server response gives an empty list.
        final List<ItemUpdateInfo> result = new LinkedList<>();
        // The request is built here, so the body rewrite and restore inside loadItemsUpdateInfo
        // only touch this private request.
        JsonArray items = loadItemsUpdateInfo(prepareRequest(collection,query), isUpdateItem);
        if (items != null && items.size() > 0) {
            try {
                // Each array entry is expected to carry id and updatedAt fields, which Gson maps
                // onto ItemUpdateInfo; a parse failure is logged and the list stays empty.
                List<ItemUpdateInfo> parsedItem = new Gson().fromJson(items, new TypeToken<List<ItemUpdateInfo>>() {
                }.getType());
                if (parsedItem != null) {
                    result.addAll(parsedItem);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return result;
    }

    /**
     * Загрузка информации об обновлении элементов коллекции (batch)
     *
     * @param collection   - обязательный параметр
     * @param queries      - обязательный параметр
     * @param isUpdateItem - при ошибке показать ошибку сети без предложения повторить запрос
     * @return - информация об обновлении элементов коллекции
     */
    @Nonnull
    private static List<ItemUpdateInfo> getBatchItemsUpdateInfo(@Nonnull final DataSettings collection, @Nonnull LinkedList<OrderedQuery> queries, boolean isUpdateItem) {
        // Builds one batch request from all pages and flattens the per-query answers into one list
        // in query order.
        List<ItemUpdateInfo> result = new LinkedList<>();
        List<BaseQuery> baseQueries = new LinkedList<>();
        OrderedQuery searchQuery;
        for (OrderedQuery query : queries) {
            // Each page is copied and limited to id and updatedAt, with take(-1) when no take is
            // set, matching what loadItemsUpdateInfo does for a single query.
            searchQuery = new OrderedQuery(query);
            searchQuery.include("id", "updatedAt");
            if (searchQuery.getTakeCount() == null) {
                searchQuery.take(-1);
            }
            baseQueries.add(searchQuery);
        }
        RestServiceRequest batchRequest = GarnetecServiceClient.loadCollectionWithBatchQuery(collection.getCollectionName());
        // The whole list of rewritten queries becomes the batch body of one request.
        batchRequest.setBatchBodyQuery(baseQueries);
        JsonArray batchResult = loadBatchRequest(batchRequest, isUpdateItem);
        if (batchResult != null && batchResult.size() > 0) {
            try {
                // The response is an array with one object per query, each holding a list and a
                // count; only the lists are used.
                List<BatchRequestResultObject<ItemUpdateInfo>> cachedInfo = new Gson().fromJson(batchResult, new TypeToken<List<BatchRequestResultObject<ItemUpdateInfo>>>() {
                }.getType());
                if (cachedInfo != null && cachedInfo.size() > 0) {
                    for (BatchRequestResultObject<ItemUpdateInfo> requestResultObject : cachedInfo) {
                        // A null list in one entry makes addAll throw; that is caught below, so
                        // the result keeps the entries added before it.
                        result.addAll(requestResultObject.getList());
                    }
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return result;
    }

    //Notify

    public static void notifyCollectionUpdate(@Nonnull String collectionName) {
        // Listeners run on the calling thread in the order they were added. A listener that adds
        // or removes listeners for the same collection during the callback changes the LinkedList
        // being iterated, which throws ConcurrentModificationException.
        if (collectionUpdateListeners.containsKey(collectionName)) {
            for (CollectionUpdateListener updateListener : collectionUpdateListeners.get(collectionName)) {
                updateListener.onCollectionUpdate();
            }
        }
    }

    public static void addCollectionUpdateListener(@Nonnull String collectionName, CollectionUpdateListener updateListener) {
        // The list is created on first use; adding the same listener twice stores it twice, and it
        // is then called twice.
        if (!collectionUpdateListeners.containsKey(collectionName)) {
            collectionUpdateListeners.put(collectionName, new LinkedList<CollectionUpdateListener>());
        }
        collectionUpdateListeners.get(collectionName).add(updateListener);
    }

    public static void removeCollectionUpdateListener(@Nonnull String collectionName, CollectionUpdateListener updateListener) {
        // Removes only the first matching entry; an emptied list stays in the map.
        if (collectionUpdateListeners.containsKey(collectionName)) {
            collectionUpdateListeners.get(collectionName).remove(updateListener);
        }
    }

    public static void notifyCollectionLoaded(@Nonnull String collectionName) {
        // Load listeners share the CollectionUpdateListener interface, so they are also called
        // through onCollectionUpdate.
        if (collectionLoadListeners.containsKey(collectionName)) {
            for (CollectionUpdateListener loadListener : collectionLoadListeners.get(collectionName)) {
                loadListener.onCollectionUpdate();
            }
        }
    }

    public static void addCollectionLoadedListener(@Nonnull String collectionName, CollectionUpdateListener updateListener) {
        // Lazily creates the list for this name, as addCollectionUpdateListener does for the
        // update map.
        if (!collectionLoadListeners.containsKey(collectionName)) {
            collectionLoadListeners.put(collectionName, new LinkedList<CollectionUpdateListener>());
        }
        collectionLoadListeners.get(collectionName).add(updateListener);
    }

    public static void removeCollectionLoadedListener(@Nonnull String collectionName, CollectionUpdateListener updateListener) {
        // A name with no registered list is ignored.
        if (collectionLoadListeners.containsKey(collectionName)) {
            collectionLoadListeners.get(collectionName).remove(updateListener);
        }
    }

    private static void notifyCollectionItemUpdate(@Nonnull DataBaseItem item) {
        // Both the collection name and the item id must be registered, so notifications are per
        // item, not per collection.
        if (itemUpdateListeners.containsKey(item.getCollectionName()) && itemUpdateListeners.get(item.getCollectionName()).containsKey(item.getId())) {
            for (CollectionItemUpdateListener updateListener : itemUpdateListeners.get(item.getCollectionName()).get(item.getId())) {
                //noinspection unchecked
                try {
                    // Each listener casts the item to its own declared type; a mismatch is logged,
                    // and the remaining listeners still run.
                    updateListener.onItemUpdate(updateListener.getItemType().cast(item));
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    //DB interactions

    /**
     * Метод загружает обновленные элементы заданной коллекции
     *
     * @param itemType        - обязательный критерий
     * @param collectionSettings     - обязательный критерий
     * @param preparedRequest - запрос с обязательными критериями
     * @param isUpdateItem    - при ошибке показать ошибку сети без предложения повторить запрос
     * @param <T>             - тип получаемых элементов
     * @return - обновленные элементы
     */
    @Nullable
    protected static <T extends RealmObject> CollectionUpdateInfo<T> loadCollection(@Nonnull final Class<T> itemType, @Nonnull final DataSettings collectionSettings,
                                                                                  @Nonnull final RestServiceRequest preparedRequest,
                                                                                  final boolean isUpdateItem) {
        // Result holder for the anonymous listener, filled either by the parsed response or by a
        // retry's nested call.
        final CollectionUpdateInfo[] collectionItems = new CollectionUpdateInfo[1];
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        final String collectionName = collectionSettings.getCollectionName();
        // The take parameter is added as a URL parameter only when it is missing and there is no
        // body query, since a body query carries its own take.
        if (!preparedRequest.getRequestParameters().containsKey("take") && !preparedRequest.isBodyQuery()) {
            preparedRequest.addParameter("take", "-1");
        }
        GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Send update request for collection:" + collectionSettings.getCollectionName());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String method, @Nonnull final RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonElement recordsUpdateInfo = new JsonParser().parse(requestResult.getResponse());
                            // The settings are looked up again by name when the response arrives,
                            // so the object updated is the stored one and not necessarily the
                            // collectionSettings argument.
                            DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
                            // The items are assigned before the updatedAt step, so a failure there
                            // is logged but still returns the parsed items.
                            collectionItems[0] = parseCollectionItems(itemType, requestResult.getResponse(), collection);
                            // On-demand responses carry no collection-level timestamp, so only the
                            // other strategies copy the response's updatedAt into the settings.
                            if (collection.getDataCachingStrategy() != DataCachingStrategy.onDemand){
                                // The new timestamp is set only on the in-memory settings;
                                // saveCollection is what writes settings to the database.
                                collection.setUpdatedAt(recordsUpdateInfo.getAsJsonObject().get("updatedAt").getAsString());
                            }
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        switch (requestResult.getResponseCode()) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            case HttpURLConnection.HTTP_NOT_FOUND: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            default: {
                                // Any error other than 401 and 404 is logged with its web
                                // exception before the dialog choice.
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                if (isUpdateItem) {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                } else {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                GarnetecLogger.logInfo("DBG CM","\n(loadCollection) call load collection for:" + collectionSettings.getCollectionName());
                                                // Retrying repeats the whole load with the same
                                                // settings and a listener-cleared request; the
                                                // nested result replaces this one.
                                                collectionItems[0] = loadCollection(itemType, collectionSettings, preparedRequest.clearListener(), isUpdateItem);
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                            synchronized (monitor) {
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, preparedRequest, requestResult);
                                }
                            }
                        }
                    }
                }
            }
        });
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            // Returns null after 401, 404, a declined retry, a no-retry error or a parse failure.
            return collectionItems[0];
        }
    }

    /**
     * Метод сохраняет коллекцию
     *
     * @param collectionSettings - настройки коллекции, которые мы обновляем или добавляем
     */
    protected static void saveCollection(@Nonnull final DataSettings collectionSettings) {
        // The update time is stamped with the current time before saving; clearCache resets it to
        // Date(0).
        collectionSettings.setUpdateTime(new Date());
        DataBaseManager.getInstance().addOrUpdate(collectionSettings);
    }

    /**
     * Метод сохраняет переданные обновленные элементы заданной коллекции
     *
     * @param collectionUpdateInfo - информация об обновленных элементах коллекции
     * @param <T>                  - тип получаемых элементов
     */
    protected static <T extends RealmObject> void saveCollectionItems(@Nullable final CollectionUpdateInfo<T> collectionUpdateInfo) {
        // A null update info, as returned by a failed loadCollection, is ignored.
        if(collectionUpdateInfo != null) {
            List<T> updated = collectionUpdateInfo.getUpdated();
            List<T> deleted = collectionUpdateInfo.getDeleted();

            if (updated != null && updated.size() > 0) {
                // Updated rows are written first and their per-item listeners are called
                // afterwards, so listeners see rows that are already saved.
                DataBaseManager.getInstance().addOrUpdateRealmItems(updated);
                for (T item : updated) {
                    // Every item is cast to DataBaseItem, so items stored through this path must
                    // extend it or the cast throws.
                    notifyCollectionItemUpdate((DataBaseItem) item);
                }
            }
            if (deleted != null && deleted.size() > 0) {
                // Deleted entries are the placeholders built in parseCollectionItems, holding only
                // an id and a collection name, and those placeholders are what item listeners
                // receive.
                DataBaseManager.getInstance().deleteRealmItems(deleted);
                for (T item : deleted) {
                    notifyCollectionItemUpdate((DataBaseItem) item);
                }
            }
        }
    }

    /**
     * Метод для парсинга json-объекта элементов с дополнительной информацией
     *
     * @param itemType       - обязательный параметр
     * @param jsonString       - полученный json-объект
     * @param collectionSettings - информация о коллекции
     * @param <T>              - тип получаемых элементов
     * @return - информация об обновленных элементах коллекции
     */
    @Nonnull
    private static <T extends RealmObject> CollectionUpdateInfo<T> parseCollectionItems(Class<T> itemType,@Nonnull String jsonString,
                                                                                     @Nonnull DataSettings collectionSettings) {
        // A preload response is an object with updated, deleted and updatedAt members; every other
        // strategy receives a plain array of items.
        JsonElement collection = new JsonParser().parse(jsonString);
        List<T> updated;
        String updatedAt = null;
        List<T> deleted = null;
        CollectionUpdateInfo<T> result = new CollectionUpdateInfo<>();
        // The run-time list type lets Gson build a list of the concrete item class.
        ListParameterizedType type = new ListParameterizedType(itemType);
        Gson gson;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The deserializer registered for itemType is chosen by collection type and name, so each
        // parsed item is built the way that collection needs.
        gsonBuilder.registerTypeAdapter(itemType, DataBaseItemsUtils.getDeserializer(collectionSettings.getCollectionType(), collectionSettings.getCollectionName()));
        gson = gsonBuilder.create();
        if (collectionSettings.getDataCachingStrategy() == DataCachingStrategy.preload) {
            JsonObject items = collection.getAsJsonObject();
            updated = gson.fromJson(items.get("updated").getAsJsonArray(), type);
            // Deleted entries are plain id strings, parsed with a default Gson because no item
            // deserializer applies to them.
            List<String> deletedItems = new Gson().fromJson(items.get("deleted").getAsJsonArray(), new TypeToken<List<String>>() {
            }.getType());
            // For example, "deleted": ["a","b"] produces two placeholder items with ids a and b;
            // an empty array leaves deleted null.
            if(deletedItems != null && deletedItems.size() > 0) {
                deleted = new LinkedList<>();
                for (String itemId : deletedItems) {
                    DataBaseItem refItem;
                    // A fresh instance of the collection's item class stands in for each deleted
                    // row, carrying only its id and collection name.
                    refItem = CollectionType.getObjectInstance(collectionSettings.getCollectionType());
                    refItem.setId(itemId);
                    refItem.setCollectionName(collectionSettings.getCollectionName());
                    deleted.add((T) refItem);
                }
            }
            // A missing updated, deleted or updatedAt member throws here; loadCollection catches
            // and logs that.
            updatedAt = items.get("updatedAt").getAsString();
        } else {
            // Non-preload responses fill only updated; deleted and updatedAt stay null.
            updated = gson.fromJson(collection.getAsJsonArray(), type);
        }
        result.setUpdated(updated);
        result.setDeleted(deleted);
        result.setUpdatedAt(updatedAt);
        return result;
    }

    public static <T extends RealmObject> void addRemoveOnStartItemsByType(Class<T> itemType){
        // The contains check keeps each class queued once.
        if(!removingOnStartItemTypes.contains(itemType)){
            removingOnStartItemTypes.add(itemType);
        }
    }

    public static <T extends RealmObject> void removeRequestedItems() {
        //remove items
        if(removingOnStartItemTypes != null && removingOnStartItemTypes.size() > 0){
            // With no preload settings the method returns early and the queue is left as it was,
            // so the queued types are handled on a later call.
            List<DataSettings> dataSettings = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);
            if (dataSettings == null || dataSettings.isEmpty()) {
                return;
            }
            List<DataSettings> settingsForUpdating = new ArrayList<>();
            for (DataSettings collection : dataSettings) {
                // The affected preload collections are collected before the queue is drained
                // below, since matching needs the queued classes.
                if(collection.getCollectionType() != null && removingOnStartItemTypes.contains(collection.getCollectionType().getObjectType())) {
                    settingsForUpdating.add(collection);
                }
            }
            Iterator<Class<? extends RealmObject>> iterator = removingOnStartItemTypes.iterator();
            while (iterator.hasNext()){
                Class<? extends RealmObject> itemClass = iterator.next();
                // Messenger room items are cleared through the messenger room manager instead of a
                // plain table delete.
                if(itemClass.equals(MessengerRoomItem.class)){
                    MessengerRoomManager.getInstance().clearCache();
                } else {
                    DataBaseManager.getInstance().deleteAll(itemClass);
                }
                // Each handled class is removed from the queue, so a repeated call does nothing
                // until new types are queued.
                iterator.remove();
            }
            if (!settingsForUpdating.isEmpty()) {
                // Only collections whose item type was wiped are reloaded, with the preload flag
                // false, where updateExpiredCache passes true.
                PreloadCollectionManager.preloadCollections(settingsForUpdating, false);
            }
        }
    }

    //items

    static void saveItem(@Nullable final DataBaseItem item) {
        // A null item is ignored; otherwise it is added or updated in the local database.
        if (item != null) {
            DataBaseManager.getInstance().addOrUpdate(item);
        }
    }

    @Nullable
    static DataBaseItem loadItem(@Nonnull final DataSettings collection, @Nonnull final String itemId, final boolean isUpdateItem) {
        // Blocking fetch of one item by id, using the same monitor and flag pattern as
        // loadCollection.
        final DataBaseItem[] collectionItem = new DataBaseItem[1];
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        RestServiceRequest request = GarnetecServiceClient.loadCollectionItem(collection.getCollectionName(), itemId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String method, @Nonnull final RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonObject dataOfItem = (JsonObject) new JsonParser().parse(requestResult.getResponse());
                            Gson gson;
                            // The deserializer is registered for DataBaseItem.class, and the
                            // collection type and name choose the concrete item built from the
                            // JSON object.
                            gson = new GsonBuilder().registerTypeAdapter(DataBaseItem.class, DataBaseItemsUtils.getDeserializer(collection.getCollectionType(), collection.getCollectionName())).create();
                            collectionItem[0] = gson.fromJson(dataOfItem, DataBaseItem.class);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        // A 401 ends the wait with null and shows nothing.
                        switch (requestResult.getResponseCode()) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                                break;
                            }
                            default: {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                // A 404 always reaches the retry dialog, even when isUpdateItem is
                                // true. For example, isUpdateItem true with a 500 shows a plain
                                // error and returns null, while isUpdateItem true with a 404 opens
                                // the dialog.
                                if (isUpdateItem && requestResult.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                } else {
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                // A retry builds a new request through a nested
                                                // loadItem call and waits for it while holding this
                                                // monitor.
                                                collectionItem[0] = loadItem(collection, itemId, isUpdateItem);
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                        @Override
                                        public void onNegative() {
                                            synchronized (monitor) {
                                                // Declining after a 404 returns a
                                                // RemovingFromBaseItem marker for this id; other
                                                // errors return null. getItem turns the marker into
                                                // null.
                                                if (requestResult.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                                                    collectionItem[0] = new RemovingFromBaseItem(collection.getCollectionName(), itemId);
                                                }
                                                awaitMonitor[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, request, requestResult);
                                }
                            }
                        }
                    }
                }
            }
        });
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return collectionItem[0];
        }
    }

    @Nonnull
    static String loadItemUpdatedAt(DataSettings collection, final String itemId) {
        // The result starts as an empty string, which is returned on success without updatedAt, on
        // a parse failure, on 401 and on other errors; a 404 returns "-1". The method never
        // returns null.
        final String[] result = {""};
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        RestServiceRequest request = GarnetecServiceClient.loadCollectionItem(collection.getCollectionName(), itemId);
        // The include parameter is a JSON array string naming only updatedAt, built with an
        // anonymous JSONArray whose initializer adds the entry.
        request.addParameter("include", new JSONArray() {{
            put("updatedAt");
        }}.toString());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String method, @Nonnull final RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonObject dataOfItem = (JsonObject) new JsonParser().parse(requestResult.getResponse());
                            if (dataOfItem.has("updatedAt")) {
                                result[0] = dataOfItem.get("updatedAt").getAsString();
                            }
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    } else if (requestResult.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        result[0] = "-1";
                    } else if (requestResult.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                    }
                    // Every branch ends by clearing the flag, so the caller is released after
                    // exactly one response.
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return result[0];
        }
    }

    /**
     * The shape Gson fills for each entry of a batch response: the matching records for one query
     * and a count.
     */
    public static class BatchRequestResultObject<T> {
        private List<T> list;
        /**
         * Parsed from the response by Gson but not read by the batch handling above.
         */
        private int count;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
