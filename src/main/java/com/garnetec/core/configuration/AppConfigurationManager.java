package com.garnetec.core.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.firebase.service.FirebaseIdService;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the app's settings: the bundled config.json (server base URL, project name, platform,
 * default colours), the installation id and selected language (kept in preferences), and the
 * server configuration (languages, services, actors, data settings, localisation) that it
 * downloads into the database.
 */
public class AppConfigurationManager {
    private static final String TAG = AppConfigurationManager.class.getSimpleName();

    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String PREFERENCES_NAME = "appConfigurationManager";
    private static final String SELECTED_LANGUAGE_KEY = "SelectedLanguage";
    private static final String INSTALLATION_ID_KEY = "InstallationId";
    private static final String CONFIGURATION_KEY = "Configuration";
    /**
     * The back end in use; seeded from config.json, so a test or start runner may point the app at
     * another local port by writing it before setupConfiguration.
     */
    public static final String SERVER_BASE_URL_KEY = "ServerBaseUrl";

    private static AppConfigurationManager instance;
    /**
     * Default colours of config.json; static, since ColorSchemeUtils reads them before any
     * instance method.
     */
    private static String configColorScheme;

    private final Context context;
    private final SharedPreferences preferences;
    private final CopyOnWriteArrayList<UpdateResultListener> updateResultListeners = new CopyOnWriteArrayList<>();

    private String configInfo = "";
    private JsonObject configFile = new JsonObject();
    private AppConfiguration currentConfiguration;
    private volatile boolean isInitializationComplete;

    public static synchronized void setupConfiguration(@Nonnull Context context) {
        instance = new AppConfigurationManager(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    @Nonnull
    public static AppConfigurationManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call AppConfigurationManager.setupConfiguration first");
        }
        return instance;
    }

    @Nullable
    public static String getConfigColorScheme() {
        return configColorScheme;
    }

    private AppConfigurationManager(@Nonnull Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        readConfigFile();
        if (!preferences.contains(SERVER_BASE_URL_KEY)) {
            applyConfigFileChanges();
        }
        GarnetecServiceClient.clearBaseUrl();
    }

    private void readConfigFile() {
        String text = JsonUtilities.getAssetsFileAsString(CONFIG_FILE_NAME, context.getAssets());
        configInfo = text != null ? text : "";
        try {
            configFile = new JsonParser().parse(configInfo).getAsJsonObject();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            configFile = new JsonObject();
        }
        JsonElement colorScheme = configFile.get("colorScheme");
        configColorScheme = colorScheme != null && colorScheme.isJsonObject() ? colorScheme.toString() : null;
    }

    @Nonnull
    private String getConfigValue(@Nonnull String key, @Nonnull String defaultValue) {
        JsonElement value = configFile.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : defaultValue;
    }

    /**
     * Puts the settings of config.json in force again, dropping a back end chosen at run time.
     */
    public void applyConfigFileChanges() {
        readConfigFile();
        preferences.edit().putString(SERVER_BASE_URL_KEY, getConfigValue("serverBaseUrl", "")).commit();
        GarnetecServiceClient.clearBaseUrl();
    }

    @Nonnull
    public String getServerBaseUrl() {
        return preferences.getString(SERVER_BASE_URL_KEY, getConfigValue("serverBaseUrl", ""));
    }

    /**
     * True when the back end in use is not the one of config.json.
     */
    public boolean isBackendChanged() {
        return !getServerBaseUrl().equals(getConfigValue("serverBaseUrl", ""));
    }

    /**
     * Address of the back-end selector page, or null when config.json names none.
     */
    @Nullable
    public String getInitPageUrl() {
        String url = getConfigValue("initPageUrl", "");
        return url.isEmpty() ? null : url;
    }

    @Nonnull
    public String getProjectName() {
        return getConfigValue("projectName", "");
    }

    @Nonnull
    public String getPlatform() {
        return getConfigValue("platform", "android");
    }

