/*
 * Stand-in back end (see BackendServer): installations/{id} — the platform, language and push
 * token that each app installation registers.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallationsHandler extends BackendHandler {

    private final Map<String, JsonObject> installations = new ConcurrentHashMap<>();

    public InstallationsHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "installations";
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!request.method.equals("PUT") || request.path.size() != 1) {
            throw new HttpError(404, "Not found");
        }
        JsonObject installation = request.bodyJson().getAsJsonObject();
        installation.addProperty("updatedAt", backend.stamp());
        installations.put(request.path.get(0), installation);
        request.send(200, installation);
    }
}
