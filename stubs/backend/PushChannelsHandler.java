/*
 * Stand-in back end (see BackendServer): pushchannels (the user's push channels
 * [{name, enabled, changeable}]) and PUT pushchannels/{name} ({enabled}). The defaults are in
 * data/pushchannels.json; a channel that is not changeable cannot be switched (403).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushChannelsHandler extends BackendHandler {

    private final Map<Integer, Map<String, JsonObject>> userChannels = new ConcurrentHashMap<>();

    public PushChannelsHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "pushchannels";
    }

    @Override
    protected void handle(Request request) throws IOException {
        Map<String, JsonObject> channels = channels(request.userId());
        synchronized (channels) {
            if (request.method.equals("GET") && request.path.isEmpty()) {
                JsonArray answer = new JsonArray();
                channels.values().forEach(answer::add);
                request.send(200, answer);
            } else if (request.method.equals("PUT") && request.path.size() == 1) {
                JsonObject channel = channels.get(request.path.get(0));
                if (channel == null) {
                    throw new HttpError(404, "Unknown channel");
                }
                if (!channel.get("changeable").getAsBoolean()) {
                    throw new HttpError(403, "Channel cannot be changed");
                }
                channel.addProperty("enabled", request.bodyJson().getAsJsonObject().get("enabled").getAsBoolean());
                request.send(200, channel);
            } else {
                throw new HttpError(404, "Not found");
            }
        }
    }

    private Map<String, JsonObject> channels(int userId) {
        return userChannels.computeIfAbsent(userId, id -> {
            Map<String, JsonObject> channels = new LinkedHashMap<>();
            JsonElement defaults = backend.readData("pushchannels.json");
            if (defaults != null) {
                for (JsonElement channel : defaults.getAsJsonArray()) {
                    channels.put(channel.getAsJsonObject().get("name").getAsString(), channel.getAsJsonObject().deepCopy());
                }
            }
            return channels;
        });
    }
}
