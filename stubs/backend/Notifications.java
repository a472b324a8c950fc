/*
 * Stand-in back end (see BackendServer): the notifications of the users, shared by
 * NotificationsHandler and BadgesHandler of one Backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Notifications from data/notifications.json (without "userId": for every user) plus those sent
 * while the server runs, and what each user has read.
 */
final class Notifications {
    private static final Map<Backend, Notifications> INSTANCES = new WeakHashMap<>();

    private final Backend backend;
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<Integer, Set<String>> readIds = new ConcurrentHashMap<>();

    private Notifications(Backend backend) {
        this.backend = backend;
        JsonElement data = backend.readData("notifications.json");
        if (data != null) {
            for (JsonElement item : data.getAsJsonArray()) {
                items.add(item.getAsJsonObject());
            }
        }
    }

    static synchronized Notifications of(Backend backend) {
        return INSTANCES.computeIfAbsent(backend, Notifications::new);
    }

    /**
     * The user's notifications, newest first, each with the user's isRead.
     */
    synchronized JsonArray list(int userId) {
        JsonArray answer = new JsonArray();
        Set<String> read = read(userId);
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(i);
            if (isFor(item, userId)) {
                JsonObject copy = item.deepCopy();
                copy.remove("userId");
                copy.addProperty("isRead", read.contains(item.get("id").getAsString()));
                answer.add(copy);
            }
        }
        return answer;
    }

    synchronized int unreadCount(int userId) {
        int count = 0;
        for (JsonElement item : list(userId)) {
            if (!item.getAsJsonObject().get("isRead").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every notification of the user changed at or before that date (ISO-8601) is read.
     */
    synchronized void markRead(int userId, String date) {
        for (JsonElement item : list(userId)) {
            String updatedAt = item.getAsJsonObject().get("updatedAt").getAsString();
            if (date == null || updatedAt.compareTo(date) <= 0) {
                read(userId).add(item.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    /**
     * A new notification for one user, stamped now.
     */
    synchronized JsonObject send(JsonObject notification) {
        if (!notification.has("userId") || !notification.has("type")) {
            throw new BackendHandler.HttpError(400, "userId and type are required");
        }
        String now = backend.stamp();
        notification.addProperty("id", UUID.randomUUID().toString());
        notification.addProperty("createdAt", now);
        notification.addProperty("updatedAt", now);
        items.add(notification);
        return notification;
    }

    private static boolean isFor(JsonObject item, int userId) {
        return !item.has("userId") || item.get("userId").getAsInt() == userId;
    }

    private Set<String> read(int userId) {
        return readIds.computeIfAbsent(userId, id -> new HashSet<>());
    }
}
