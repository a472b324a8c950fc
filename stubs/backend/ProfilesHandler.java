/*
 * Stand-in back end (see BackendServer): the user profiles (collections/userProfiles/items). A new
 * profile belongs to the signed-in user, who may have one only; a profile may be changed by its
 * own user alone. Queries and every other path are answered as by CollectionsHandler.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

public class ProfilesHandler extends BackendHandler {

    private static final String COLLECTION = "userProfiles";
    private static final String USER_FIELD = "userId";

    private final CollectionsHandler collections;

    public ProfilesHandler(Backend backend) {
        super(backend);
        collections = new CollectionsHandler(backend);
    }

    @Override
    public String getPrefix() {
        return "collections/" + COLLECTION;
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        boolean items = !request.path.isEmpty() && request.path.get(0).equals("items");
        Backend.Collection profiles = backend.collection(COLLECTION);
        if (items && request.path.size() == 1 && request.method.equals("POST")) {
            synchronized (profiles) {
                for (JsonObject profile : profiles.items.values()) {
                    if (profile.has(USER_FIELD) && profile.get(USER_FIELD).getAsInt() == userId) {
                        throw new HttpError(409, "The user has a profile");
                    }
                }
                JsonObject profile = request.bodyJson().getAsJsonObject();
                profile.remove("id");
                profile.addProperty(USER_FIELD, userId);
                request.send(200, profiles.create(profile));
            }
        } else if (items && request.path.size() == 2 && request.method.equals("PUT")) {
            String id = request.path.get(1);
            JsonObject profile = profiles.get(id);
            if (!profile.has(USER_FIELD) || profile.get(USER_FIELD).getAsInt() != userId) {
                throw new HttpError(403, "Not the own profile");
            }
            JsonObject changes = request.bodyJson().getAsJsonObject();
            changes.remove(USER_FIELD);
            request.send(200, profiles.update(id, changes));
        } else {
            collections.handle(collections.new Request(request.exchange, collections.getPrefix()));
        }
    }
}
