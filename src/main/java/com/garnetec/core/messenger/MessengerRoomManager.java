/*
 * Manages messenger rooms for the signed-in user. It keeps the local room database in step with
 * the server through incremental updates, and it runs room operations (create, join, leave,
 * delete, member and parameter changes) as server requests. It opens rooms by navigating to a chat
 * actor. Each server call blocks its caller on a CountDownLatch until the request listener reports
 * back, and several failure paths show a retry dialog whose positive button re-runs the same
 * method recursively. Sync state is stored in SharedPreferences, while notification flags,
 * available rooms and channels, and the last created room are held in memory. getRoom combines all
 * of these sources.
 */
package com.garnetec.core.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.messenger.dto.RoomsUpdateTuple;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Holds one SharedPreferences file plus static in-memory caches. The caches are static, so they
 * outlive a call to init that replaces the singleton instance.
 */
public class MessengerRoomManager {

    public static final String TAG = MessengerRoomManager.class.getName();

    private final SharedPreferences sharedPrefs;

    /**
     * Preference key for the available-room count returned by the last successful update.
     */
    private final String CACHE_AVAILABLE_ROOMS_COUNT_KEY = "availableRoomsCount";
    /**
     * Preference key for the local time of the last successful update, written with dateFormat and
     * read by isRoomCacheExpired.
     */
    private final String CACHE_LAST_UPDATE_TIME_KEY = "lastUpdateTime";
    /**
     * Preference key for the server's updatedAt value. It is sent back with the next update
     * request so the server can answer incrementally.
     */
    private final String CACHE_UPDATED_AT_KEY = "lastUpdatedAt";
    /**
     * 15 minutes is 900,000 ms. A sync done at local time T stays valid until T + 900,000.
     */
    private final int CACHE_VALID_PERIOD_MS = 15 * 60 * 1000;

    /**
     * A single SimpleDateFormat is shared by every thread that formats or parses sync times.
     * SimpleDateFormat is not thread-safe, so every use is wrapped in synchronized(dateFormat).
     * The same pattern is used for writing and for parsing, which keeps the two consistent.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    /**
     * Maps a room id to its notifications flag so roomNotificationsEnabled can answer without a
     * database or network lookup. As a LinkedHashMap it keeps insertion order.
     */
    private static HashMap<String, Boolean> roomNotificationsCache = new LinkedHashMap<String, Boolean>();
    /**
     * Rooms the user can join, filled by setAvailableRooms and keyed by room id. getRoom uses it
     * as a last-resort source and as a trigger to force a refresh.
     */
    private static HashMap<String, MessengerRoomItem> availableRoomsCache = new LinkedHashMap<String, MessengerRoomItem>();
    /**
     * Channels the user can join, keyed by room id. It plays the same role as availableRoomsCache
     * but for channels.
     */
    private static HashMap<String, MessengerRoomItem> availableChannelsCache = new LinkedHashMap<String, MessengerRoomItem>();
    /**
     * Last room returned by createRoom. It lets getRoom find a freshly created room before a sync
     * has stored it in the database.
     */
    private MessengerRoomItem createdRoomItem;

    private static MessengerRoomManager instance;
    /**
     * Replaces the singleton each time it is called. getInstance returns null until this has run
     * once.
     */
    public static void init(@Nonnull Context context) {
        instance = new MessengerRoomManager(context);
    }

    public static MessengerRoomManager getInstance() {
        return instance;
    }

    /**
     * All persisted sync state goes into the private preferences file named here.
     */
    public MessengerRoomManager(Context context) {
        sharedPrefs = context.getSharedPreferences("messengerRoomManager", Context.MODE_PRIVATE);
    }

    /**
     * Opens the room with no resume hook.
     */
    public void openRoom(final NavigationController navigationController,
                         final String roomId) {
        openRoom(navigationController, roomId, null);
    }