    /**
     * Version of the configuration format the app speaks, from config.json.
     */
    @Nonnull
    public String getAppVersion() {
        return getConfigValue("appVersion", "");
    }

    @Nonnull
    public String getBuildInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "Build: " + info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "Build: " + context.getPackageName();
        }
    }

    /**
     * The text of config.json, for the diagnostic screen.
     */
    @Nonnull
    public String getConfigInfo() {
        return configInfo;
    }

    @Nonnull
    public synchronized String getInstallationId() {
        String installationId = preferences.getString(INSTALLATION_ID_KEY, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALLATION_ID_KEY, installationId).commit();
        }
        return installationId;
    }

    /**
     * Sends this installation's platform, language and push token to the back end. Blocks up to
     * a few seconds for the token, so it runs off the UI thread.
     */
    public void updateInstallation() {
        JsonObject body = new JsonObject();
        body.addProperty("platform", getPlatform());
        body.addProperty("language", getSelectedLanguage());
        body.addProperty("pushToken", FirebaseIdService.getToken());
        GarnetecServiceClient.updateInstallationRequest(getInstallationId(), body.toString())
                .addListener(new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                        if (!result.getSuccess()) {
                            GarnetecLogger.logError(TAG, "Installation update failed: " + result.getResponseCode());
                        }
                    }
                }).send();
    }

    /**
     * "" until a language has been chosen; LocalizationManager then uses the device language.
     */
    @Nonnull
    public String getSelectedLanguage() {
        return preferences.getString(SELECTED_LANGUAGE_KEY, "");
    }

    /**
     * Selects the language and loads its localisation file.
     */
    public void changeLanguage(@Nullable String languageCode) {
        preferences.edit().putString(SELECTED_LANGUAGE_KEY, languageCode != null ? languageCode : "").commit();
        LocalizationManager.init(context);
    }

    /**
     * The user's choice in the settings: the language changes and the server configuration is
     * downloaded again in that language.
     */
    public void changeSelectedLanguage(@Nonnull String languageCode) {
        changeLanguage(languageCode);
        updateConfiguration(null);
    }

    public boolean getIsInitializationComplete() {
        return isInitializationComplete;
    }

    @Nullable
    public AppConfiguration getCurrentConfiguration() {
        return getCurrentConfiguration(false);
    }

    /**
     * The downloaded configuration, kept as its JSON text in the preferences.
     *
     * @param reload read the stored configuration again instead of the one kept in memory.
     */
    @Nullable
    public synchronized AppConfiguration getCurrentConfiguration(boolean reload) {
        if (currentConfiguration == null || reload) {
            String json = preferences.getString(CONFIGURATION_KEY, null);
            currentConfiguration = json == null ? null : newGson().fromJson(json, AppConfiguration.class);
        }
        return currentConfiguration;
    }

    @Nonnull
    private static Gson newGson() {
        return new GsonBuilder().registerTypeAdapterFactory(new GsonPostProcessing()).create();
    }

    public void addUpdateResultListener(@Nonnull UpdateResultListener listener) {
        updateResultListeners.add(listener);
    }

    public void removeUpdateResultListener(@Nonnull UpdateResultListener listener) {
        updateResultListeners.remove(listener);
    }

    /**
     * Downloads the server configuration in the selected language and replaces the stored one:
     * the configuration itself (languages, services, colours, CSS, auth form), the actors, the
     * data settings of the collections and the localisation strings. The given listener, then
     * every registered one, is told the result on a network thread. A failure keeps what was
     * stored; initialization counts as complete once any configuration is stored.
     */
    public void updateConfiguration(@Nullable final UpdateResultListener listener) {
        RestServiceRequest request = GarnetecServiceClient.getConfigurationRequest();
        request.addListener(new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                boolean success = result.getSuccess();
                String message = result.getWebException();
                if (success) {
                    try {
                        storeConfiguration(result.getResponse());
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                        success = false;
                        message = e.getMessage();
                    }
                }
                if (success || getCurrentConfiguration() != null) {
                    isInitializationComplete = true;
                }
                if (listener != null) {
                    listener.requestResult(success, success ? null : message);
                }
                for (UpdateResultListener updateResultListener : updateResultListeners) {
                    updateResultListener.requestResult(success, success ? null : message);
                }
            }
        }).send();
    }

    /**
     * The answer is the AppConfiguration JSON (authForm, availableLanguages, commonCss,
     * colorScheme, servicesParams, actors, dataSettings) plus "localization": {"key":"text",…}.
     * Actors, data settings and strings go into the database, where their readers look.
     */
    private synchronized void storeConfiguration(@Nonnull String json) {
        Gson gson = newGson();
        DataBaseManager dataBase = DataBaseManager.getInstance();
        AppConfiguration configuration = gson.fromJson(json, AppConfiguration.class);
        JsonObject localization = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("localization");

        List<LocalizationString> strings = new ArrayList<>();
        if (localization != null) {
            for (Map.Entry<String, JsonElement> entry : localization.entrySet()) {
                JsonObject stringJson = new JsonObject();
                stringJson.addProperty("key", entry.getKey());
                stringJson.add("value", entry.getValue());
                strings.add(gson.fromJson(stringJson, LocalizationString.class));
            }
        }

        dataBase.deleteAll(ActorConfiguration.class);
        dataBase.addOrUpdate(configuration.getActors());
        // Settings already stored keep their local sync state (update time, server cursor).
        List<DataSettings> newSettings = new ArrayList<>();
        for (DataSettings settings : configuration.getDataSettings()) {
            if (DataSettingsManager.getDataSettings(settings.getCollectionName()) == null) {
                newSettings.add(settings);
            }
        }
        dataBase.addOrUpdate(newSettings);
        dataBase.deleteAll(LocalizationString.class);
        dataBase.addOrUpdate(strings);
        preferences.edit().putString(CONFIGURATION_KEY, json).commit();
        currentConfiguration = configuration;
    }

    /**
     * Forgets the downloaded configuration and the selected language, as before the first start.
     */
    public synchronized void clearConfiguration() {
        DataBaseManager dataBase = DataBaseManager.getInstance();
        dataBase.deleteAll(ActorConfiguration.class);
        dataBase.deleteAll(LocalizationString.class);
        preferences.edit().remove(SELECTED_LANGUAGE_KEY).remove(CONFIGURATION_KEY).commit();
        currentConfiguration = null;
        isInitializationComplete = false;
    }

    /**
     * The session and look that an actor's web page receives through sessionFromNative().
     */
    @Nonnull
    public String getSessionFromNativeJson(@Nonnull BaseNavigationActor actor) {
        JsonObject json = new JsonObject();
        if (AuthenticationManager.isInitialized()) {
            AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
            json.addProperty("sessionId", authenticationManager.getSessionId());
            json.addProperty("userId", authenticationManager.getUserId());
            json.addProperty("isAnonymous", authenticationManager.isAnonymousUser());
        }
        json.addProperty("language", getSelectedLanguage());
        json.addProperty("serverBaseUrl", getServerBaseUrl());
        json.addProperty("installationId", getInstallationId());
        json.addProperty("platform", getPlatform());
        json.addProperty("projectName", getProjectName());
        json.add("colorScheme", new Gson().toJsonTree(actor.getColorScheme(true)));
        json.addProperty("commonCss", actor.getCurrentCommonCSS());
        return json.toString();
    }

    /**
     * As above, with the values that the login page has handed over added.
     */
    @Nonnull
    public String getSessionFromNativeJson(@Nonnull WebFormLoginActor actor, @Nullable SessionObject sessionObject) {
        JsonObject json = new JsonParser().parse(getSessionFromNativeJson(actor)).getAsJsonObject();
        if (sessionObject != null) {
            for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(sessionObject).getAsJsonObject().entrySet()) {
                json.add(entry.getKey(), entry.getValue());
            }
        }
        return json.toString();
    }
}
