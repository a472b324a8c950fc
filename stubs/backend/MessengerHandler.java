/*
 * Stand-in back end (see BackendServer): messenger/rooms (updates, available, create, change,
 * delete, join, leave, members), messenger/rooms/{id}/messages (init, older and newer pages) and
 * messenger/socket, over the state in Messenger.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MessengerHandler extends BackendHandler {

    private final Messenger messenger;
    private MessengerSocketServer socketServer;

    public MessengerHandler(Backend backend) {
        super(backend);
        messenger = new Messenger(backend);
    }

    @Override
    public String getPrefix() {
        return "messenger";
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        List<String> path = request.path;
        if (path.equals(java.util.Collections.singletonList("socket"))) {
            redirectToSocket(request);
            return;
        }
        if (path.isEmpty() || !path.get(0).equals("rooms")) {
            throw new HttpError(404, "Not found");
        }
        String action = request.method + " " + (path.size() > 1 && (path.get(1).equals("updates") || path.get(1).equals("available"))
                ? path.get(1) : path.size() > 2 ? "id/" + String.join("/", path.subList(2, path.size())) : path.size() > 1 ? "id" : "");
        String roomId = path.size() > 1 ? path.get(1) : null;
        switch (action) {
            case "GET updates":
                request.send(200, messenger.updates(userId, request.parameter("groupId"), request.parameter("lastUpdatedAt")));
                break;
            case "GET available": {
                List<JsonObject> rooms = messenger.available(userId, request.parameter("groupId"), request.parameter("type"));
                int skip = intParameter(request, "skip", 0);
                int take = intParameter(request, "take", rooms.size());
                JsonArray page = new JsonArray();
                for (JsonObject room : rooms.subList(Math.min(skip, rooms.size()), Math.min(skip + take, rooms.size()))) {
                    page.add(room);
                }
                request.send(200, page);
                break;
            }
            case "POST ":
                request.send(200, messenger.create(userId, request.bodyJson().getAsJsonObject()));
                break;
            case "PUT id":
                messenger.update(userId, roomId, request.bodyJson().getAsJsonObject());
                request.send(200, new JsonObject());
                break;
            case "DELETE id":
                messenger.delete(userId, roomId);
                request.send(200, new JsonObject());
                break;
            case "POST id/join":
                messenger.join(userId, roomId);
                request.send(200, new JsonObject());
                break;
            case "POST id/leave":
                messenger.leave(userId, roomId);
                request.send(200, new JsonObject());
                break;
            case "GET id/members":
                request.send(200, messenger.members(userId, roomId));
                break;
            case "POST id/members":
                messenger.addMembers(userId, roomId, userIds(request));
                request.send(200, new JsonObject());
                break;
            case "DELETE id/members":
                messenger.removeMembers(userId, roomId, userIds(request));
                request.send(200, new JsonObject());
                break;
            case "GET id/messages/init":
                request.send(200, messenger.initMessages(userId, roomId, request.parameter("lastMessageAt")));
                break;
            case "GET id/messages":
                request.send(200, messenger.messages(userId, roomId, request.parameter("lastMessageId"),
                        Boolean.parseBoolean(request.parameter("newer")), intParameter(request, "take", 50)));
                break;
            default:
                throw new HttpError(404, "Not found");
        }
    }

    /**
     * This HTTP server cannot switch a connection to WebSocket, so the checked request is sent on
     * to the socket server's own port; the client follows with the same headers.
     */
    private void redirectToSocket(Request request) throws IOException {
        synchronized (this) {
            if (socketServer == null) {
                socketServer = new MessengerSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), backend, messenger);
                socketServer.startAndWait();
            }
        }
        request.setHeader("Location", "http://localhost:" + socketServer.getPort() + BackendServer.API_PATH + "messenger/socket");
        request.send(307, new byte[0], "text/plain");
    }

    private static int intParameter(Request request, String name, int fallback) {
        String value = request.parameter(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static List<Integer> userIds(Request request) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : request.bodyJson().getAsJsonArray()) {
            ids.add(id.getAsInt());
        }
        return ids;
    }
}