    /**
     * Returns at once. The actor is built and navigation is requested inside a background task, so
     * the navigation happens after this method returns.
     */
    public void openRoom(final NavigationController navigationController,
                         final String roomId,
                         final @Nullable ExecuteOnViewClosure onResumeClosure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                // The chat actor gets the room id through its JSON params string under the actor's
                // own room-id key.
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(MessengerChatActor.JSON_ROOM_ID_KEY, roomId);
                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(
                        new ActorConfiguration() {
                            {
                                setName(MessengerChatActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }
                        });
                // The resume hook is attached only when given. Each resume of the chat view runs
                // the closure and returns true to the listener.
                if (onResumeClosure != null) {
                    navigationActor.addViewResumeListener(new ViewResumeListener() {
                        @Override
                        public boolean onResume() {
                            onResumeClosure.execute();
                            return true;
                        }
                    });
                }
                navigationController.navigateTo(navigationActor);
            }
        });
    }

    /**
     * Fetches the room changes since the stored updatedAt marker, applies them to the database and
     * records the new sync state. It then returns the parsed tuple, or null on any failure. The
     * caller's thread waits on the latch. Every listener branch counts it down exactly once,
     * either directly or from a dialog button. The flag update picks the failure UI: when true, a
     * plain error is shown and null is returned; when false, a retry dialog is shown.
     */
    public @Nullable RoomsUpdateTuple getRoomsUpdate(@Nullable final String groupId, final boolean update) {
        // A one-element array lets the anonymous listener hand its result back to this frame.
        final RoomsUpdateTuple[] roomsUpdateTuple = new RoomsUpdateTuple[1];

        final CountDownLatch latch = new CountDownLatch(1);

        final RestServiceRequest updateRequest = GarnetecServiceClient
                .createMessengerRoomsUpdatesRequest(groupId, getLastUpdatedAt());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(
                updateRequest, new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            try {
                                roomsUpdateTuple[0] = new Gson().fromJson(result.getResponse(),
                                        new TypeToken<RoomsUpdateTuple>() {
                                        }.getType());
                                if (roomsUpdateTuple[0] != null) {
                                    // Rooms listed as updated are upserted in one call, and the
                                    // call is skipped when the list is empty.
                                    if (!roomsUpdateTuple[0].getUpdated().isEmpty()) {
                                        DataBaseManager.getInstance().addOrUpdateRealmItems(roomsUpdateTuple[0].getUpdated());
                                    }
                                    if (!roomsUpdateTuple[0].getDeleted().isEmpty()) {
                                        // Each deleted id is removed from the database by the room
                                        // key.
                                        for (String deletedId : roomsUpdateTuple[0].getDeleted()) {
                                            DataBaseManager.getInstance()
                                                    .delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE,
                                                    deletedId);
                                        }
                                    }
                                    // Sync markers are written only after the database changes. If
                                    // an exception is thrown above, the old markers stay and the
                                    // next update asks for the same range again.
                                    setLastUpdatedAt(roomsUpdateTuple[0].getUpdatedAt());
                                    // Records the local sync time that isRoomCacheExpired compares
                                    // against. The lock guards the shared formatter.
                                    synchronized (dateFormat) {
                                        setLastUpdatedTime(dateFormat.format(new Date()));
                                    }
                                    setCachedAvailableRoomCount(roomsUpdateTuple[0].getAvailableCount());
                                }
                            }catch (Exception e){
                                GarnetecLogger.logError(TAG, e);
                            }
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            if (update) {
                                NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                latch.countDown();
                            } else {
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                        new ErrorDialogButtonClosure() {

                                            @Override
                                            public void onPositive() {
                                                // Retrying re-enters this method on the dialog's
                                                // callback thread with update=false. A second
                                                // failure therefore shows another retry dialog, and
                                                // the outer latch is released only after the nested
                                                // call returns.
                                                roomsUpdateTuple[0] = getRoomsUpdate(groupId, false);
                                                latch.countDown();
                                            }

                                            @Override
                                            public void onNegative() {
                                                latch.countDown();
                                            }
                                        }, updateRequest, result);
                            }
                        }
                    }});

        try {
            // Blocks until the listener releases the latch. If interrupted, the interrupt flag is
            // restored and whatever result has been set so far (possibly null) is returned.
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return roomsUpdateTuple[0];
    }

    /**
     * Returns every room stored in the database, with the cached available count (0 if none is
     * stored). When update is true it first syncs. The sync's own return value is ignored, because
     * its changes are already in the database by the time it returns.
     */
    public @Nonnull RoomsUpdateTuple getRooms(final boolean update, final @Nullable String groupId) {
        RoomsUpdateTuple tuple = new RoomsUpdateTuple();
        if (update) {
            // With update=true, a network failure shows a plain error and the stale database
            // contents are still returned.
            getRoomsUpdate(groupId, true);
        }
        tuple.setUpdated(DataBaseManager.getInstance()
                .getItems(MessengerRoomItem.class));
        tuple.setAvailableCount(getCachedAvailableRoomCount());
        return tuple;
    }

    /**
     * Treats the room data as stale when more than CACHE_VALID_PERIOD_MS has passed since the last
     * recorded sync. If no time is stored, or it fails to parse, lastUpdatedUTC stays 0. The
     * expiry is then 900,000 ms after the epoch, so the result is always true.
     */
    private boolean isRoomCacheExpired() {
        long nowUTC = new Date().getTime();
        long lastUpdatedUTC = 0;
        if (getLastUpdatedTime() != null && !getLastUpdatedTime().isEmpty()) {
            try {
                synchronized (dateFormat) {
                    lastUpdatedUTC = dateFormat.parse(getLastUpdatedTime()).getTime();
                }
            } catch (ParseException e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        long expirationTimeUTC = new Date(lastUpdatedUTC + CACHE_VALID_PERIOD_MS).getTime();
        return nowUTC > expirationTimeUTC;
    }

    /**
     * Asks the server for one page of joinable rooms of the given type, using take and skip. The
     * result is returned without storing it anywhere. Failures give an empty list, except after a
     * retry, which appends the nested call's page.
     */
    public @Nonnull List<MessengerRoomItem> getAvailableRooms(final @Nullable String groupId,
                                                              final @Nonnull MessengerRoomItem.MessengerRoomType roomType,
                                                              final @Nonnull Integer take,
                                                              final @Nonnull Integer skip) {
        final List<MessengerRoomItem> availableRooms = new LinkedList<MessengerRoomItem>();

        final CountDownLatch latch = new CountDownLatch(1);

        final RestServiceRequest getAvailableRoomsRequest = GarnetecServiceClient.
                createMessengerAvailableRoomsRequest(groupId, roomType, take, skip);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(
                getAvailableRoomsRequest, new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            try {
                                List<MessengerRoomItem> list = new Gson().fromJson(result.getResponse(),
                                        new TypeToken<List<MessengerRoomItem>>() {
                                        }.getType());
                                // A null or empty body leaves availableRooms empty, which callers
                                // receive as no rooms.
                                if (list != null && !list.isEmpty()) {
                                    availableRooms.addAll(list);
                                }
                            }catch(Exception e){
                                GarnetecLogger.logError(TAG, e);
                            }
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            // The nested call blocks until its own request
                                            // finishes, so its page is appended before this latch
                                            // is released.
                                            availableRooms.addAll(
                                                    getAvailableRooms(groupId, roomType, take, skip));
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            latch.countDown();
                                        }
                                    }, getAvailableRoomsRequest, result);
                        }
                    }});

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return availableRooms;
    }

    /**
     * Resolution order is: database, then the rooms in the last update response, then the
     * available-rooms cache, then the available-channels cache, then the last created room. Any of
     * these steps may block on the network. Null means no source knows the room.
     */
    public @Nullable MessengerRoomItem getRoom(final @Nonnull String roomId) {
        MessengerRoomItem room = null;
        // Refresh from the server when the cache is stale or the room is only known from local caches
        if(isRoomCacheExpired() || availableRoomsCache.containsKey(roomId) || availableChannelsCache.containsKey(roomId)
                || getCreatedRoomItem() != null && getCreatedRoomItem().getId().equals(roomId)) {
            // Forced sync with plain-error handling. A room that was just joined or created is
            // then read fresh from the database.
            getRoomsUpdate(null, true);
            room = DataBaseManager.getInstance().getObject(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE,
                    roomId);
        } else {
            room = DataBaseManager.getInstance().getObject(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE,
                    roomId);
            if (room == null) {
                // The room is unknown locally even though the cache is fresh, so a sync is run
                // with retry. Its response is searched directly, because the room may be in it
                // even if the database read above ran first.
                RoomsUpdateTuple roomsUpdateTuple = getRoomsUpdate(null, false);
                if (roomsUpdateTuple != null) {
                    List<MessengerRoomItem> resultList = ListUtils.select(roomsUpdateTuple.getUpdated(),
                            new Predicate<MessengerRoomItem>() {

                                @Override
                                public boolean evaluate(MessengerRoomItem item) {
                                    return item.getId().equals(roomId);
                                }
                            });
                    // Room ids are expected to be unique, so the first match is taken.
                    if (resultList != null && resultList.size() > 0) {
                        room = resultList.get(0);
                    }
                }
            }
        }

        if (room == null) {
            // The fallbacks are checked in a fixed order. A room held in both maps is returned
            // from availableRoomsCache.
            if (availableRoomsCache.containsKey(roomId)) {
                room = availableRoomsCache.get(roomId);
            } else if (availableChannelsCache.containsKey(roomId)) {
                room = availableChannelsCache.get(roomId);
            } else if (getCreatedRoomItem() != null && getCreatedRoomItem().getId().equals(roomId)) {
                room = getCreatedRoomItem();
            }
        }

        return room;
    }

    /**
     * Starts a direct room with the given user, with no group and no resume hook.
     */
    public void createOrOpenRoom(final NavigationController navigationController,
                                 final Integer userId, final ExecuteOnViewClosure onFinishClosure) {
        createOrOpenRoom(navigationController, userId, null, onFinishClosure, null);
    }

    /**
     * Returns at once. Null userId or navigationController is ignored without any feedback.
     * Finding or creating the room runs on a background thread because the lookups block.
     */
    public void createOrOpenRoom(final NavigationController navigationController,
                                 final Integer userId,
                                 final @Nullable String groupId,
                                 final ExecuteOnViewClosure onFinishClosure,
                                 final @Nullable ExecuteOnViewClosure onResumeClosure) {
        if(userId == null || navigationController == null) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                // This can block through a forced sync and possibly a create request.
                final String roomId = getExistOrCreatedRoomId(userId, groupId);
                if(roomId != null) {
                    MessengerRoomManager.this.openRoom(navigationController, roomId, onResumeClosure);
                } else {
                    // When no room id is available, the creation error is shown and the resume
                    // hook is run directly, so callers waiting on it still continue.
                    showRoomCreationError();
                    if(onResumeClosure != null) {
                        onResumeClosure.execute();
                    }
                }
                // Runs whether or not a room was found. openRoom navigates in its own background
                // task, so this may run before the chat view appears.
                if(onFinishClosure != null) {
                    onFinishClosure.execute();
                }
            }
        });
    }

    /**
     * Returns the id of an existing direct room with userId, or creates one that holds both the
     * signed-in user and userId. Example: if the stored rooms contain a channel and a direct room
     * whose userId is 42, a call with userId 42 returns that direct room's id and refreshes its
     * notifications flag. A call with 7 creates a new room. Null means creation failed.
     */
    public @Nullable String getExistOrCreatedRoomId(final Integer userId, @Nullable final String groupId) {
        String roomId;
        // The new room's members are the signed-in user and the target user, in that order.
        final int[] userIds = {AuthenticationManager.getInstance().getUserId(), userId};
        List<MessengerRoomItem> matchingRooms = new LinkedList<MessengerRoomItem>();
        // Syncs first so a direct room created elsewhere is found, then reads all stored rooms.
        RoomsUpdateTuple roomsUpdateTuple = getRooms(true, groupId);
        if(roomsUpdateTuple != null) {
            matchingRooms = roomsUpdateTuple.getUpdated();
        }
        if(matchingRooms.isEmpty()) {
            roomId = createRoom(userIds, groupId);
        } else {
            List<MessengerRoomItem> resultList = ListUtils.select(matchingRooms,
                    new Predicate<MessengerRoomItem>() {

                        @Override
                        public boolean evaluate(MessengerRoomItem item) {
                            // Only direct rooms whose userId equals the target count as a match.
                            // Channels and rooms without a user id are skipped.
                            return item.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct
                                    && item.getUserId() != null && item.getUserId().equals(userId);
                        }
                    });
            MessengerRoomItem roomItem = null;
            if(resultList != null && !resultList.isEmpty()) {
                roomItem = resultList.get(0);
            }
            if(roomItem == null) {
                roomId = createRoom(userIds, groupId);
            } else {
                roomId = roomItem.getId();
                setOrUpdateRoomNotificationsCache(roomItem);
            }
        }
        return roomId;
    }

    /**
     * Sends new parameters for a room and returns whether the server accepted them. On failure a
     * plain network error is shown, with no retry. The one-element array carries the result out of
     * the listener.
     */
    public boolean changeRoomParams(final @Nonnull String roomId, final @Nonnull String params) {
        final Boolean[] updateSuccessful = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        RestServiceRequest request = GarnetecServiceClient.updateMessengerRoomRequest(roomId, params);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            updateSuccessful[0] = true;
                            // The cached notifications flag may be outdated by the change.
                            // Removing it makes roomNotificationsEnabled fall back to getRoom.
                            removeRoomNotificationsCache(roomId);
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            updateSuccessful[0] = false;
                        }
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return updateSuccessful[0];
    }

    /**
     * Leaves a room and clears every local trace of it. It returns false on any failure, without a
     * dialog.
     */
    public boolean leaveRoom(final @Nonnull String roomId) {
        final Boolean[] leaveSuccessful = {null};

        final CountDownLatch latch = new CountDownLatch(1);
        RestServiceRequest request = GarnetecServiceClient.createLeaveRoomsRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            leaveSuccessful[0] = true;
                            removeRoomNotificationsCache(roomId);
                            // Only the first map that holds the id is cleaned.
                            if(availableRoomsCache.containsKey(roomId)) {
                                availableRoomsCache.remove(roomId);
                            } else if(availableChannelsCache.containsKey(roomId)) {
                                availableChannelsCache.remove(roomId);
                            }
                            // The database row is removed as well, so getRoom no longer finds the
                            // room locally.
                            DataBaseManager.getInstance()
                                    .delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, roomId);
                        } else {
                            leaveSuccessful[0] = false;
                        }
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return leaveSuccessful[0];
    }

    /**
     * Joins a room and returns true on success. The primitive array defaults to false, so every
     * failure yields false, with no dialog and no retry.
     */
    public boolean joinRoom(final String roomId) {
        final boolean[] addUserSuccess = {false};

        final CountDownLatch latch = new CountDownLatch(1);
        RestServiceRequest request = GarnetecServiceClient.createJoinRoomsRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            addUserSuccess[0] = true;
                            // Once joined, the room is dropped from whichever available cache
                            // holds it. getRoom then stops forcing a refresh merely because the
                            // room was listed as joinable.
                            if(availableRoomsCache.containsKey(roomId)) {
                                availableRoomsCache.remove(roomId);
                            } else if(availableChannelsCache.containsKey(roomId)) {
                                availableChannelsCache.remove(roomId);
                            }
                        }
                        latch.countDown();
                    }
                });

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return addUserSuccess[0];
    }

    /**
     * Returns the member user ids of a room, or an empty list. Unlike most other methods here,
     * every unsuccessful response, including 401 and 404, shows the retry dialog.
     */
    public @Nonnull List<Integer> getRoomMembers(final @Nonnull String roomId) {
        final List<Integer> roomMembers = new LinkedList<Integer>();

        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient
                .createGetRoomsMembersRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            try {
                                List<Integer> userIds = new Gson().fromJson(result.getResponse(),
                                        new TypeToken<List<Integer>>() {
                                        }.getType());
                                // A null or empty body leaves the list empty.
                                if (userIds != null && !userIds.isEmpty()) {
                                    roomMembers.addAll(userIds);
                                }
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            }

                            latch.countDown();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            // The retry blocks until the nested call finishes and
                                            // then appends its ids.
                                            roomMembers.addAll(getRoomMembers(roomId));
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            latch.countDown();
                                        }
                                    }, request, result);
                        }
                    }});

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return roomMembers;
    }

    /**
     * Removes one user from a room by sending a one-element id array. 401 and 404 give false
     * without a dialog. Other failures offer a retry, which returns the nested call's result.
     */
    public boolean removeRoomMember(final @Nonnull String roomId, final @Nonnull int userId) {
        final Boolean[] successful = {null};

        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient
                .createRemoveRoomsMemberRequest(roomId, new int[] { userId });
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            successful[0] = true;
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            successful[0] = false;
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            successful[0] = removeRoomMember(roomId, userId);
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            successful[0] = false;
                                            latch.countDown();
                                        }
                                    }, request, result);
                        }
                    }});

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    /**
     * Adds one user to a room by sending a one-element id array. It follows the same result and
     * retry rules as removeRoomMember.
     */
    public boolean addRoomMember(final @Nonnull String roomId, final @Nonnull int userId) {
        final Boolean[] successful = {null};

        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient
                .createAddRoomsMemberRequest(roomId, new int[]{userId});
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            successful[0] = true;
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            successful[0] = false;
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            successful[0] = addRoomMember(roomId, userId);
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            successful[0] = false;
                                            latch.countDown();
                                        }
                                    }, request, result);
                        }
                    }});

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    /**
     * Adds several users in one request. It follows the same result and retry rules as
     * addRoomMember, and a retry resends the same array.
     */
    public boolean addRoomMembers(final @Nonnull String roomId, final @Nonnull int[] userIds) {
        final Boolean[] successful = {null};

        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient
                .createAddRoomsMemberRequest(roomId, userIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            successful[0] = true;
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            successful[0] = false;
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            successful[0] = addRoomMembers(roomId, userIds);
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            successful[0] = false;
                                            latch.countDown();
                                        }
                                    }, request, result);
                        }
                    }});

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }

    /**
     * Answers from the notifications cache when it holds a non-null flag. Otherwise it reads the
     * flag from getRoom, which may block on the network, and returns false if the room is unknown.
     * The flag read from getRoom is not stored back into the cache.
     */
    public boolean roomNotificationsEnabled(final @Nonnull String roomId) {
        if (roomNotificationsCache.containsKey(roomId) && roomNotificationsCache.get(roomId) != null) {
            return roomNotificationsCache.get(roomId);
        }
        MessengerRoomItem roomItem = getRoom(roomId);
        if (roomItem != null) {
            return roomItem.isNotifications();
        }

        return false;
    }

    /**
     * A room is accessible when any getRoom source knows it. The wrapper is built with null as its
     * second argument.
     */
    public @Nullable MessengerRoom checkRoomAccess(final String roomId) {
        MessengerRoomItem roomItem = getRoom(roomId);
        return roomItem != null ? new MessengerRoom(roomItem, null) : null;
    }

    /**
     * Access is granted when the room has no group id, or an empty one. Otherwise the current
     * profile's group list must contain the room's group. Example: a room in group "g1" and a user
     * in ["g2", "g1"] selects one match, so the result is true. A user with no profile or no
     * groups is refused.
     */
    public boolean checkRoomAccessByGroup(final MessengerRoom currentRoom) {
        final UserProfileItem user = UserProfileManager.getInstance().getCurrentUserProfile();
        return currentRoom.getMessengerRoomItem().getGroupId() == null
                || currentRoom.getMessengerRoomItem().getGroupId().isEmpty()
                || (user != null && user.getGroupIdsList() != null && !user.getGroupIdsList().isEmpty()
                && CollectionUtils.select(user.getGroupIdsList(), new Predicate<String>() {

            @Override
            public boolean evaluate(String groupId) {
                return groupId.equals(currentRoom.getMessengerRoomItem().getGroupId());
            }
        }).size() > 0);
    }

    /**
     * A null room is never owned. Otherwise the room's owner id is compared with the signed-in
     * user's id.
     */
    public boolean isGroupOwner(final @Nullable MessengerRoom room) {
        return room != null && room.getMessengerRoomItem().getOwnerId() ==
                AuthenticationManager.getInstance().getUserId();
    }

    /**
     * Removing the entry before putting it moves the entry to the end of the LinkedHashMap's
     * insertion order. A plain put on an existing key would keep the old position.
     */
    public void setOrUpdateRoomNotificationsCache(final @Nullable MessengerRoomItem roomItem) {
        if (roomItem != null) {
            if (roomNotificationsCache.containsKey(roomItem.getId())) {
                roomNotificationsCache.remove(roomItem.getId());
            }
            roomNotificationsCache.put(roomItem.getId(), roomItem.isNotifications());
        }
    }

    /**
     * Deletes every stored room and both sync markers. The next isRoomCacheExpired call returns
     * true, and the next update request is built without an updatedAt marker. The stored available
     * count and the in-memory caches are left as they are.
     */
    public void clearCache() {
        DataBaseManager.getInstance().deleteAll(MessengerRoomItem.class);
        setLastUpdatedTime(null);
        setLastUpdatedAt(null);
    }

    /**
     * Creates a direct room with an empty title for the given members. On success it returns the
     * new id and remembers the room so getRoom can find it before the next sync. It returns null
     * on 401, on parse failure, or on any other failure. In that last case both dialog buttons
     * only release the latch, so no retry is made.
     */
    private String createRoom(@Nonnull final int[] userIds, final @Nullable String groupId) {
        final String[] roomId = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient
                .createMessengerRoomCreationRequest("", null, MessengerRoomItem.MessengerRoomType.direct,
                        groupId, userIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {

                    @Override
                    public void requestResult(@Nonnull String requestId,
                                              @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            try {
                                MessengerRoomItem messengerRoomItem = new Gson().fromJson(result.getResponse(),
                                        new TypeToken<MessengerRoomItem>() {
                                        }.getType());

                                // The created room is cached in two places: as the last created
                                // room, and in the notifications cache with its flag.
                                if (messengerRoomItem != null) {
                                    roomId[0] = messengerRoomItem.getId();
                                    setCreatedRoomItem(messengerRoomItem);
                                    setOrUpdateRoomNotificationsCache(messengerRoomItem);
                                }
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                            latch.countDown();
                        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            latch.countDown();
                        } else {
                            GarnetecLogger.logError(TAG, result.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {

                                        @Override
                                        public void onPositive() {
                                            latch.countDown();
                                        }

                                        @Override
                                        public void onNegative() {
                                            latch.countDown();
                                        }
                                    }, false, true, request, result, true);
                        }
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return roomId[0];
    }

    /**
     * Uses the core localized forbidden-error message. It is shown when a direct room could be
     * neither found nor created.
     */
    private void showRoomCreationError() {
        NetworkErrorHandlingUtils.getInstance().showNetworkError(LocalizationManager
                .getCoreLocalizedString("NetworkForbiddenError", "Message"));
    }

    /**
     * Overload that takes a wrapped room and ignores a null room.
     */
    private void removeRoomNotificationsCache(final @Nullable MessengerRoom room) {
        if (room != null) {
            removeRoomNotificationsCache(room.getMessengerRoomItem().getId());
        }
    }

    /**
     * Null or unknown ids are ignored.
     */
    private void removeRoomNotificationsCache(final @Nullable String roomId) {
        if (roomId != null && roomNotificationsCache.containsKey(roomId)) {
            roomNotificationsCache.remove(roomId);
        }
    }

    private @Nullable String getLastUpdatedTime() {
        return sharedPrefs.getString(CACHE_LAST_UPDATE_TIME_KEY, null);
    }

    private void setLastUpdatedTime(final @Nullable String time) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (time == null) {
            editor.remove(CACHE_LAST_UPDATE_TIME_KEY);
        } else {
            editor.putString(CACHE_LAST_UPDATE_TIME_KEY, time);
        }
        // commit writes synchronously, so the value is on disk before the caller goes on. Null
        // removes the key rather than storing null.
        editor.commit();
    }

    private @Nullable String getLastUpdatedAt() {
        return sharedPrefs.getString(CACHE_UPDATED_AT_KEY, null);
    }

    /**
     * Stores or removes the server's updatedAt marker that getRoomsUpdate sends with the next
     * request.
     */
    private void setLastUpdatedAt(final @Nullable String updatedAt) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (updatedAt == null) {
            editor.remove(CACHE_UPDATED_AT_KEY);
        } else {
            editor.putString(CACHE_UPDATED_AT_KEY, updatedAt);
        }
        editor.commit();
    }

    public void clearAvailableRooms() {
        if(availableRoomsCache != null) {
            availableRoomsCache.clear();
        }
    }

    /**
     * Adds only ids not already present. An existing entry keeps its old item and its place in
     * insertion order.
     */
    public void setAvailableRooms(final @Nonnull List<MessengerRoom> list) {
        for (MessengerRoom room : list) {
            if (!availableRoomsCache.containsKey(room.getMessengerRoomItem().getId())) {
                availableRoomsCache.put(room.getMessengerRoomItem().getId(), room.getMessengerRoomItem());
            }
        }
    }

    /**
     * Same rule as setAvailableRooms, but for the channels cache.
     */
    public void setAvailableChannels(final @Nonnull List<MessengerRoom> list) {
        for (MessengerRoom room : list) {
            if (!availableChannelsCache.containsKey(room.getMessengerRoomItem().getId())) {
                availableChannelsCache.put(room.getMessengerRoomItem().getId(), room.getMessengerRoomItem());
            }
        }
    }

    /**
     * Returns a new list in insertion order, so callers cannot change the cache through it.
     */
    public List<MessengerRoomItem> getAvailableChannelsCache() {
        return new LinkedList<MessengerRoomItem>(availableChannelsCache.values());
    }

    public void setCreatedRoomItem(MessengerRoomItem createdRoomItem) {
        this.createdRoomItem = createdRoomItem;
    }

    public MessengerRoomItem getCreatedRoomItem() {
        return createdRoomItem;
    }

    /**
     * putInt takes an int, so availableCount must not be null.
     */
    public void setCachedAvailableRoomCount(Integer availableCount) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt(CACHE_AVAILABLE_ROOMS_COUNT_KEY, availableCount);
        edit.commit();
    }

    /**
     * Returns 0 until a successful update has stored a count.
     */
    public Integer getCachedAvailableRoomCount() {
        return sharedPrefs.getInt(CACHE_AVAILABLE_ROOMS_COUNT_KEY, 0);
    }

    /**
     * Deletes a room on the server and returns whether that succeeded. A null item returns false
     * with no request. On success the room row and all its stored messages are removed locally.
     * 401 and 404 return false silently. Other failures offer a retry, which calls this method
     * again with the same item.
     */
    public boolean deleteRoom(final @Nullable MessengerRoomItem roomItem) {
        if(roomItem == null) {
            return false;
        }
        final Boolean[] successful = new Boolean[]{false};
        final CountDownLatch latch = new CountDownLatch(1);
        final String roomId = roomItem.getId();
        final RestServiceRequest request = GarnetecServiceClient.deleteMessengerRoomRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {

            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    DataBaseManager.getInstance().delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE,
                            roomId);
                    // Messages are deleted by the room key, so no orphaned messages remain for the
                    // removed room.
                    DataBaseManager.getInstance().deleteAll(MessageItem.class, MessageItem.REALM_ROOM_KEY_TITLE,
                            roomId);
                    successful[0] = true;
                    latch.countDown();
                } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                        || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    successful[0] = false;
                    latch.countDown();
                } else {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                            new ErrorDialogButtonClosure() {

                                @Override
                                public void onPositive() {
                                    successful[0] = deleteRoom(roomItem);
                                    latch.countDown();
                                }

                                @Override
                                public void onNegative() {
                                    successful[0] = false;
                                    latch.countDown();
                                }
                            }, request, result);
                }
            }});
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return successful[0];
    }
}
