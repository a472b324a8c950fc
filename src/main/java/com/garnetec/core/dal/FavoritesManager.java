/*
 * Keeps the user's favorite marks per collection in the local database, mirrors each change to the
 * server and pulls server-side changes back in. setItemFavorite writes the local record, tells the
 * registered listeners and hands a create or delete request to sendRequest; a successful send
 * triggers update, which fetches changes since the timestamp kept in shared preferences and
 * applies them to the database. Failed requests go into a static queue that a Timer task resends
 * in order, one at a time, rescheduling itself until the queue is empty. Listeners are kept per
 * collection and per collection-and-item, and are called on whichever thread made the change or
 * ran the response callback.
 */
package com.garnetec.core.dal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.FavoriteItemUpdateListener;
import com.garnetec.core.dal.dto.FavoritesUpdateListener;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;

/**
 * All instances share the static retry queue and timer, so failed requests from any instance go
 * through the same retry chain.
 */
public class FavoritesManager {

    public static final String TAG = FavoritesManager.class.getSimpleName();
    /**
     * Name of the service entry in the app configuration whose parameters decide which collections
     * support favorites.
     */
    public static final String JSON_SERVICE_KEY = "favorites";
    /**
     * Key, inside that service's parameter JSON, of the array of collection names.
     */
    public static final String JSON_FAVORITES_ARRAY_KEY = "schemas";
    private static final String SETTING_LAST_UPDATED_AT_KEY = "LastUpdatedAt";
    private static final String LOCALIZATION_MANDATORY_MESSAGE_KEY = "MandatoryFavoriteMessage";

    /**
     * Created on the first getInstance call without locking; the constructor is public, so other
     * instances can exist beside this one.
     */
    private static FavoritesManager instance = null;
    /**
     * Requests whose send failed, in failure order; every access synchronizes on the list itself.
     */
    private static final List<RestServiceRequest> awaitingRequests = new LinkedList<>();
    /**
     * One Timer means one background thread, so retry passes never overlap each other.
     */
    private static Timer awaitingRequestTimer = new Timer();
    /**
     * Set on the first failure and cleared only when a pass leaves the queue empty; sendRequest
     * schedules a task only while this is null, so one retry chain runs at a time.
     */
    private static SendAwaitingRequest sendAwaitingRequestTask;
    /**
     * Stays null when the resolved lifecycle manager is not an Activity; then the timestamp reads
     * as null, writes are dropped and update always asks for the full list.
     */
    private SharedPreferences sharedPrefs = null;

    public static FavoritesManager getInstance() {
        if (instance == null) instance = new FavoritesManager();
        return instance;
    }

    public FavoritesManager() {
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (applicationLifecycleManager instanceof Activity) {
            // Private preferences file named after the class, holding only the last sync
            // timestamp.
            sharedPrefs = ((Activity) applicationLifecycleManager).getSharedPreferences(FavoritesManager.class.getSimpleName(), Context.MODE_PRIVATE);
        }
    }

    @Nullable
    public FavoriteItem getItemFavorite(@Nonnull String collectionName, @Nonnull String objectId) {
        WhereQuery query = new WhereQuery().equals(FavoriteItem.OBJECT_ID_FIELD, objectId);
        List<FavoriteItem> result = DataBaseManager.getInstance().getItems(FavoriteItem.class, collectionName, query);
        if (result == null || result.isEmpty()) return null;
        else return result.get(0);
    }

    /**
     * The record is built with empty strings for params and timestamps, and the database and
     * listeners change at once, before the server answers.
     */
    public void setItemFavorite(@Nonnull String collectionName, @Nonnull String objectId, boolean favState) {
        FavoriteItem item = new FavoriteItem();
        item.setObjectId(objectId);
        item.setCollectionName(collectionName);
        item.setExternParams("");
        item.setUpdatedAt("");
        item.setCreatedAt("");

        // The analytics value is 1 when marking and 0 when unmarking.
        GoogleAnalyticsUtils.getInstance().sendEvent("Favorites", "Set", objectId + "@" + collectionName,
                favState ? (long) 1 : 0);

        if (favState) {
            DataBaseManager.getInstance().addOrUpdate(item);
            sendRequest(GarnetecServiceClient.createFavoriteRequest(collectionName, objectId));
        } else {
            DataBaseManager.getInstance().delete(item);
            sendRequest(GarnetecServiceClient.deleteFavoriteRequest(collectionName, objectId));
        }

        // Item listeners get the new state first, then the collection's listeners are told that
        // its favorites changed.
        notifyFavoriteItemUpdate(item, favState);
        notifyFavoritesUpdate(item.getCollectionName());
    }

