/*
 * Holds the settings for a web browser screen, taken from a constructor or from jsonDictionary
 * params. Params override constructor values. The title defaults lazily to "". Session JSON is
 * fetched lazily from AppConfigurationManager and cached until cleared. JavaScript interfaces are
 * collected in a map keyed by object.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class WebBrowserActor extends BaseNavigationActor {
    public static final String JSON_URL_KEY = "url";
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_KIOSK_MODE_KEY = "kioskMode";
    public static final String JSON_SHARE_SESSION_INFO_KEY = "shareSessionInfo";
    public static final String JSON_CLEAR_SESSION_KEY = "clearSession";
    public static final String JSON_ALLOW_DOWNLOAD_FILES_KEY = "allowDownloadFiles";


    private String url;
    private String title;
    private boolean kioskMode;
    private boolean shareSessionInfo;
    private boolean clearSessionInfo = false;
    private boolean allowDownloadFiles = true;
    private String sessionFromNativeJson;
    /**
     * Keyed by object, so adding the same object again replaces its interface name.
     */
    private Map<Object, String> javascriptInterfaceMap = new HashMap<>();

    public WebBrowserActor() {
    }

    public WebBrowserActor(@Nonnull String url) {
        this.url = url;
        this.kioskMode = false;
    }

    public WebBrowserActor(@Nonnull String url, boolean kioskMode) {
        this.url = url;
        this.kioskMode = kioskMode;
    }

    @Override
    protected boolean initParams() {
        super.initParams();

        // The URL counts as valid when the url key exists with any value, or when a constructor
        // gave a non-empty url.
        boolean hasValidUrlParam = true;
        if (jsonDictionary.containsKey(JSON_URL_KEY)) {
            url = jsonDictionary.get(JSON_URL_KEY);
        } else {
            if (url == null || url.isEmpty()) {
                hasValidUrlParam = false;
            }
        }
        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            title = jsonDictionary.get(JSON_TITLE_KEY);
        }
        if (jsonDictionary.containsKey(JSON_KIOSK_MODE_KEY)) {
            // Missing keys keep their defaults: kioskMode from the constructor or false,
            // shareSessionInfo and clearSessionInfo false, allowDownloadFiles true.
            kioskMode = Boolean.parseBoolean(jsonDictionary.get(JSON_KIOSK_MODE_KEY));
        }
        if (jsonDictionary.containsKey(JSON_SHARE_SESSION_INFO_KEY)) {
            shareSessionInfo = Boolean.parseBoolean(jsonDictionary.get(JSON_SHARE_SESSION_INFO_KEY));
        }
        if (jsonDictionary.containsKey(JSON_CLEAR_SESSION_KEY)) {
            clearSessionInfo = Boolean.parseBoolean(jsonDictionary.get(JSON_CLEAR_SESSION_KEY));
        }
        if (jsonDictionary.containsKey(JSON_ALLOW_DOWNLOAD_FILES_KEY)) {
            allowDownloadFiles = Boolean.parseBoolean(jsonDictionary.get(JSON_ALLOW_DOWNLOAD_FILES_KEY));
        }
        return hasValidUrlParam;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Nonnull
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public boolean isKioskMode() {
        return kioskMode;
    }

    public boolean isShareSessionInfo() {
        return shareSessionInfo;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // A null or empty cache triggers a fetch on each call, and the fetch is skipped while the
        // configuration is not initialized.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty())) {
            if (AppConfigurationManager.isInitialized()) {
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
            }
        }
        return sessionFromNativeJson;
    }

    /**
     * The next getSessionFromNativeJson call fetches again.
     */
    public void clearSessionFromNativeJson() {
        this.sessionFromNativeJson = null;
    }

    public void addJavascriptInterface(Object object, String interfaceName) {
        this.javascriptInterfaceMap.put(object, interfaceName);
    }

    public Map<Object, String> getJavascriptInterfaceMap() {
        return javascriptInterfaceMap;
    }

    public boolean isClearSessionInfo() {
        return clearSessionInfo;
    }

    public boolean isAllowDownloadFiles() {
        return allowDownloadFiles;
    }

    public void setAllowDownloadFiles(boolean allowDownloadFiles) {
        this.allowDownloadFiles = allowDownloadFiles;
    }
}
