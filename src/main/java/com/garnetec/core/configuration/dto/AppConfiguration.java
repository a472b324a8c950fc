package com.garnetec.core.configuration.dto;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server configuration of the app: the login form, languages, common CSS, colour scheme,
 * per-service settings, the screens (actors) and the collections (dataSettings).
 */
public class AppConfiguration {

    private Integer rootActorId;
    private String authForm;
    private List<Language> availableLanguages = new ArrayList<>();
    private String commonCss;
    private JsonObject colorScheme;
    private List<ServiceParams> servicesParams = new ArrayList<>();
    private List<ActorConfiguration> actors = new ArrayList<>();
    private List<DataSettings> dataSettings = new ArrayList<>();

    /**
     * Key of the actor shown once the app has started (the drawer, bottom bar or stack of the app).
     */
    public Integer getRootActorId() {
        return rootActorId;
    }

    public String getAuthForm() {
        return authForm;
    }

    public List<Language> getAvailableLanguages() {
        return availableLanguages;
    }

    public String getCommonCss() {
        return commonCss;
    }

    /**
     * The colour scheme as JSON map text ({"accent": "#2A56C6", ...}), or null when none is set.
     */
    public String getColorSchemeString() {
        return colorScheme != null ? colorScheme.toString() : null;
    }

    public List<ServiceParams> getServicesParams() {
        return servicesParams;
    }

    public List<ActorConfiguration> getActors() {
        return actors;
    }

    public List<DataSettings> getDataSettings() {
        return dataSettings;
    }
}
