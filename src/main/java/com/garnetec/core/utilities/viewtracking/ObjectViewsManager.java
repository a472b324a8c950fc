package com.garnetec.core.utilities.viewtracking;

import android.net.Uri;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * Which items the current user has viewed, and the view counts. The "objectViews" service of the
 * configuration names the collections whose views are tracked ("tracking") and those whose counts
 * are shown ("show"). A page reports a view when the user leaves it (startView/endView); a list
 * row when it stayed on screen (markAsViewed).
 * Server paths: POST views/{schemaId}/query with [ids] gives {id: {viewed, viewsCount}};
 * POST views/{schemaId}/{objectId} with {duration} records a view and gives the new info.
 * Other keys than collections (local marks) are kept on this device only.
 */
public class ObjectViewsManager {
    private static final String TAG = ObjectViewsManager.class.getSimpleName();
    public static final String JSON_SERVICE_KEY = "objectViews";
    private static final String JSON_TRACKING_KEY = "tracking";
    private static final String JSON_SHOW_KEY = "show";
    private static final long REQUEST_TIMEOUT_SECONDS = 30;

    private static ObjectViewsManager instance;

    private final Map<String, ObjectViewInfo> viewInfos = new ConcurrentHashMap<>();
    private final Map<String, Long> viewStarts = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<ObjectViewUpdateListener>> updateListeners = new ConcurrentHashMap<>();

    public static synchronized ObjectViewsManager getInstance() {
        if (instance == null) {
            instance = new ObjectViewsManager();
        }
        return instance;
    }

    /**
     * Starts the session of a user with no views known.
     */
    public void init() {
        clearCache();
    }

    public void clearCache() {
        viewInfos.clear();
        viewStarts.clear();
    }

    public boolean isTrackingEnabledForCollection(@Nullable String collectionName) {
        return isListed(JSON_TRACKING_KEY, collectionName);
    }

    public boolean isShowEnabledForCollection(@Nullable String collectionName) {
        return isListed(JSON_SHOW_KEY, collectionName);
    }

    /**
     * The known view state of the item; for a collection of the service it is asked from the
     * server (blocking) the first time. Never null.
     */
    @Nonnull
    public ObjectViewInfo getViewInfo(@Nonnull String collectionName, @Nonnull String objectId) {
        ObjectViewInfo info = viewInfos.get(key(collectionName, objectId));
        if (info == null && (isTrackingEnabledForCollection(collectionName) || isShowEnabledForCollection(collectionName))) {
            preloadViewInfo(collectionName, new String[]{objectId});
            info = viewInfos.get(key(collectionName, objectId));
        }
        return info != null ? info : new ObjectViewInfo();
    }

