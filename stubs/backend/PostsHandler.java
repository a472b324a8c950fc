/*
 * Stand-in back end (see BackendServer): the posts of a feed collection, written by the users
 * themselves (collections/{name}/items). A new post belongs to the signed-in user; only its owner
 * may change or delete it. Queries and every other path of the collection are answered as by
 * CollectionsHandler.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

public abstract class PostsHandler extends BackendHandler {

    private static final String OWNER_FIELD = "ownerId";

    private final String collectionName;
    private final CollectionsHandler collections;

    protected PostsHandler(Backend backend, String collectionName) {
        super(backend);
        this.collectionName = collectionName;
        this.collections = new CollectionsHandler(backend);
    }

    @Override
    public String getPrefix() {
        return "collections/" + collectionName;
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        boolean items = !request.path.isEmpty() && request.path.get(0).equals("items");
        Backend.Collection collection = backend.collection(collectionName);
        if (items && request.path.size() == 1 && request.method.equals("POST")) {
            JsonObject post = request.bodyJson().getAsJsonObject();
            post.remove("id");
            post.addProperty(OWNER_FIELD, userId);
            request.send(200, collection.create(post));
        } else if (items && request.path.size() == 2 && (request.method.equals("PUT") || request.method.equals("DELETE"))) {
            String id = request.path.get(1);
            JsonObject post = collection.get(id);
            if (!post.has(OWNER_FIELD) || post.get(OWNER_FIELD).getAsInt() != userId) {
                throw new HttpError(403, "Not the author");
            }
            if (request.method.equals("PUT")) {
                JsonObject changes = request.bodyJson().getAsJsonObject();
                changes.remove(OWNER_FIELD);
                request.send(200, collection.update(id, changes));
            } else {
                collection.delete(id);
                request.send(200, new JsonObject());
            }
        } else {
            collections.handle(collections.new Request(request.exchange, collections.getPrefix()));
        }
    }
}
