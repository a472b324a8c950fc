/*
 * Stand-in back end (see BackendServer): notifications (list, newest first), notifications/unread
 * ({count}), notifications/read ({date} -> {count}) and POST notifications (send one to a user, as
 * the services that like, comment or award points do).
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

public class NotificationsHandler extends BackendHandler {

    public NotificationsHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "notifications";
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        Notifications notifications = Notifications.of(backend);
        String action = request.method + (request.path.isEmpty() ? "" : " " + String.join("/", request.path));
        switch (action) {
            case "GET":
                request.send(200, notifications.list(userId));
                break;
            case "POST":
                request.send(200, notifications.send(request.bodyJson().getAsJsonObject()));
                break;
            case "GET unread":
                request.send(200, count(notifications.unreadCount(userId)));
                break;
            case "POST read":
                JsonObject body = request.bodyJson().getAsJsonObject();
                notifications.markRead(userId, body.has("date") && !body.get("date").isJsonNull() ? body.get("date").getAsString() : null);
                request.send(200, count(notifications.unreadCount(userId)));
                break;
            default:
                throw new HttpError(404, "Not found");
        }
    }

    static JsonObject count(int count) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return answer;
    }
}
