/*
 * Stand-in back end (see BackendServer): auth/anonymous, auth/refresh and auth/logout.
 */
package backend;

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
        switch (request.path.get(0)) {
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
}
