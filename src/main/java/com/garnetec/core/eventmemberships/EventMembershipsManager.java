package com.garnetec.core.eventmemberships;

import android.net.Uri;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.eventmemberships.dto.ParticipantsCacheInfo;
import com.garnetec.core.eventmemberships.dto.UserEventsCacheInfo;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * The user's memberships of events: their status, register and unregister, the participants of
 * events and the events a user takes part in. Every method blocks on the back end, so callers run
 * it off the UI thread (event page, area page, contact page, the status binding of event rows).
 * <p>
 * The current user's memberships are fetched per event collection in one request and kept in
 * memory, since every event row asks for its status. Participants and the events of a user are
 * cached in the database (ParticipantsCacheInfo, UserEventsCacheInfo) for CACHE_VALID_PERIOD.
 */
public class EventMembershipsManager {

    private static final String TAG = EventMembershipsManager.class.getSimpleName();

    /**
     * Path of the memberships service under the server base URL.
     */
    private static final String SERVICE_PATH = "eventmemberships/";

    private static final long CACHE_VALID_PERIOD = TimeUnit.MINUTES.toMillis(5);
    private static final long REQUEST_TIMEOUT_SECONDS = 40;

    private static EventMembershipsManager instance;

    /**
     * Event collection to (event id to the current user's membership), with the time of loading.
     */
    private final Map<String, Map<String, EventMemberships>> userMemberships = new ConcurrentHashMap<>();
    private final Map<String, Long> userMembershipsLoadedAt = new ConcurrentHashMap<>();

    public static synchronized EventMembershipsManager getInstance() {
        if (instance == null) {
            instance = new EventMembershipsManager();
        }
        return instance;
    }

