package com.garnetec.core.notifications;

import android.net.Uri;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * The user's notifications: the list from the back end (path "notifications"), kept in the
 * database for the next start, the unread count (badge {@link #BADGE_ID}) and marking as read.
 * The calls block until the server answers, so they run on background threads.
 */
public class NotificationsManager {
    private static final String TAG = NotificationsManager.class.getSimpleName();
    public static final String BADGE_ID = "notifications";

    private static NotificationsManager instance;

    public static synchronized NotificationsManager getInstance() {
        if (instance == null) {
            instance = new NotificationsManager();
        }
        return instance;
    }

    /**
     * The stored notifications, newest first.
     */
    @Nonnull
    public List<NotificationItem> getCachedNotifications() {
        List<NotificationItem> items = new ArrayList<>(DataBaseManager.getInstance().getItems(NotificationItem.class));
        Collections.sort(items, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem first, NotificationItem second) {
                return second.getCreatedAtDate().compareTo(first.getCreatedAtDate());
            }
        });
        return items;
    }

    /**
     * Loads the list from the server and stores it in place of the stored one; null when the
     * server cannot be reached.
     */
    @Nullable
    public List<NotificationItem> getNotificationsWithUpdateFromApi() {
        RestServiceRequestResult result = send(createRequest("", HttpMethod.Get, null));
        if (result == null || !result.getSuccess()) {
            return null;
        }
        NotificationItem[] items = new Gson().fromJson(result.getResponse(), NotificationItem[].class);
        DataBaseManager.getInstance().deleteAll(NotificationItem.class);
        DataBaseManager.getInstance().addOrUpdate(Arrays.asList(items));
        setUnreadCount(countUnread(items));
        return getCachedNotifications();
    }

    /**
     * Tells the server that everything up to this date (the newest notification shown) is read.
     */
    public void markNotificationsAsRead(@Nullable String date) {
        JsonObject body = new JsonObject();
        body.addProperty("date", date);
        readUnreadCount(send(createRequest("read", HttpMethod.Post, body.toString())));
    }

    public void updateUnreadNotificationsCount() {
        readUnreadCount(send(createRequest("unread", HttpMethod.Get, null)));
    }

    /**
     * Forgets the user's notifications (logout).
     */
    public void clear() {
        DataBaseManager.getInstance().deleteAll(NotificationItem.class);
        setUnreadCount(0);
    }

    private static int countUnread(@Nonnull NotificationItem[] items) {
        int count = 0;
        for (NotificationItem item : items) {
            if (!Boolean.TRUE.equals(item.getRead())) {
                count++;
            }
        }
        return count;
    }

    private void readUnreadCount(@Nullable RestServiceRequestResult result) {
        if (result != null && result.getSuccess()) {
            setUnreadCount(new JsonParser().parse(result.getResponse()).getAsJsonObject().get("count").getAsInt());
        }
    }

    private void setUnreadCount(int count) {
        BadgesManager.getInstance().setBadgeValue(BADGE_ID, count);
    }

    @Nonnull
    private static RestServiceRequest createRequest(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        try {
            RestServiceRequest request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    + "notifications" + (path.isEmpty() ? "" : "/" + Uri.encode(path))), method);
            request.setDefaultJsonPostHeaders();
            if (jsonBody != null) {
                request.setContentType(MediaType.parse("application/json; charset=utf-8"));
                request.setContent(jsonBody.getBytes());
            }
            return request;
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad server base URL: " + baseUrl, e);
        }
    }

    /**
     * Sends with the session and waits for the answer.
     */
    @Nullable
    private static RestServiceRequestResult send(@Nonnull RestServiceRequest request) {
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
            Thread.currentThread().interrupt();
        }
        if (answer[0] != null && !answer[0].getSuccess()) {
            GarnetecLogger.logError(TAG, request.getRequestFullUrl() + ": " + answer[0].getResponseCode());
        }
        return answer[0];
    }
}
