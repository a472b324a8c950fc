/*
 * Stand-in back end (see BackendServer): users/activity — when each asked user was last active.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class UsersHandler extends BackendHandler {

    public UsersHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "users";
    }

    @Override
    protected void handle(Request request) throws IOException {
        request.userId();
        if (!request.method.equals("POST") || !request.path.equals(java.util.Collections.singletonList("activity"))) {
            throw new HttpError(404, "Not found");
        }
        JsonObject answer = new JsonObject();
        for (JsonElement id : request.bodyJson().getAsJsonArray()) {
            answer.addProperty(id.getAsString(), backend.lastActivity(id.getAsInt()));
        }
        request.send(200, answer);
    }
}
