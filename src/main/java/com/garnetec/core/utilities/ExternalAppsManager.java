/*
 * Decides from the current app configuration whether content may be handed to other apps, through
 * one shared instance. isAllowExternalApps() reads the configuration on every call, so a newly
 * loaded configuration takes effect at once, and a missing configuration or service leads to
 * allowing.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nonnull;

/**
 * Whether screens may hand content to other apps (e.g. "open in browser"), as the configuration's
 * service "externalApps" ({"isEnabled": bool}) says; allowed when the service is not configured.
 */
public class ExternalAppsManager {

    private static final String TAG = "ExternalAppsManager";
    public static final String JSON_SERVICE_KEY = "externalApps";
    public static final String JSON_IS_ENABLED_KEY = "isEnabled";

    private static ExternalAppsManager instance;

    @Nonnull
    public static synchronized ExternalAppsManager getInstance() {
        if (instance == null) {
            instance = new ExternalAppsManager();
        }
        return instance;
    }

    public boolean isAllowExternalApps() {
        // Before the configuration manager is initialized nothing is read and the answer is to
        // allow.
        if (!AppConfigurationManager.isInitialized()) {
            return true;
        }
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration == null || configuration.getServicesParams() == null) {
            return true;
        }
        for (ServiceParams service : configuration.getServicesParams()) {
            // The first service named "externalApps" with non-empty params decides; one with null
            // or empty params is passed over as if it were not configured.
            if (JSON_SERVICE_KEY.equals(service.getName()) && service.getParamsString() != null && !service.getParamsString().isEmpty()) {
                try {
                    JsonObject params = new JsonParser().parse(service.getParamsString()).getAsJsonObject();
                    JsonElement isEnabled = params.get(JSON_IS_ENABLED_KEY);
                    // A missing "isEnabled" allows; {"isEnabled": false} gives false.
                    return isEnabled == null || isEnabled.getAsBoolean();
                } catch (Exception e) {
                    // Unparsable params are logged and the loop goes on to any later service of
                    // the same name, and otherwise ends in allowing.
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return true;
    }
}
