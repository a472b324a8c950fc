/*
 * Stand-in back end (see BackendServer): state shared by the handlers — sessions, the clock of
 * change stamps, the collections loaded from data/collections/*.json and user activity.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {
    public static final String SESSION_HEADER = "X-Garnetec-Session-Token";

    final File dataDir;
    final Sessions sessions = new Sessions();
    private final Map<String, Collection> collections = new ConcurrentHashMap<>();
    private final Map<Integer, String> lastActivity = new ConcurrentHashMap<>();
    private Instant lastStamp = Instant.EPOCH;

    Backend(File dataDir) {
        this.dataDir = dataDir;
    }

    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    /**
     * A data file of data/, parsed; null when it does not exist. "{{year}}" in it reads as the
     * current year, so that data shown by month of this year does not go stale.
     */
    JsonElement readData(String relativePath) {
        File file = new File(dataDir, relativePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{{year}}", String.valueOf(java.time.Year.now().getValue())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A change stamp (ISO-8601, UTC, milliseconds), later than every stamp given before, so it
     * can serve as an updatedAt cursor.
     */
    synchronized String stamp() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        lastStamp = now.isAfter(lastStamp) ? now : lastStamp.plusMillis(1);
        // Always three fraction digits, so stamps also sort as strings.
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(java.time.ZoneOffset.UTC).format(lastStamp);
    }

    /**
     * Ends every open session, as when sessions expire; refresh tokens stay valid, so clients
     * refresh and go on.
     */
    public void expireSessions() {
        sessions.expireSessions();
    }

    void touch(int userId) {
        lastActivity.put(userId, Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    }

    String lastActivity(int userId) {
        return lastActivity.get(userId);
    }

    /**
     * The collection of data/collections/&lt;name&gt;.json; 404 for an unknown collection.
     */
    Collection collection(String name) {
        Collection collection = collections.computeIfAbsent(name, key -> {
            JsonElement items = readData("collections/" + key + ".json");
            return items == null ? null : new Collection(items.getAsJsonArray());
        });
        if (collection == null) {
            throw new BackendHandler.HttpError(404, "Unknown collection " + name);
        }
        return collection;
    }

    /**
     * Items of one collection by id, plus the ids deleted and when.
     */
    final class Collection {
        final Map<String, JsonObject> items = new LinkedHashMap<>();
        final Map<String, String> deleted = new HashMap<>();

        Collection(JsonArray data) {
            for (JsonElement element : data) {
                JsonObject item = element.getAsJsonObject();
                items.put(item.get("id").getAsString(), item);
            }
        }

        synchronized JsonObject get(String id) {
            JsonObject item = items.get(id);
            if (item == null) {
                throw new BackendHandler.HttpError(404, "Not found");
            }
            return item;
        }

        synchronized JsonObject create(JsonObject item) {
            String id = item.has("id") && !item.get("id").isJsonNull() && !item.get("id").getAsString().isEmpty()
                    ? item.get("id").getAsString() : UUID.randomUUID().toString();
            item.addProperty("id", id);
            String now = stamp();
            item.addProperty("createdAt", now);
            item.addProperty("updatedAt", now);
            items.put(id, item);
            deleted.remove(id);
            return item;
        }

        synchronized JsonObject update(String id, JsonObject changes) {
            JsonObject item = get(id);
            for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                item.add(entry.getKey(), entry.getValue());
            }
            item.addProperty("id", id);
            item.addProperty("updatedAt", stamp());
            return item;
        }

        synchronized void delete(String id) {
            get(id);
            items.remove(id);
            deleted.put(id, stamp());
        }
    }

    /**
     * Sessions of signed-in users: a session id and a refresh token per user; a refresh
     * replaces both, so the old session id is answered with 401 from then on. A refresh keeps
     * whether the session was a guest's or a user's who signed in with a password.
     */
    static final class Sessions {
        private final Map<String, Integer> sessionUsers = new ConcurrentHashMap<>();
        private final Map<String, Integer> refreshUsers = new ConcurrentHashMap<>();
        private final java.util.Set<String> passwordRefreshTokens = ConcurrentHashMap.newKeySet();
        private final Map<String, Integer> installationUsers = new ConcurrentHashMap<>();
        // Guests get ids past every user id that data/ names (users.json, the profiles).
        private int nextUserId = 2001;

        Integer userOf(String sessionId) {
            return sessionId == null ? null : sessionUsers.get(sessionId);
        }

        synchronized JsonObject loginAnonymous(String installationId) {
            Integer userId = installationUsers.get(installationId);
            if (userId == null) {
                userId = nextUserId++;
                installationUsers.put(installationId, userId);
            }
            return open(userId);
        }

        synchronized JsonObject login(int userId) {
            JsonObject session = open(userId);
            passwordRefreshTokens.add(session.get("refreshToken").getAsString());
            return session;
        }

        synchronized JsonObject refresh(String refreshToken) {
            Integer userId = refreshToken == null ? null : refreshUsers.remove(refreshToken);
            if (userId == null) {
                throw new BackendHandler.HttpError(401, "Unknown refresh token");
            }
            sessionUsers.values().removeIf(userId::equals);
            boolean anonymous = !passwordRefreshTokens.remove(refreshToken);
            JsonObject session = anonymous ? open(userId) : login(userId);
            session.addProperty("isAnonymous", String.valueOf(anonymous));
            return session;
        }

        synchronized void logout(String sessionId) {
            Integer userId = sessionUsers.remove(sessionId);
            refreshUsers.values().removeIf(id -> id.equals(userId));
        }

        void expireSessions() {
            sessionUsers.clear();
        }

        private JsonObject open(int userId) {
            String sessionId = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            sessionUsers.put(sessionId, userId);
            refreshUsers.put(refreshToken, userId);
            JsonObject session = new JsonObject();
            session.addProperty("sessionId", sessionId);
            session.addProperty("refreshToken", refreshToken);
            session.addProperty("userId", String.valueOf(userId));
            return session;
        }
    }
}
