/*
 * Stand-in back end (see BackendServer): collections/{name}/query, /batch, /updates and
 * /items[/{id}] over the items of data/collections/{name}.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionsHandler extends BackendHandler {

    /**
     * Header with the number of items a query matches, before skip and take.
     */
    static final String ITEMS_COUNT_HEADER = "X-Items-Count";

    public CollectionsHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "collections";
    }

    @Override
    protected void handle(Request request) throws IOException {
        request.userId();
        if (request.path.size() < 2) {
            throw new HttpError(404, "Not found");
        }
        Backend.Collection collection = backend.collection(request.path.get(0));
        String action = request.method + " " + request.path.get(1) + (request.path.size() > 2 ? "/id" : "");
        switch (action) {
            case "POST query": {
                Query query = Query.fromBody(request.bodyJson().getAsJsonObject());
                List<JsonObject> matching = matching(collection, query);
                request.setHeader(ITEMS_COUNT_HEADER, String.valueOf(matching.size()));
                request.send(200, query.page(matching));
                break;
            }
            case "POST batch": {
                JsonArray answers = new JsonArray();
                for (JsonElement body : request.bodyJson().getAsJsonArray()) {
                    Query query = Query.fromBody(body.getAsJsonObject());
                    List<JsonObject> matching = matching(collection, query);
                    JsonObject answer = new JsonObject();
                    answer.add("list", query.page(matching));
                    answer.addProperty("count", matching.size());
                    answers.add(answer);
                }
                request.send(200, answers);
                break;
            }
            case "GET updates":
                request.send(200, updates(collection, Query.fromParameters(request), request.parameter("updatedAt")));
                break;
            case "GET items/id": {
                Query query = Query.fromParameters(request);
                synchronized (collection) {
                    request.send(200, query.project(collection.get(request.path.get(2))));
                }
                break;
            }
            case "POST items":
                request.send(200, collection.create(request.bodyJson().getAsJsonObject()));
                break;
            case "PUT items/id":
                request.send(200, collection.update(request.path.get(2), request.bodyJson().getAsJsonObject()));
                break;
            case "DELETE items/id":
                collection.delete(request.path.get(2));
                request.send(200, new JsonObject());
                break;
            default:
                throw new HttpError(404, "Not found");
        }
    }

    private static List<JsonObject> matching(Backend.Collection collection, Query query) {
        synchronized (collection) {
            return query.matching(new ArrayList<>(collection.items.values()));
        }
    }

    /**
     * Items changed after the cursor (all of them without one) and ids deleted after it; the new
     * cursor is the latest change seen.
     */
    private JsonObject updates(Backend.Collection collection, Query query, String since) {
        JsonObject answer = new JsonObject();
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        String cursor = since;
        synchronized (collection) {
            List<JsonObject> changed = new ArrayList<>();
            for (JsonObject item : query.matching(collection.items.values())) {
                String updatedAt = item.has("updatedAt") ? item.get("updatedAt").getAsString() : null;
                if (since == null || (updatedAt != null && Query.compare(item.get("updatedAt"), new com.google.gson.JsonPrimitive(since)) > 0)) {
                    changed.add(item);
                }
                if (updatedAt != null && (cursor == null || Query.date(updatedAt).isAfter(Query.date(cursor)))) {
                    cursor = updatedAt;
                }
            }
            for (JsonElement item : query.page(changed)) {
                updated.add(item);
            }
            for (Map.Entry<String, String> entry : collection.deleted.entrySet()) {
                if (since != null && Query.date(entry.getValue()).isAfter(Query.date(since))) {
                    deleted.add(entry.getKey());
                }
                if (cursor == null || Query.date(entry.getValue()).isAfter(Query.date(cursor))) {
                    cursor = entry.getValue();
                }
            }
        }
        answer.add("updated", updated);
        answer.add("deleted", deleted);
        answer.addProperty("updatedAt", cursor != null ? cursor : backend.stamp());
        return answer;
    }
}
