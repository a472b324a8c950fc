/*
 * Stand-in back end (see BackendServer): favorites (changes since lastUpdatedAt) and
 * favorites/{schemaId}/{objectId} (add, remove) of the signed-in user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FavoritesHandler extends BackendHandler {

    /**
     * Per user: favourite id ("schemaId/objectId") to the favourite, and removed ids to when.
     */
    private final Map<Integer, Map<String, JsonObject>> favorites = new HashMap<>();
    private final Map<Integer, Map<String, String>> removed = new HashMap<>();

    public FavoritesHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "favorites";
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        int userId = request.userId();
        Map<String, JsonObject> own = favorites.computeIfAbsent(userId, id -> new LinkedHashMap<>());
        Map<String, String> ownRemoved = removed.computeIfAbsent(userId, id -> new HashMap<>());
        if (request.method.equals("GET") && request.path.isEmpty()) {
            String since = request.parameter("lastUpdatedAt");
            JsonObject answer = new JsonObject();
            JsonArray updated = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (JsonObject favorite : own.values()) {
                if (since == null || Query.date(favorite.get("updatedAt").getAsString()).isAfter(Query.date(since))) {
                    updated.add(favorite);
                }
            }
            for (Map.Entry<String, String> entry : ownRemoved.entrySet()) {
                if (since != null && Query.date(entry.getValue()).isAfter(Query.date(since))) {
                    deleted.add(entry.getKey());
                }
            }
            answer.add("updated", updated);
            answer.add("deleted", deleted);
            answer.addProperty("updatedAt", backend.stamp());
            request.send(200, answer);
            return;
        }
        if (request.path.size() != 2) {
            throw new HttpError(404, "Not found");
        }
        String id = request.path.get(0) + "/" + request.path.get(1);
        if (request.method.equals("POST")) {
            JsonObject favorite = new JsonObject();
            String now = backend.stamp();
            favorite.addProperty("id", id);
            favorite.addProperty("schemaId", request.path.get(0));
            favorite.addProperty("objectId", request.path.get(1));
            favorite.addProperty("createdAt", now);
            favorite.addProperty("updatedAt", now);
            own.put(id, favorite);
            ownRemoved.remove(id);
        } else if (request.method.equals("DELETE")) {
            if (own.remove(id) == null) {
                throw new HttpError(404, "Not a favourite");
            }
            ownRemoved.put(id, backend.stamp());
        } else {
            throw new HttpError(404, "Not found");
        }
        request.send(200, new JsonObject());
    }
}
