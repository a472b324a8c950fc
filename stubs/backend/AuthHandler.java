/*
 * Stand-in back end (see BackendServer): auth/login (the users of data/users.json: login,
 * password, userId), auth/anonymous, auth/refresh and auth/logout.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class AuthHandler extends BackendHandler {

    public AuthHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "auth";
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!request.method.equals("POST") || request.path.size() != 1) {
            throw new HttpError(404, "Not found");
        }
        JsonObject body = request.bodyJson().getAsJsonObject();
        // The login form posts from its own page (file://) in the app's WebView.
        request.setHeader("Access-Control-Allow-Origin", "*");
        switch (request.path.get(0)) {
            case "login":
                request.send(200, backend.sessions.login(userOf(body)));
                break;
            case "anonymous":
                if (!body.has("installationId")) {
                    throw new HttpError(400, "installationId missing");
                }
                request.send(200, backend.sessions.loginAnonymous(body.get("installationId").getAsString()));
                break;
            case "refresh":
                request.send(200, backend.sessions.refresh(body.has("refreshToken") ? body.get("refreshToken").getAsString() : null));
                break;
            case "logout":
                request.userId();
                backend.sessions.logout(request.header(Backend.SESSION_HEADER));
                request.send(200, new JsonObject());
                break;
            default:
                throw new HttpError(404, "Not found");
        }
    }

    /**
     * The user id of the user with this login and password; 401 for a wrong pair.
     */
    private int userOf(JsonObject body) {
        JsonElement users = backend.readData("users.json");
        String login = body.has("login") ? body.get("login").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        for (JsonElement element : users == null ? new JsonArray() : users.getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("login").getAsString().equalsIgnoreCase(login.trim()) && user.get("password").getAsString().equals(password)) {
                return user.get("userId").getAsInt();
            }
        }
        throw new HttpError(401, "Wrong login or password");
    }
}