    /**
     * A failed send is queued for the retry task; a successful one calls update so the local data
     * picks up the server's view, including timestamps.
     */
    private synchronized void sendRequest(@Nonnull final RestServiceRequest request) {
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (!result.getSuccess()) {
                    synchronized (FavoritesManager.awaitingRequests) {
                        FavoritesManager.awaitingRequests.add(request);

                        // A first failure with no pending chain schedules a task with
                        // awaitingRequestTimerInterval[0], i.e. a retry after 3000 ms.
                        if (FavoritesManager.sendAwaitingRequestTask == null) {
                            FavoritesManager.sendAwaitingRequestTask = new SendAwaitingRequest();
                            FavoritesManager.awaitingRequestTimer.schedule(FavoritesManager.sendAwaitingRequestTask,
                                    FavoritesManager.sendAwaitingRequestTask.awaitingRequestTimerInterval[0]);
                        }
                    }
                } else {
                    FavoritesManager.this.update();
                }
            }
        });
    }

    // Resends failed requests one by one and reschedules itself with a longer delay while some still fail.
    private static class SendAwaitingRequest extends TimerTask {
        /**
         * sendMonitor pairs the sending loop with the response callback; the static flag is true
         * while a resent request still awaits its response.
         */
        private final Object sendMonitor = new Object();
        private static boolean awaitSendMonitor = false;

        /**
         * Retry delays in milliseconds, indexed by awaitingRequestTimerCount.
         */
        private int[] awaitingRequestTimerInterval = new int[]{3000, 10000, 30000, 60000, 120000};
        private int awaitingRequestTimerCount = 0;

        public SendAwaitingRequest() {
            awaitingRequestTimerCount = 0;
        }

        /**
         * The next task's index is one past the caller's: 0 gives 1 and 3 gives 4, but 4 or more
         * leaves the field at its initial 0.
         */
        public SendAwaitingRequest(int timerCount) {
            if (timerCount < awaitingRequestTimerInterval.length - 1) awaitingRequestTimerCount = timerCount + 1;
        }

        @Override
        public void run() {
            synchronized (FavoritesManager.awaitingRequests) {
                for (final Iterator<RestServiceRequest> awaitingRequestsIterator = FavoritesManager.awaitingRequests.iterator(); awaitingRequestsIterator.hasNext(); ) {
                    // Set before sending so the wait below blocks until this particular response
                    // arrives.
                    SendAwaitingRequest.awaitSendMonitor = true;
                    final RestServiceRequest restServiceRequest = awaitingRequestsIterator.next();
                    // The request's earlier listener is cleared before it is resent with the
                    // listener below.
                    restServiceRequest.clearListener();
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(restServiceRequest, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                            // Runs on the response thread; success removes the request through the
                            // pass's iterator while failures stay queued for the next pass, and
                            // the flag reset plus notifyAll releases the waiting loop.
                            synchronized (SendAwaitingRequest.this.sendMonitor) {
                                if (result.getSuccess()) {
                                    awaitingRequestsIterator.remove();
                                }
                                SendAwaitingRequest.awaitSendMonitor = false;
                                SendAwaitingRequest.this.sendMonitor.notifyAll();
                            }
                        }
                    });

                    // Block until the response for this request has arrived before sending the next one
                    synchronized (this.sendMonitor) {
                        // The while loop also covers a response that came before the wait started
                        // and spurious wakeups; an interrupt is logged and waiting continues while
                        // the flag is set.
                        while (SendAwaitingRequest.awaitSendMonitor) {
                            try {
                                this.sendMonitor.wait();
                            } catch (InterruptedException e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                        }
                    }
                }

                if (FavoritesManager.awaitingRequests.size() > 0) {
                    // The delay uses this task's index while the new task gets the next one, so
                    // after the first 3000 ms pass the delays run 3000, 10000, 30000, 60000,
                    // 120000, then start again at 3000.
                    FavoritesManager.awaitingRequestTimer.schedule(new SendAwaitingRequest(awaitingRequestTimerCount), awaitingRequestTimerInterval[awaitingRequestTimerCount]);
                } else {
                    // Clearing the marker lets the next failure in sendRequest start a fresh
                    // chain.
                    FavoritesManager.sendAwaitingRequestTask = null;
                }
            }
        }
    }

    /**
     * No record means not a favorite, so it is set; an existing non-mandatory record is removed; a
     * mandatory one only shows the error dialog.
     */
    public void toggleFavState(DataBaseItem item) {
        FavoritesManager manager = FavoritesManager.getInstance();
        FavoriteItem favoriteItem = manager.getItemFavorite(item.getCollectionName(), item.getId());

        if (favoriteItem == null || !favoriteItem.isMandatory()) {
            manager.setItemFavorite(item.getCollectionName(), item.getId(), favoriteItem == null);
        } else {
            showMandatoryFavoriteError();
        }
    }

    public void showMandatoryFavoriteError() {
        // Single-button dialog whose closures are empty, so dismissing it has no further effect.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(null, LocalizationManager.getCoreLocalizedString(LOCALIZATION_MANDATORY_MESSAGE_KEY), "OK", null, new ErrorDialogButtonClosure() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Nullable
    public String[] getFavoriteItems(@Nonnull String collectionName) {
        String[] result = null;

        List<FavoriteItem> favoriteItems = DataBaseManager.getInstance().getItems(FavoriteItem.class, collectionName);

        if (favoriteItems != null) {
            @SuppressWarnings("unchecked")
            final Transformer<FavoriteItem, String> objectIdTransformer = new Transformer<FavoriteItem, String>() {
                @Override
                public String transform(FavoriteItem input) {
                    return input.getObjectId();
                }
            };

            Collection<String> itemIds = CollectionUtils.collect(favoriteItems, objectIdTransformer);
            result = itemIds.toArray(new String[itemIds.size()]);
        }

        return result;
    }

    /**
     * Incremental sync: the server is asked for changes since the stored timestamp, and the
     * response is applied to the database.
     */
    public void update() {
        final RestServiceRequest request = GarnetecServiceClient.getFavoritesRequest();
        String lastUpdatedAt = getLastUpdatedAt();
        // Null (no preferences) or empty (first run or after clear) sends no parameter, so the
        // server returns the full list.
        if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull final String requestId, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    try {
                        // The response is expected as an object with "updated" (item objects),
                        // "deleted" (id strings) and "updatedAt"; a missing key throws and ends up
                        // in the catch below.
                        JsonElement jsonElement = new JsonParser().parse(result.getResponse());
                        Gson gson = new GsonBuilder().registerTypeAdapter(DataBaseItem.class, new JsonDeserializer<DataBaseItem>() {
                            @Override
                            public DataBaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                                // Each item's "schemaId" becomes its collection name, which must
                                // be set before generateCompoundKey is called.
                                String collectionName = json.getAsJsonObject().get("schemaId").getAsString();
                                FavoriteItem item = new FavoriteItem();
                                DataBaseItemsUtils.initializeDataBaseItem(item, JsonUtilities.toMap(json.toString()));
                                item.setCollectionName(collectionName);
                                item.generateCompoundKey();
                                return item;
                            }
                        }).create();

                        JsonObject favoritesObject = jsonElement.getAsJsonObject();
                        List<DataBaseItem> updatedItems = gson.fromJson(favoritesObject.get("updated").getAsJsonArray(), new TypeToken<List<DataBaseItem>>() {
                        }.getType());
                        List<String> deletedItemIds = new Gson().fromJson(favoritesObject.get("deleted").getAsJsonArray(), new TypeToken<List<String>>() {
                        }.getType());

                        // The new timestamp is saved before the items are written to the database.
                        setLastUpdatedAt(favoritesObject.get("updatedAt").getAsString());

                        // Updated items are stored without notifying listeners; only the deletions
                        // below notify.
                        if (updatedItems != null && !updatedItems.isEmpty()) {
                            DataBaseManager.getInstance().addOrUpdate(updatedItems);
                        }

                        if (deletedItemIds != null && deletedItemIds.size() > 0) {
                            for (String objectIdToDelete : deletedItemIds) {
                                // Deleted ids are looked up by the "id" field across favorites,
                                // and ids with no local record are skipped.
                                FavoriteItem objectToDelete = DataBaseManager.getInstance().getObject(FavoriteItem.class, "id", objectIdToDelete);
                                if (objectToDelete != null) {
                                    DataBaseManager.getInstance().delete(objectToDelete);
                                    notifyFavoriteItemUpdate(objectToDelete, false);
                                    notifyFavoritesUpdate(objectToDelete.getCollectionName());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or database failure is only logged, leaving whatever was
                        // applied before the failing step.
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * With the timestamp emptied the next update fetches the full list; listeners are not notified
     * of the removal.
     */
    public void clear() {
        setLastUpdatedAt("");
        DataBaseManager.getInstance().deleteAll(FavoriteItem.class);
    }

    /**
     * True only if the favorites service's params list the collection, e.g. params
     * {"schemas":["news","events"]} enable "news" but not "shops"; missing configuration, service
     * or params gives false.
     */
    public boolean isEnabledForCollection(@Nonnull String collectionName) {
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfiguration != null && currentConfiguration.getServicesParams() != null) {
            ServiceParams favoritesService = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    return object.getName().equals(FavoritesManager.JSON_SERVICE_KEY);
                }
            });

            if (favoritesService != null && favoritesService.getParamsString() != null && !favoritesService.getParamsString().isEmpty()) {
                try {
                    JsonElement jsonElement = new JsonParser().parse(favoritesService.getParamsString());
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.has(FavoritesManager.JSON_FAVORITES_ARRAY_KEY)) {
                        jsonElement = jsonObject.get(FavoritesManager.JSON_FAVORITES_ARRAY_KEY);
                        if (jsonElement.isJsonArray() && jsonElement.getAsJsonArray().size() > 0) {
                            for (JsonElement collection : jsonElement.getAsJsonArray()) {
                                // A non-string entry makes getAsString throw, which is logged and
                                // yields false.
                                if (collection.getAsString().equals(collectionName)) return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return false;
    }

    /**
     * Listeners keyed by collection name, then by object id, each queue in registration order.
     */
    private Map<String, Map<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>> favoriteItemsUpdateListeners = new HashMap<>();

    /**
     * Missing map levels are created on demand; adding the same listener twice stores it twice, so
     * it is called twice.
     */
    public void addFavoriteItemUpdateListener(@Nonnull final String collectionName, @Nonnull final String itemId, @Nonnull final FavoriteItemUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Add FIUL, " +
                "collectionId:" + collectionName +
                " itemId:" + itemId +
                " iul:" + updateListener);

        if (!favoriteItemsUpdateListeners.containsKey(collectionName)) {
            favoriteItemsUpdateListeners.put(collectionName, new HashMap<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>() {{
                put(itemId, new LinkedBlockingQueue<FavoriteItemUpdateListener>() {{
                    add(updateListener);
                }});
            }});
        } else if (!favoriteItemsUpdateListeners.get(collectionName).containsKey(itemId)) {
            favoriteItemsUpdateListeners.get(collectionName).put(itemId, new LinkedBlockingQueue<FavoriteItemUpdateListener>() {{
                add(updateListener);
            }});
        } else {
            favoriteItemsUpdateListeners.get(collectionName).get(itemId).add(updateListener);
        }
    }

    /**
     * Removes one occurrence of the listener, then prunes the item and collection entries once
     * they are empty.
     */
    public void removeFavoriteItemUpdateListener(@Nonnull final String collectionName,
                                                 @Nonnull final String itemId,
                                                 @Nonnull final FavoriteItemUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Start remove FIUL:\n" +
                "collectionId:" + collectionName + "\n" +
                "itemId:" + itemId + "\n" +
                "iul:" + updateListener);

        if (favoriteItemsUpdateListeners.containsKey(collectionName) &&
                favoriteItemsUpdateListeners.get(collectionName).containsKey(itemId)) {

            favoriteItemsUpdateListeners.get(collectionName).get(itemId).remove(updateListener);
            if (favoriteItemsUpdateListeners.get(collectionName).get(itemId).size() == 0) {
                favoriteItemsUpdateListeners.get(collectionName).remove(itemId);
            }
            if (favoriteItemsUpdateListeners.get(collectionName).size() == 0) {
                favoriteItemsUpdateListeners.remove(collectionName);
            }
        }
    }

    /**
     * Empties the item's queue but keeps its map entries, unlike the three-argument form.
     */
    public void removeFavoriteItemUpdateListener(@Nonnull final String collectionName, @Nonnull final String itemId) {
        if (favoriteItemsUpdateListeners.containsKey(collectionName) &&
                favoriteItemsUpdateListeners.get(collectionName).containsKey(itemId)) {
            favoriteItemsUpdateListeners.get(collectionName).get(itemId).clear();
        }
    }

    private void notifyFavoriteItemUpdate(@Nonnull FavoriteItem favoriteItem, boolean favorites) {
        if (favoriteItemsUpdateListeners.containsKey(favoriteItem.getCollectionName()) &&
                favoriteItemsUpdateListeners.get(favoriteItem.getCollectionName()).containsKey(favoriteItem.getObjectId())) {
            // LinkedBlockingQueue iterators are weakly consistent, so a listener may remove itself
            // during its callback without a ConcurrentModificationException.
            for (FavoriteItemUpdateListener updateListener : favoriteItemsUpdateListeners.get(favoriteItem.getCollectionName()).get(favoriteItem.getObjectId())) {
                updateListener.onItemUpdate(favorites);
            }
        }
    }

    /**
     * Collection-level listeners, notified whenever any favorite in that collection changes.
     */
    private Map<String, LinkedBlockingQueue<FavoritesUpdateListener>> favoritesUpdateListeners = new HashMap<>();

    public void addFavoritesUpdateListener(@Nonnull final String collectionName, @Nonnull final FavoritesUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Add FUL, collectionId:" + collectionName + " ul:" + updateListener);

        // Duplicates are stored as separate entries and each one is notified.
        if (!favoritesUpdateListeners.containsKey(collectionName)) {
            favoritesUpdateListeners.put(collectionName, new LinkedBlockingQueue<FavoritesUpdateListener>() {{
                add(updateListener);
            }});
        } else {
            favoritesUpdateListeners.get(collectionName).add(updateListener);
        }
    }

    public void removeFavoritesUpdateListener(@Nonnull final String collectionName, @Nonnull final FavoritesUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Start remove FUL, collectionId:" + collectionName + " ul:" + updateListener);

        // Removes one occurrence and drops the collection key once its queue is empty, so no empty
        // queues remain.
        if (favoritesUpdateListeners.containsKey(collectionName)) {
            favoritesUpdateListeners.get(collectionName).remove(updateListener);
            if (favoritesUpdateListeners.get(collectionName).size() == 0) {
                favoritesUpdateListeners.remove(collectionName);
            }

            GarnetecLogger.logInfo(TAG, "FUL removed");
        }
    }

    private void notifyFavoritesUpdate(@Nonnull String collectionName) {
        // Collections without listeners are skipped, and as above a listener may unregister during
        // its own callback.
        if (!favoritesUpdateListeners.containsKey(collectionName)) return;
        for (FavoritesUpdateListener updateListener : favoritesUpdateListeners.get(collectionName)) {
            updateListener.onFavoritesUpdate();
        }
    }

    private String getLastUpdatedAt() {
        // Empty string when the key was never written; null only when there are no preferences.
        return sharedPrefs == null ? null : sharedPrefs.getString(SETTING_LAST_UPDATED_AT_KEY, "");
    }

    private void setLastUpdatedAt(String lastUpdatedAt) {
        if (sharedPrefs != null) {
            // commit writes synchronously, so the timestamp is on disk before the caller
            // continues.
            sharedPrefs.edit().putString(SETTING_LAST_UPDATED_AT_KEY, lastUpdatedAt).commit();
        }
    }
}
