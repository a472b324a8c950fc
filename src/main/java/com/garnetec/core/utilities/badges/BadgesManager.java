/*
 * Holds, in one shared instance, a count per badge id and tells registered listeners whenever a
 * count changes. Counts come from three sources: the messenger badge, wired in by the constructor;
 * other classes calling setBadgeValue(); and loadBadgeValues(), which posts ids to the server
 * through request() and sets each returned count. request() blocks the calling thread until the
 * session callback delivers the result.
 */
package com.garnetec.core.utilities.badges;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * The current count of every badge by its id (the badgeId of tabs and menu items), as the server
 * counts them (path "badges") or as the app's managers set them (notifications, messenger).
 * Listeners hear every change.
 */
public class BadgesManager {
    private static final String TAG = BadgesManager.class.getSimpleName();

    private static BadgesManager instance;

    /**
     * An id that was never set reads as 0 through getBadgeValue().
     */
    private final Map<String, Integer> badgeValues = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets a listener add or remove listeners, or set another badge, while it is
     * being notified, without breaking the loop.
     */
    private final CopyOnWriteArrayList<UpdateBadgeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The messenger keeps its own unread-rooms count; it is the value of its badge id here.
     */
    private BadgesManager() {
        // addBadgeListener() calls back at once, so the messenger count is stored while the
        // instance is still being built; field initializers have already run by then, so
        // badgeValues exists.
        MessengerBadgeManager.getInstance().addBadgeListener(new UpdateBadgeListener() {
            @Override
            public void badgeUpdated(@Nonnull String badgeId, int badgeCount) {
                setBadgeValue(badgeId, badgeCount);
            }
        });
    }

    public static synchronized BadgesManager getInstance() {
        if (instance == null) {
            instance = new BadgesManager();
        }
        return instance;
    }

    public void addBadgesListener(@Nonnull UpdateBadgeListener listener) {
        // Adding the same listener twice keeps one entry, so it hears each change once.
        listeners.addIfAbsent(listener);
    }

    public void removeBadgesListener(@Nonnull UpdateBadgeListener listener) {
        listeners.remove(listener);
    }

    public int getBadgeValue(@Nullable String badgeId) {
        // Null or unknown ids give 0.
        Integer value = badgeId != null ? badgeValues.get(badgeId) : null;
        return value != null ? value : 0;
    }

    /**
     * Listeners hear only a changed value.
     */
    public void setBadgeValue(@Nonnull String badgeId, int badgeCount) {
        Integer old = badgeValues.put(badgeId, badgeCount);
        // old is unboxed for the comparison, so it compares by value: 3 followed by 3 notifies
        // nobody, while a first 0 for a new id still notifies.
        if (old == null || old != badgeCount) {
            for (UpdateBadgeListener listener : listeners) {
                // Listeners run on the caller's thread and may call setBadgeValue() again, as a
                // menu total does when one of its items changes.
                listener.badgeUpdated(badgeId, badgeCount);
            }
        }
    }

    /**
     * Every badge goes to zero (logout).
     */
    public void clearBadgeValues() {
        // The keys are copied first so that the ids reset are those present at the start, even
        // when listeners set other ids during the loop.
        for (String badgeId : new ArrayList<>(badgeValues.keySet())) {
            setBadgeValue(badgeId, 0);
        }
    }

    /**
     * Asks the server for the counts of these badges and sets them; blocks until it answers.
     */
    void loadBadgeValues(@Nonnull Collection<String> badgeIds) {
        // An empty set sends nothing.
        if (badgeIds.isEmpty()) {
            return;
        }
        // The body is a JSON array such as ["messenger","news"]; an answer {"news":3} sets news to
        // 3, and ids left out of the answer keep their count.
        JsonElement answer = request("query", HttpMethod.Post, new Gson().toJson(badgeIds));
        if (answer != null) {
            for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject().entrySet()) {
                setBadgeValue(entry.getKey(), entry.getValue().getAsInt());
            }
        }
    }

    /**
     * Sends badges/&lt;path&gt; with the session and waits; the answer, or null on failure.
     */
    @Nullable
    static JsonElement request(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        RestServiceRequest request;
        try {
            // A base ending in "/v1" with path "query" gives ".../v1/badges/query".
            request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + "badges/" + path), method);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad server base URL: " + baseUrl, e);
        }
        request.setDefaultJsonPostHeaders();
        if (jsonBody != null) {
            request.setContentType(MediaType.parse("application/json; charset=utf-8"));
            request.setContent(jsonBody.getBytes());
        }
        // The one-element array and a latch of one let the callback return its result to this
        // waiting thread.
        final RestServiceRequestResult[] answer = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // After an interrupt the flag is restored and the result is checked as it stands; if
            // the callback has not run yet it is null and null is returned.
            Thread.currentThread().interrupt();
        }
        if (answer[0] == null || !answer[0].getSuccess()) {
            GarnetecLogger.logError(TAG, request.getRequestFullUrl() + " failed");
            return null;
        }
        return new JsonParser().parse(answer[0].getResponse());
    }
}
