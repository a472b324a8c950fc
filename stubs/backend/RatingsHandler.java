/*
 * Stand-in back end (see BackendServer): ratings (likes) of the items of a collection.
 * POST ratings/{schemaId}/query with [ids] answers {id: {rating, count}} for the signed-in user;
 * PUT ratings/{schemaId}/{objectId} with {rating: 1 | null} sets or takes back the user's like and
 * answers the new {rating, count}. Likes given by other users come from data/ratings.json
 * ({schemaId: {objectId: {userId: rating}}}).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RatingsHandler extends BackendHandler {

    /**
     * "schemaId/objectId" to user id to rating.
     */
    private final Map<String, Map<Integer, Integer>> ratings = new HashMap<>();

    public RatingsHandler(Backend backend) {
        super(backend);
        JsonElement data = backend.readData("ratings.json");
        if (data != null) {
            for (Map.Entry<String, JsonElement> schema : data.getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> object : schema.getValue().getAsJsonObject().entrySet()) {
                    Map<Integer, Integer> users = ratings.computeIfAbsent(schema.getKey() + "/" + object.getKey(), key -> new HashMap<>());
                    for (Map.Entry<String, JsonElement> user : object.getValue().getAsJsonObject().entrySet()) {
                        users.put(Integer.valueOf(user.getKey()), user.getValue().getAsInt());
                    }
                }
            }
        }
    }

    @Override
    public String getPrefix() {
        return "ratings";
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        int userId = request.userId();
        if (request.path.size() != 2) {
            throw new HttpError(404, "Not found");
        }
        String schemaId = request.path.get(0);
        if (request.method.equals("POST") && request.path.get(1).equals("query")) {
            JsonObject answer = new JsonObject();
            for (JsonElement id : request.bodyJson().getAsJsonArray()) {
                answer.add(id.getAsString(), stats(schemaId + "/" + id.getAsString(), userId));
            }
            request.send(200, answer);
        } else if (request.method.equals("PUT")) {
            String key = schemaId + "/" + request.path.get(1);
            JsonElement rating = request.bodyJson().getAsJsonObject().get("rating");
            Map<Integer, Integer> users = ratings.computeIfAbsent(key, k -> new HashMap<>());
            if (rating == null || rating.isJsonNull()) {
                users.remove(userId);
            } else {
                users.put(userId, rating.getAsInt());
            }
            request.send(200, stats(key, userId));
        } else {
            throw new HttpError(404, "Not found");
        }
    }

    private JsonObject stats(String key, int userId) {
        Map<Integer, Integer> users = ratings.getOrDefault(key, new HashMap<>());
        JsonObject stats = new JsonObject();
        stats.addProperty("rating", users.get(userId));
        stats.addProperty("count", users.size());
        return stats;
    }
}
