/*
 * Stand-in back end (see BackendServer): badges/query ([badge ids] -> {id: count}) and
 * badges/launcher ({count}, the number on the app icon). The server counts the "notifications"
 * badge (unread notifications); it knows no other badge, whose count is 0.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class BadgesHandler extends BackendHandler {

    public BadgesHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "badges";
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        int unread = Notifications.of(backend).unreadCount(userId);
        String action = request.method + " " + String.join("/", request.path);
        if (action.equals("POST query")) {
            JsonObject answer = new JsonObject();
            for (JsonElement badgeId : request.bodyJson().getAsJsonArray()) {
                answer.addProperty(badgeId.getAsString(), badgeId.getAsString().equals("notifications") ? unread : 0);
            }
            request.send(200, answer);
        } else if (action.equals("GET launcher")) {
            request.send(200, NotificationsHandler.count(unread));
        } else {
            throw new HttpError(404, "Not found");
        }
    }
}