    /**
     * After a sign-in: loads the user's memberships of every event collection in the background,
     * so the first event rows show their status at once.
     */
    public void init() {
        clearMemoryCache();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                List<String> eventCollections = CollectionManager.getCollectionIdsByType(CollectionType.eventCatalogItem);
                if (eventCollections != null) {
                    for (String schemaId : eventCollections) {
                        loadUserMemberships(schemaId);
                    }
                }
            }
        });
    }

    /**
     * On logout: forgets everything of the user.
     */
    public void clearCache() {
        clearMemoryCache();
        DataBaseManager.getInstance().deleteAll(ParticipantsCacheInfo.class);
        DataBaseManager.getInstance().deleteAll(UserEventsCacheInfo.class);
    }

    private void clearMemoryCache() {
        userMemberships.clear();
        userMembershipsLoadedAt.clear();
    }

    /**
     * The current user's membership of the event: status none when the user has not joined it,
     * null when it cannot be loaded.
     */
    @Nullable
    public EventMemberships getUserEventMembership(@Nonnull String schemaId, @Nonnull String objectId) {
        Long loadedAt = userMembershipsLoadedAt.get(schemaId);
        Map<String, EventMemberships> memberships = userMemberships.get(schemaId);
        if (memberships == null || loadedAt == null || System.currentTimeMillis() - loadedAt > CACHE_VALID_PERIOD) {
            memberships = loadUserMemberships(schemaId);
        }
        if (memberships == null) {
            return null;
        }
        EventMemberships membership = memberships.get(objectId);
        return membership != null ? membership : new EventMemberships(objectId, getCurrentUserId(), EventMemberships.StatusType.none);
    }

    /**
     * Registers the current user; the answer carries the status the back end gave (confirmed or
     * pending). Null when the back end refuses.
     */
    @Nullable
    public EventMemberships registerToEvent(@Nonnull String schemaId, @Nonnull String objectId) {
        return changeMembership(schemaId, objectId, HttpMethod.Post);
    }

    /**
     * Cancels the current user's membership; the answer has status none. Null when the back end
     * refuses.
     */
    @Nullable
    public EventMemberships unregisterFromEvent(@Nonnull String schemaId, @Nonnull String objectId) {
        return changeMembership(schemaId, objectId, HttpMethod.Delete);
    }

    @Nullable
    private EventMemberships changeMembership(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull HttpMethod method) {
        RestServiceRequestResult result = send(createRequest(schemaId + "/" + Uri.encode(objectId), method, null));
        if (result == null || !result.getSuccess()) {
            return null;
        }
        try {
            EventMemberships membership = new Gson().fromJson(result.getResponse(), EventMemberships.class);
            Map<String, EventMemberships> memberships = userMemberships.get(schemaId);
            if (memberships != null) {
                memberships.put(objectId, membership);
            }
            // The participants of the event changed with this membership.
            DataBaseManager.getInstance().delete(ParticipantsCacheInfo.class, ParticipantsCacheInfo.PRIMARY_KEY,
                    participantsCacheKey(schemaId, objectId));
            return membership;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    @Nullable
    private Map<String, EventMemberships> loadUserMemberships(@Nonnull String schemaId) {
        RestServiceRequestResult result = send(createRequest(schemaId, HttpMethod.Get, null));
        if (result == null || !result.getSuccess()) {
            return null;
        }
        try {
            List<EventMemberships> list = new Gson().fromJson(result.getResponse(), new TypeToken<List<EventMemberships>>() {
            }.getType());
            Map<String, EventMemberships> memberships = new ConcurrentHashMap<>();
            for (EventMemberships membership : list) {
                if (membership.getEventId() != null) {
                    memberships.put(membership.getEventId(), membership);
                }
            }
            userMemberships.put(schemaId, memberships);
            userMembershipsLoadedAt.put(schemaId, System.currentTimeMillis());
            return memberships;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * The participants of one event (users whose membership is confirmed or mandatory); null
     * when they cannot be loaded.
     */
    @Nullable
    public List<UserProfileItem> getParticipantsList(@Nonnull String schemaId, @Nonnull String objectId) {
        ParticipantsCacheInfo cacheInfo = DataBaseManager.getInstance().getObject(ParticipantsCacheInfo.class,
                ParticipantsCacheInfo.PRIMARY_KEY, participantsCacheKey(schemaId, objectId));
        if (cacheInfo == null || isExpired(cacheInfo.getCacheUpdatedAt())) {
            List<String> ids = new LinkedList<>();
            ids.add(objectId);
            if (!loadParticipants(schemaId, ids)) {
                return null;
            }
            cacheInfo = DataBaseManager.getInstance().getObject(ParticipantsCacheInfo.class,
                    ParticipantsCacheInfo.PRIMARY_KEY, participantsCacheKey(schemaId, objectId));
        }
        return cacheInfo != null ? new ArrayList<>(cacheInfo.getParticipants()) : null;
    }

    /**
     * Loads the participants of several events of one collection in one request (they stay cached
     * for the event pages) and gives the distinct user ids among them, e.g. to ask for their
     * activity. Empty when nothing can be loaded.
     */
    @Nonnull
    public List<Integer> getParticipantsIdsList(@Nonnull String schemaId, @Nonnull List<String> objectIds) {
        List<String> toLoad = new LinkedList<>();
        for (String objectId : objectIds) {
            ParticipantsCacheInfo cacheInfo = DataBaseManager.getInstance().getObject(ParticipantsCacheInfo.class,
                    ParticipantsCacheInfo.PRIMARY_KEY, participantsCacheKey(schemaId, objectId));
            if (cacheInfo == null || isExpired(cacheInfo.getCacheUpdatedAt())) {
                toLoad.add(objectId);
            }
        }
        if (!toLoad.isEmpty()) {
            loadParticipants(schemaId, toLoad);
        }

        List<Integer> userIds = new LinkedList<>();
        for (String objectId : objectIds) {
            ParticipantsCacheInfo cacheInfo = DataBaseManager.getInstance().getObject(ParticipantsCacheInfo.class,
                    ParticipantsCacheInfo.PRIMARY_KEY, participantsCacheKey(schemaId, objectId));
            if (cacheInfo == null) {
                continue;
            }
            for (UserProfileItem participant : cacheInfo.getParticipants()) {
                if (participant.getUserId() != null && !userIds.contains(participant.getUserId())) {
                    userIds.add(participant.getUserId());
                }
            }
        }
        return userIds;
    }

    /**
     * Asks for the participants of the events ({"eventId": [profiles]}) and caches each list.
     */
    private boolean loadParticipants(@Nonnull String schemaId, @Nonnull List<String> objectIds) {
        RestServiceRequestResult result = send(createRequest(schemaId + "/participants", HttpMethod.Post,
                new Gson().toJson(objectIds)));
        if (result == null || !result.getSuccess()) {
            return false;
        }
        try {
            JsonObject answer = new JsonParser().parse(result.getResponse()).getAsJsonObject();
            Gson gson = new GsonBuilder().registerTypeAdapter(DataBaseItem.class,
                    DataBaseItemsUtils.getDeserializer(CollectionType.userProfile, schemaId)).create();
            List<ParticipantsCacheInfo> cacheInfos = new LinkedList<>();
            for (String objectId : objectIds) {
                JsonElement profiles = answer.get(objectId);
                List<UserProfileItem> participants = new LinkedList<>();
                if (profiles != null && profiles.isJsonArray()) {
                    for (JsonElement profile : profiles.getAsJsonArray()) {
                        participants.add((UserProfileItem) gson.fromJson(profile, DataBaseItem.class));
                    }
                }
                ParticipantsCacheInfo cacheInfo = new ParticipantsCacheInfo();
                cacheInfo.setUserId(getCurrentUserId());
                cacheInfo.setEventSchemaId(schemaId);
                cacheInfo.setEventObjectId(objectId);
                cacheInfo.setCacheUpdatedAt(new Date());
                cacheInfo.setParticipants(participants);
                cacheInfos.add(cacheInfo);
            }
            DataBaseManager.getInstance().addOrUpdate(cacheInfos);
            return true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
    }

    /**
     * The ids of the events that the user takes part in, per event collection; collections whose
     * list cannot be loaded are left out.
     */
    @Nonnull
    public HashMap<String, List<String>> getUserEventsIds(@Nonnull List<String> eventCollections, @Nonnull Integer userId) {
        HashMap<String, List<String>> result = new HashMap<>();
        for (String schemaId : eventCollections) {
            UserEventsCacheInfo cacheInfo = new UserEventsCacheInfo();
            cacheInfo.setUserId(userId);
            cacheInfo.setEventSchemaId(schemaId);
            UserEventsCacheInfo cached = DataBaseManager.getInstance().getObject(UserEventsCacheInfo.class,
                    UserEventsCacheInfo.PRIMARY_KEY, cacheInfo.getCompoundKey());
            if (cached != null && !isExpired(cached.getCacheUpdatedAt())) {
                result.put(schemaId, new ArrayList<>(cached.getEventObjectIds()));
                continue;
            }
            RestServiceRequestResult answer = send(createRequest(schemaId + "/users/" + userId, HttpMethod.Get, null));
            if (answer == null || !answer.getSuccess()) {
                continue;
            }
            try {
                List<String> eventIds = new Gson().fromJson(answer.getResponse(), new TypeToken<List<String>>() {
                }.getType());
                cacheInfo.setEventObjectIds(eventIds);
                cacheInfo.setCacheUpdatedAt(new Date());
                DataBaseManager.getInstance().addOrUpdate(cacheInfo);
                result.put(schemaId, eventIds);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return result;
    }

    @Nonnull
    private String participantsCacheKey(@Nonnull String schemaId, @Nonnull String objectId) {
        ParticipantsCacheInfo key = new ParticipantsCacheInfo();
        key.setUserId(getCurrentUserId());
        key.setEventSchemaId(schemaId);
        key.setEventObjectId(objectId);
        return key.getCompoundKey();
    }

    private static boolean isExpired(@Nullable Date cacheUpdatedAt) {
        return cacheUpdatedAt == null || System.currentTimeMillis() - cacheUpdatedAt.getTime() > CACHE_VALID_PERIOD;
    }

    @Nullable
    private static Integer getCurrentUserId() {
        return AuthenticationManager.isInitialized() ? AuthenticationManager.getInstance().getUserId() : null;
    }

    @Nullable
    private static RestServiceRequest createRequest(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        try {
            String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
            RestServiceRequest request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    + SERVICE_PATH + path), method);
            request.setDefaultJsonPostHeaders();
            if (jsonBody != null) {
                request.setContentType(MediaType.parse("application/json; charset=utf-8"));
                request.setContent(jsonBody.getBytes("UTF-8"));
            }
            return request;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    /**
     * Sends the request with the user's session and waits for the answer.
     */
    @Nullable
    private static RestServiceRequestResult send(@Nullable RestServiceRequest request) {
        if (request == null) {
            return null;
        }
        final RestServiceRequestResult[] answer = new RestServiceRequestResult[1];
        final CountDownLatch latch = new CountDownLatch(1);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        try {
            latch.await(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }
}