    /**
     * Loads the view states of the items in one request (blocking).
     */
    public void preloadViewInfo(@Nonnull String collectionName, @Nonnull String[] objectIds) {
        if (objectIds.length == 0 || !(isTrackingEnabledForCollection(collectionName) || isShowEnabledForCollection(collectionName))) {
            return;
        }
        RestServiceRequestResult result = send(createRequest("views/" + Uri.encode(collectionName) + "/query", new Gson().toJson(objectIds)));
        if (result != null && result.getSuccess()) {
            try {
                JsonObject answer = new JsonParser().parse(result.getResponse()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : answer.entrySet()) {
                    viewInfos.put(key(collectionName, entry.getKey()), new Gson().fromJson(entry.getValue(), ObjectViewInfo.class));
                    notifyItemUpdate(collectionName, entry.getKey());
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    public void startView(@Nonnull String collectionName, @Nonnull String objectId) {
        viewStarts.put(key(collectionName, objectId), System.currentTimeMillis());
    }

    /**
     * Reports the view begun by startView, with its duration.
     */
    public void endView(@Nonnull String collectionName, @Nonnull String objectId) {
        Long start = viewStarts.remove(key(collectionName, objectId));
        if (start != null && isTrackingEnabledForCollection(collectionName)) {
            sendView(collectionName, objectId, System.currentTimeMillis() - start);
        }
    }

    public void markAsViewed(@Nonnull String collectionName, @Nonnull String objectId) {
        markAsViewed(collectionName, objectId, false);
    }

    /**
     * @param localOnly the mark is kept on this device only (a key of the app's own, not a
     *                  collection)
     */
    public void markAsViewed(@Nonnull String collectionName, @Nonnull String objectId, boolean localOnly) {
        if (localOnly) {
            ObjectViewInfo info = getViewInfo(collectionName, objectId);
            info.setViewed(true);
            viewInfos.put(key(collectionName, objectId), info);
            notifyItemUpdate(collectionName, objectId);
        } else if (isTrackingEnabledForCollection(collectionName)) {
            sendView(collectionName, objectId, 0);
        }
    }

    public void addObjectViewUpdateListener(@Nonnull String collectionName, @Nonnull String objectId, @Nullable ObjectViewUpdateListener listener) {
        if (listener == null) {
            return;
        }
        LinkedBlockingQueue<ObjectViewUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners == null) {
            listeners = new LinkedBlockingQueue<>();
            updateListeners.put(key(collectionName, objectId), listeners);
        }
        listeners.add(listener);
    }

    public void removeObjectViewUpdateListener(@Nonnull String collectionName, @Nonnull String objectId, @Nullable ObjectViewUpdateListener listener) {
        LinkedBlockingQueue<ObjectViewUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    private void sendView(@Nonnull String collectionName, @Nonnull String objectId, long duration) {
        JsonObject body = new JsonObject();
        body.addProperty("duration", duration);
        RestServiceRequestResult result = send(createRequest("views/" + Uri.encode(collectionName) + "/" + Uri.encode(objectId), body.toString()));
        if (result != null && result.getSuccess()) {
            try {
                viewInfos.put(key(collectionName, objectId), new Gson().fromJson(result.getResponse(), ObjectViewInfo.class));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            notifyItemUpdate(collectionName, objectId);
        }
    }

    /**
     * Each listener is told once and dropped: the bindings that add them run again on the update
     * and add a fresh one. Kept, they would double with every update, and the loop would meet
     * the ones added while it runs without end.
     */
    private void notifyItemUpdate(@Nonnull String collectionName, @Nonnull String objectId) {
        LinkedBlockingQueue<ObjectViewUpdateListener> listeners = updateListeners.get(key(collectionName, objectId));
        if (listeners != null) {
            List<ObjectViewUpdateListener> told = new ArrayList<>();
            listeners.drainTo(told);
            for (ObjectViewUpdateListener listener : told) {
                listener.onItemUpdate();
            }
        }
    }

    private boolean isListed(@Nonnull String listKey, @Nullable String collectionName) {
        JsonObject params = getServiceParams();
        if (collectionName == null || params == null || !params.has(listKey)) {
            return false;
        }
        for (JsonElement schema : params.getAsJsonArray(listKey)) {
            if (collectionName.equals(schema.getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    static JsonObject getServiceParams() {
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration == null || configuration.getServicesParams() == null) {
            return null;
        }
        for (ServiceParams service : configuration.getServicesParams()) {
            if (JSON_SERVICE_KEY.equals(service.getName()) && service.getParamsString() != null && !service.getParamsString().isEmpty()) {
                try {
                    return new JsonParser().parse(service.getParamsString()).getAsJsonObject();
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return null;
    }

    @Nonnull
    private static String key(@Nonnull String collectionName, @Nonnull String objectId) {
        return collectionName + "/" + objectId;
    }

    @Nonnull
    static RestServiceRequest createRequest(@Nonnull String path, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        try {
            RestServiceRequest request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path), jsonBody == null ? HttpMethod.Delete : HttpMethod.Post);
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
     * Tells a shown item that its view state changed.
     */
    public interface ObjectViewUpdateListener {
        void onItemUpdate();
    }
}
