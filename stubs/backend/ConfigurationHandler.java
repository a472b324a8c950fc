/*
 * Stand-in back end (see BackendServer): GET configuration — the server configuration from
 * data/configuration.json with the localisation of the requested language.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class ConfigurationHandler extends BackendHandler {

    public ConfigurationHandler(Backend backend) {
        super(backend);
    }

    @Override
    public String getPrefix() {
        return "configuration";
    }

    /**
     * data/configuration.json holds the configuration (authForm, availableLanguages, commonCss,
     * colorScheme, servicesParams, actors, dataSettings) and a "localization" map per language; the answer carries only the map of the language in
     * the X-Garnetec-Language header, else of the first language offered.
     */
    @Override
    protected void handle(Request request) throws IOException {
        if (!request.method.equals("GET") || !request.path.isEmpty()) {
            throw new HttpError(404, "Not found");
        }
        JsonObject data = backend.readData("configuration.json").getAsJsonObject();
        JsonObject localizations = data.remove("localization").getAsJsonObject();
        String language = request.header("X-Garnetec-Language");
        if (language == null || !localizations.has(language)) {
            language = data.getAsJsonArray("availableLanguages")
                    .get(0).getAsJsonObject().get("code").getAsString();
        }
        JsonElement strings = localizations.get(language);
        data.add("localization", strings != null ? strings : new JsonObject());
        request.send(200, data);
    }
}
