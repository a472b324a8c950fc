/*
 * Stand-in back end (see BackendServer): views of the items of a collection.
 * POST views/{schemaId}/query with [ids] answers {id: {viewed, viewsCount}} for the signed-in
 * user; POST views/{schemaId}/{objectId} with {duration} records a view of that user and answers
 * the new {viewed, viewsCount}; DELETE views/badges/{schemaId} records that the user has seen the
 * collection's list. Views of other users come from data/views.json ({schemaId: {objectId:
 * [userId, ...]}}, one entry per view).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewsHandler extends BackendHandler {

    /**
     * "schemaId/objectId" to the users of its views, one entry per view.
     */
    private final Map<String, List<Integer>> views = new HashMap<>();
    /**
     * User id to schema id to when the user last saw the collection's list.
     */
    private final Map<Integer, Map<String, String>> listsSeen = new HashMap<>();

    public ViewsHandler(Backend backend) {
        super(backend);
        JsonElement data = backend.readData("views.json");
        if (data != null) {
            for (Map.Entry<String, JsonElement> schema : data.getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> object : schema.getValue().getAsJsonObject().entrySet()) {
                    List<Integer> users = views.computeIfAbsent(schema.getKey() + "/" + object.getKey(), key -> new ArrayList<>());
                    for (JsonElement user : object.getValue().getAsJsonArray()) {
                        users.add(user.getAsInt());
                    }
                }
            }
        }
    }

    @Override
    public String getPrefix() {
        return "views";
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        int userId = request.userId();
        if (request.path.size() != 2) {
            throw new HttpError(404, "Not found");
        }
        if (request.method.equals("DELETE") && request.path.get(0).equals("badges")) {
            listsSeen.computeIfAbsent(userId, id -> new HashMap<>()).put(request.path.get(1), backend.stamp());
            request.send(200, new JsonObject());
            return;
        }
        if (!request.method.equals("POST")) {
            throw new HttpError(404, "Not found");
        }
        String schemaId = request.path.get(0);
        if (request.path.get(1).equals("query")) {
            JsonObject answer = new JsonObject();
            for (JsonElement id : request.bodyJson().getAsJsonArray()) {
                answer.add(id.getAsString(), info(schemaId + "/" + id.getAsString(), userId));
            }
            request.send(200, answer);
        } else {
            String key = schemaId + "/" + request.path.get(1);
            views.computeIfAbsent(key, k -> new ArrayList<>()).add(userId);
            request.send(200, info(key, userId));
        }
    }

    private JsonObject info(String key, int userId) {
        List<Integer> users = views.getOrDefault(key, new ArrayList<>());
        JsonObject info = new JsonObject();
        info.addProperty("viewed", users.contains(userId));
        info.addProperty("viewsCount", users.size());
        return info;
    }
}
