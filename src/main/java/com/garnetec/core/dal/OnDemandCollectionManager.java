/*
 * Brings a locally cached collection in line with the server's list of item ids and update stamps,
 * then answers reads from the local database. Per-request info (keyed by full URL with body) and
 * per-item info (keyed by id) are kept in the database with an update time and reloaded once older
 * than the collection's cache valid period in minutes, when stamped in the future, or when an
 * offline fetch is asked for. loadOnDemandCollectionItems uses getOnDemandInfo to find stale or
 * missing ids, deletes dropped ones, fetches the stale ones in a single id-filtered request and
 * then reads the listed ids back from the database. getItem does the same for one id through
 * getOnDemandItemUpdatedAt, and loadItemsCount blocks until a count header arrives.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.IterableUtils;

/**
 * Holds only static helpers and no mutable fields, so all shared state lives in the database
 * behind DataBaseManager.
 */
class OnDemandCollectionManager {

    private static final String TAG = "OnDemandCollectionManager";

    /**
     * Returns the database items for the request after syncing them: an id is reloaded from the
     * server when it has no local copy, its updatedAt differs from the server's, or the local
     * lookup throws. Without on-demand info, or with an empty id list, it returns the plain
     * database query for baseQuery.
     */
    @Nonnull
    static <T extends RealmObject> List<T> loadOnDemandCollectionItems(@Nonnull Class<T> collectionItemClass, @Nonnull DataSettings collectionSettings,
                                                                       @Nonnull RestServiceRequest request, @Nullable BaseQuery baseQuery, boolean offlineFetch) {
        List<String> objectIds = new LinkedList<>();
        List<String> idsForLoad = new LinkedList<>();

        OnDemandInfo onDemandInfo = getOnDemandInfo(collectionSettings, request, offlineFetch);

        if (onDemandInfo != null) {

            if (onDemandInfo.getItems() != null) {
                for (OnDemandItemInfo infoItem : onDemandInfo.getItems()) {
                    objectIds.add(infoItem.getId());

                    try {
                        // The cast below needs every stored item of this class to be a
                        // DataBaseItem.
                        RealmObject cachedItem = DataBaseManager.getInstance().getItem(collectionItemClass, infoItem.getId(), collectionSettings.getCollectionName());

                        if (cachedItem == null || !((DataBaseItem) cachedItem).getUpdatedAt().equals(infoItem.getUpdatedAt())) {
                            idsForLoad.add(infoItem.getId());
                        }
                    } catch (Exception e) {
                        // A failed lookup is logged and the id is fetched again rather than
                        // skipped.
                        GarnetecLogger.logError(TAG, e);
                        idsForLoad.add(infoItem.getId());
                    }
                }
            }

            if (onDemandInfo.getDeleteItems() != null) {
                Iterator<OnDemandItemInfo> iterator = onDemandInfo.getDeleteItems().iterator();
                while (iterator.hasNext()) {
                    OnDemandItemInfo deleteItem = iterator.next();
                    if (deleteItem != null)
                        DataBaseManager.getInstance().deleteItem(collectionItemClass, deleteItem.getId(), collectionSettings.getCollectionName());

                    // Each processed delete entry is taken off the list and the info is saved
                    // again, so a later call that reuses this cached info does not repeat the
                    // deletions.
                    iterator.remove();
                }

                DataBaseManager.getInstance().addOrUpdate(onDemandInfo);
            }
        }

        if (idsForLoad.size() > 0) {
            BaseQuery original = request.getQuery();

            WhereQuery whereQuery = new WhereQuery();
            // Skip 0, take -1 and the removal of the take and skip parameters below replace the
            // original request's paging with the id filter.
            whereQuery.skip(0);
            whereQuery.take(-1);
            whereQuery.in("id", idsForLoad.toArray(new String[idsForLoad.size()]));

            // Only the field order of the original query is carried over; its other conditions are
            // replaced by the id filter.
            if (original instanceof OrderedQuery) {
                OrderedQuery orderedQuery = new OrderedQuery(whereQuery);
                orderedQuery.setFieldsOrder(((OrderedQuery) original).getFieldsOrder());

                // The caller's request object is changed in place and keeps this body query after
                // the call.
                request.setBodyQuery(orderedQuery);
            } else {
                request.setBodyQuery(whereQuery);
            }

            request.removeParameter("take");
            request.removeParameter("skip");


            CollectionUpdateInfo updateInfo = CollectionManager.loadCollection(collectionItemClass, collectionSettings, request, false);

            // Collection and items are saved only when the load produced an updated list.
            if (updateInfo != null && updateInfo.getUpdated() != null) {
                CollectionManager.saveCollection(collectionSettings);
                CollectionManager.saveCollectionItems(updateInfo);
            }
        }

        if (!objectIds.isEmpty()) {
            String[] compoundKeys = new String[objectIds.size()];

            int valuesCount = 0;
            for (String id : objectIds) {
                // Items are matched by a compound key built from the id and the collection name,
                // not by the bare id.
                String compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionSettings.getCollectionName());
                compoundKeys[valuesCount] = compoundKey;
                ++valuesCount;
            }

            BaseQuery query = new WhereQuery().in("compoundKey", compoundKeys);

            // The ordered wrapper is used only when baseQuery has a non-empty field order.
            if (baseQuery instanceof OrderedQuery) {
                OrderedQuery oQuery = (OrderedQuery) baseQuery;
                if (oQuery.getFieldsOrder() != null && !oQuery.getFieldsOrder().isEmpty()) {
                    OrderedQuery result = new OrderedQuery(query);
                    result.setFieldsOrder(oQuery.getFieldsOrder());

                    query = result;
                }
            }

            // The result holds just the ids the server listed; no filter in baseQuery beyond its
            // field order applies here.
            return DataBaseManager.getInstance().getItems(collectionItemClass, collectionSettings.getCollectionName(), query);
        } else {
            return DataBaseManager.getInstance().getItems(collectionItemClass, collectionSettings.getCollectionName(), baseQuery);
        }
    }


    /**
     * Reports whether the cached info for this request's URL is stale. Example: updated at
     * 12:00:00 with a 5 minute period, 5 * 60000 = 300000 ms, so it expires after 12:05:00. With
     * no record the expiration stays at epoch 0, so any current time counts as expired. An update
     * time later than now also counts, which covers a clock set back.
     */
    public static boolean onDemandItemsInfoExpired(@Nonnull DataSettings collectionSettings, @Nonnull RestServiceRequest request) {
        Date dateNow = new Date();
        Date expirationDate = new Date(0);

        String url = request.getRequestFullUrlWithBody();

        OnDemandInfo info = DataBaseManager.getInstance().getObject(OnDemandInfo.class, OnDemandInfo.REALM_KEY_TITLE, url);

        if (info != null) {
            // The long literal makes the minute-to-millisecond product long arithmetic.
            expirationDate = new Date(info.getUpdateTime().getTime() + collectionSettings.getCacheValidPeriod() * 60000L);
        }

        return dateNow.getTime() > expirationDate.getTime() || (info != null && dateNow.getTime() < info.getUpdateTime().getTime());
    }

    @Nullable
    protected static OnDemandInfo getOnDemandInfo(@Nonnull DataSettings collectionSettings, @Nonnull RestServiceRequest request, boolean offlineFetch) {
        // Delegates with updateCache set, so a reload is always written back.
        return getOnDemandInfo(collectionSettings, request, offlineFetch, true);
    }

    /**
     * Returns the cached info while it is fresh; otherwise reloads the id list and builds a new
     * info whose delete list holds cached items the server no longer lists. A failed reload falls
     * back to the cached record when there is one. When no record exists, the expiry test always
     * takes the reload branch, so a non-null info results.
     */
    @Nullable
    protected static OnDemandInfo getOnDemandInfo(@Nonnull DataSettings collectionSettings, @Nonnull RestServiceRequest request, boolean offlineFetch, boolean updateCache) {
        Date dateNow = new Date();
        Date expirationDate = new Date(0);

        String url = request.getRequestFullUrlWithBody();

        OnDemandInfo cachedInfo = DataBaseManager.getInstance().getObject(OnDemandInfo.class, OnDemandInfo.REALM_KEY_TITLE, url);
        OnDemandInfo info = cachedInfo;

        if (cachedInfo != null) {
            expirationDate = new Date(cachedInfo.getUpdateTime().getTime() + collectionSettings.getCacheValidPeriod() * 60000L);
        }

        if (dateNow.getTime() > expirationDate.getTime() || (cachedInfo != null && dateNow.getTime() < cachedInfo.getUpdateTime().getTime()) || offlineFetch) {
            // The flag passed on to loadItemsUpdateInfo is true when a cached record exists or the
            // cache will not be updated.
            List<OnDemandItemInfo> itemsInfo = loadOnDemandItemsInfo(request, info != null || !updateCache);

            // A failed load keeps the cached record as it is.
            if (itemsInfo == null && cachedInfo != null) {
                return cachedInfo;
            }

            info = new OnDemandInfo();
            info.setRequestUrl(url);

            // A failed load with nothing cached leaves a new info with empty item and delete
            // lists.
            if (itemsInfo != null) {
                if (itemsInfo.size() > 0) {
                    info.getItems().addAll(itemsInfo);

                    if (cachedInfo != null) {
                        // Items cached before but missing from the fresh list are scheduled for deletion
                        for (OnDemandItemInfo o : cachedInfo.getItems()) {
                            // contains compares by id through equate; the constant hash has no
                            // effect on that result.
                            if (!IterableUtils.contains(info.getItems(), o, new Equator<OnDemandItemInfo>() {
                                @Override
                                public boolean equate(OnDemandItemInfo object1, OnDemandItemInfo object2) {
                                    return object1.getId().equals(object2.getId());
                                }

                                @Override
                                public int hash(OnDemandItemInfo onDemandItemInfo) {
                                    return 0;
                                }
                            })) {
                                info.getDeleteItems().add(o);
                            }
                        }
                    }
                } else if (cachedInfo != null && cachedInfo.getItems() != null) {
                    info.getDeleteItems().addAll(cachedInfo.getItems());
                }
            }

            // Without updateCache nothing is stored and no update time is set on the returned
            // info.
            if (updateCache) {
                info.setUpdateTime(dateNow);
                DataBaseManager.getInstance().addOrUpdate(info);
            }
        }

        if (info != null) {
            return info;
        } else {
            return null;
        }
    }

    /**
     * Returns null only when the update-info load itself returned null. An empty array gives an
     * empty list, and a parse failure is logged and also gives an empty list, which
     * getOnDemandInfo treats like an empty server answer.
     */
    @Nullable
    private static List<OnDemandItemInfo> loadOnDemandItemsInfo(@Nonnull RestServiceRequest request, boolean offlineFetch) {
        List<OnDemandItemInfo> onDemandItems = new LinkedList<>();

        JsonArray collectionJsonArray = CollectionManager.loadItemsUpdateInfo(request, offlineFetch);
        if (collectionJsonArray == null) {
            return null;
        }

        if (collectionJsonArray.size() > 0) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // GsonPostProcessing is registered so each parsed OnDemandItemInfo passes through
                // it.
                gsonBuilder.registerTypeAdapterFactory(new GsonPostProcessing());
                Gson gson = gsonBuilder.create();

                Type listType = new TypeToken<List<OnDemandItemInfo>>() {
                }.getType();
                List<OnDemandItemInfo> items = gson.fromJson(collectionJsonArray, listType);

                if (items != null) {
                    onDemandItems.addAll(items);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return onDemandItems;
    }


    /**
     * Sends the request with the session and blocks the calling thread until the listener has run,
     * then returns the items count header as an int. A failed request gives 0, and so does a
     * missing or unparsable header, whose error is logged.
     */
    static int loadItemsCount(@Nonnull RestServiceRequest request) {
        // Single-element arrays let the anonymous listener write values the waiting code reads;
        // both sides touch them only while holding monitor.
        final boolean[] wait = {true};
        final Object monitor = new Object();

        final int[] result = {0};

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String url, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            String resultStr = requestResult.getHeaders().get(GarnetecServiceClient.ITEMS_COUNT_HEADER);
                            result[0] = Integer.parseInt(resultStr);

                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        wait[0] = false;
                        monitor.notifyAll();
                    } else {
                        result[0] = 0;

                        wait[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });
        // Block until the listener has delivered the count
        synchronized (monitor) {
            // Waiting in a loop on the flag covers a listener that runs before this wait starts
            // and any spurious wakeup.
            while (wait[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return result[0];
    }

    /**
     * Returns the local item unless the server's updatedAt differs, in which case a server copy
     * replaces it, or a RemovingFromBaseItem answer deletes it and yields null. A null server
     * answer keeps the local copy. Without a local copy the item is loaded, and a real item is
     * returned after its id and updatedAt are recorded with the current time.
     */
    @Nullable
    static <T extends RealmObject> DataBaseItem getItem(@Nonnull Class<T> itemClass, @Nonnull DataSettings collectionSettings, @Nonnull String id, boolean offlineFetch) {

        DataBaseItem result = null;

        RealmObject dbObject = DataBaseManager.getInstance().getItem(itemClass, id, collectionSettings.getCollectionName());

        if (dbObject != null) {
            result = (DataBaseItem) dbObject;
            // onlyDB is false here, so a fresh cached stamp is also returned, not only one just
            // loaded.
            String onDemandItemUpdatedAt = getOnDemandItemUpdatedAt(collectionSettings, id, offlineFetch, false);
            if (onDemandItemUpdatedAt != null && !result.getUpdatedAt().equals(onDemandItemUpdatedAt)) {
                DataBaseItem itemFromServer = CollectionManager.loadItem(collectionSettings, id, true);
                if (itemFromServer != null) {
                    if (itemFromServer instanceof RemovingFromBaseItem) {
                        DataBaseManager.getInstance().deleteItem(itemClass, id, collectionSettings.getCollectionName());
                        result = null;
                    } else {
                        result = itemFromServer;
                        CollectionManager.saveItem(result);
                    }
                }
            }
        } else {
            DataBaseItem item = CollectionManager.loadItem(collectionSettings, id, false);
            if (item != null && !(item instanceof RemovingFromBaseItem)) {

                OnDemandItemInfo onDemandItemInfo = new OnDemandItemInfo();
                onDemandItemInfo.setId(item.getId());
                onDemandItemInfo.setUpdatedAt(item.getUpdatedAt());
                onDemandItemInfo.setUpdateTime(new Date());

                DataBaseManager.getInstance().addOrUpdate(onDemandItemInfo);

                result = item;
            }
            CollectionManager.saveItem(item);
        }

        return result;
    }


    /**
     * Gives the server's updatedAt for an id, reloading it under the same expiry rule as the
     * request info. An empty server value is stored without a stamp, which holds off further loads
     * for the valid period and makes this return null.
     */
    public static String getOnDemandItemUpdatedAt(@Nonnull DataSettings collectionSettings, @Nonnull String id, boolean offlineFetch, boolean onlyDB) {
        Date dateNow = new Date();
        Date expirationDate = new Date(0);

        OnDemandItemInfo info = DataBaseManager.getInstance().getObject(OnDemandItemInfo.class, OnDemandItemInfo.REALM_KEY_TITLE, id);

        if (info != null) {
            expirationDate = new Date(info.getUpdateTime().getTime() + collectionSettings.getCacheValidPeriod() * 60000L);
        }

        if (dateNow.getTime() > expirationDate.getTime() || (info != null && dateNow.getTime() < info.getUpdateTime().getTime()) || offlineFetch) {
            String updatedAt = CollectionManager.loadItemUpdatedAt(collectionSettings, id);
            info = new OnDemandItemInfo();
            info.setId(id);
            info.setUpdateTime(dateNow);

            if (!updatedAt.isEmpty()) {
                info.setUpdatedAt(updatedAt);
                DataBaseManager.getInstance().addOrUpdate(info);
                return updatedAt;
            } else {
                DataBaseManager.getInstance().addOrUpdate(info);
            }
        }

        // With onlyDB set, only a value loaded from the server in this call is returned; a cached
        // one is not.
        if (onlyDB) {
            return null;
        }

        if (info != null) {
            return info.getUpdatedAt();
        }

        return null;
    }
}
