package com.garnetec.core.dal;

import android.net.Uri;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * Likes of the current user on the items of a collection, and their counts. Ratings are on for the
 * collections that the "ratings" service of the configuration lists. The server's answers are kept
 * in memory, so a list loads the ratings of a page in one request and each row then reads its own.
 * The server stores a rating of 1 for a like; no rating means no like.
 * Server paths: POST ratings/{schemaId}/query with [ids] gives {id: {rating, count}};
 * PUT ratings/{schemaId}/{objectId} with {rating} gives the new {rating, count}.
 */
public class RatingsManager {
    private static final String TAG = RatingsManager.class.getSimpleName();
    public static final String JSON_SERVICE_KEY = "ratings";
    private static final String JSON_SCHEMAS_KEY = "schemas";
    private static final long REQUEST_TIMEOUT_SECONDS = 30;

    private static RatingsManager instance;

    private final Map<String, RatingsStats> ratings = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<RatingItemUpdateListener>> updateListeners = new ConcurrentHashMap<>();

    public static synchronized RatingsManager getInstance() {
        if (instance == null) {
            instance = new RatingsManager();
        }
        return instance;
    }

    /**
     * The params of the ratings service when it lists the collection; null when likes are off.
     */
    @Nullable
    public Object getSettingsForCollection(@Nullable String collectionName) {
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (collectionName == null || configuration == null || configuration.getServicesParams() == null) {
            return null;
        }
        for (ServiceParams service : configuration.getServicesParams()) {
            if (JSON_SERVICE_KEY.equals(service.getName()) && service.getParamsString() != null && !service.getParamsString().isEmpty()) {
                try {
                    JsonObject params = new JsonParser().parse(service.getParamsString()).getAsJsonObject();
                    if (params.has(JSON_SCHEMAS_KEY)) {
                        for (JsonElement schema : params.getAsJsonArray(JSON_SCHEMAS_KEY)) {
                            if (collectionName.equals(schema.getAsString())) {
                                return params;
                            }
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * Loads the ratings of the items in one request. Blocks until the answer is there.
     */
    public void loadRatings(@Nonnull String collectionName, @Nonnull String[] objectIds) {
        if (objectIds.length > 0) {
            queryRatings(collectionName, objectIds, false);
        }
    }

    /**
     * The rating of the item, from memory or else from the server (blocking); null when it cannot
     * be had.
     */
    @Nullable
    public RatingsStats getRating(@Nonnull String collectionName, @Nonnull String objectId, boolean showNetworkError) {
        RatingsStats stats = ratings.get(key(collectionName, objectId));
        if (stats == null) {
            queryRatings(collectionName, new String[]{objectId}, showNetworkError);
            stats = ratings.get(key(collectionName, objectId));
        }
        return stats;
    }

    /**
     * Sends the user's rating (1, or null to take the like back). Blocks until the answer is
     * there; true when the server took it.
     */
    public boolean setRating(@Nonnull String collectionName, @Nonnull String objectId, @Nullable Integer rating) {
        JsonObject body = new JsonObject();
        body.addProperty("rating", rating);
        RestServiceRequest request = createRequest("ratings/" + Uri.encode(collectionName) + "/" + Uri.encode(objectId), HttpMethod.Update, body.toString());
        RestServiceRequestResult result = send(request);
        if (result == null || !result.getSuccess()) {
            return false;
        }
        try {
            ratings.put(key(collectionName, objectId), new Gson().fromJson(result.getResponse(), RatingsStats.class));
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        notifyItemUpdate(collectionName, objectId);
        return true;
    }

    /**
     * Likes the item, or takes the like back. Runs in the background, since rows call it on tap.
     */
    public void toggleLikeState(@Nonnull final DataBaseItem item) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                RatingsStats stats = getRating(item.getCollectionName(), item.getId(), true);
                if (stats != null) {
                    setRating(item.getCollectionName(), item.getId(), stats.getRating() == null ? Integer.valueOf(1) : null);
                }
            }
        });
    }

    public void addRatingItemUpdateListener(@Nonnull String collectionName, @Nonnull String objectId, @Nullable RatingItemUpdateListener listener) {
        if (listener == null) {
            return;
        }
        LinkedBlockingQueue<RatingItemUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners == null) {
            listeners = new LinkedBlockingQueue<>();
            updateListeners.put(key(collectionName, objectId), listeners);
        }
        listeners.add(listener);
    }

    public void removeRatingItemUpdateListener(@Nonnull String collectionName, @Nonnull String objectId, @Nullable RatingItemUpdateListener listener) {
        LinkedBlockingQueue<RatingItemUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Forgets the ratings of the user who logs out.
     */
    public void clear() {
        ratings.clear();
    }

    private void queryRatings(@Nonnull String collectionName, @Nonnull String[] objectIds, boolean showNetworkError) {
        RestServiceRequest request = createRequest("ratings/" + Uri.encode(collectionName) + "/query", HttpMethod.Post, new Gson().toJson(objectIds));
        RestServiceRequestResult result = send(request);
        if (result == null || !result.getSuccess()) {
            if (showNetworkError) {
                NetworkErrorHandlingUtils.getInstance().showNetworkError();
            }
            return;
        }
        try {
            JsonObject answer = new JsonParser().parse(result.getResponse()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
                ratings.put(key(collectionName, entry.getKey()), new Gson().fromJson(entry.getValue(), RatingsStats.class));
                notifyItemUpdate(collectionName, entry.getKey());
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    private void notifyItemUpdate(@Nonnull String collectionName, @Nonnull String objectId) {
        LinkedBlockingQueue<RatingItemUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners != null) {
            for (RatingItemUpdateListener listener : listeners) {
                listener.onItemUpdate();
            }
        }
    }

    @Nonnull
    private static String key(@Nonnull String collectionName, @Nonnull String objectId) {
        return collectionName + "/" + objectId;
    }

    /**
     * A request to the server with a JSON body.
     */
    @Nonnull
    static RestServiceRequest createRequest(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        try {
            RestServiceRequest request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path), method);
            request.setDefaultJsonPostHeaders();
            if (jsonBody != null) {
                request.setContentType(MediaType.parse("application/json; charset=utf-8"));
                request.setContent(jsonBody.getBytes("UTF-8"));
            }
            return request;
        } catch (Exception e) {
            throw new IllegalStateException("Bad server base URL: " + baseUrl, e);
        }
    }

    /**
     * Sends the request in the user's session and waits for the answer; null on timeout.
     */
    @Nullable
    static RestServiceRequestResult send(@Nonnull RestServiceRequest request) {
        final RestServiceRequestResult[] answer = {null};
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

    /**
     * Tells a shown item that its rating changed.
     */
    public interface RatingItemUpdateListener {
        void onItemUpdate();
    }

    /**
     * The user's rating (null: not liked) and the number of likes.
     */
    public static class RatingsStats {
        private Integer rating;
        private Integer count;

        @Nullable
        public Integer getRating() {
            return rating;
        }

        public void setRating(@Nullable Integer rating) {
            this.rating = rating;
        }

        @Nullable
        public Integer getCount() {
            return count;
        }

        public void setCount(@Nullable Integer count) {
            this.count = count;
        }
    }
}
