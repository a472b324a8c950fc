package com.garnetec.core.utilities.analytics;

import android.app.Application;
import android.os.Bundle;

import com.garnetec.core.utilities.firebase.FirebaseUtils;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The app's usage events (category, action, label, value), sent to Firebase Analytics. Each event
 * carries the current session id, so the events of one user session can be told apart; a logout
 * starts a new session.
 */
public class GoogleAnalyticsUtils {

    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_LABEL = "label";
    private static final String PARAM_VALUE = "value";
    private static final String PARAM_TEXT = "text";
    private static final String PARAM_ACTOR_NAME = "actor_name";
    private static final String PARAM_SCREEN_TITLE = "screen_title";
    private static final String PARAM_SESSION_ID = "session_id";
    /** Firebase event names: letters, digits and underscores, at most 40 characters. */
    private static final int MAX_EVENT_NAME_LENGTH = 40;

    private static GoogleAnalyticsUtils instance;

    private volatile String sessionId = UUID.randomUUID().toString();

    /** Called once from the application's onCreate. */
    public static void init(@Nonnull Application application) {
        FirebaseUtils.init(application);
        getInstance();
    }

    @Nonnull
    public static synchronized GoogleAnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsUtils();
        }
        return instance;
    }

    /** Starts a new session, e.g. after the user logged out. */
    public void refreshSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public void sendEvent(@Nonnull String category, @Nonnull String action) {
        send(category, action, null, null, null, null, null);
    }

    public void sendEvent(@Nonnull String category, @Nonnull String action, @Nullable String label) {
        send(category, action, label, null, null, null, null);
    }

    public void sendEvent(@Nonnull String category, @Nonnull String action, @Nullable String label, long value) {
        send(category, action, label, value, null, null, null);
    }

    /** An event on a screen: the text the user entered, the actor and the screen title. */
    public void sendEvent(@Nonnull String category, @Nonnull String action, @Nullable String label, @Nullable String text,
                          @Nullable String actorName, @Nullable String screenTitle) {
        send(category, action, label, null, text, actorName, screenTitle);
    }

    private void send(@Nonnull String category, @Nonnull String action, @Nullable String label, @Nullable Long value,
                      @Nullable String text, @Nullable String actorName, @Nullable String screenTitle) {
        Bundle params = new Bundle();
        params.putString(PARAM_CATEGORY, category);
        params.putString(PARAM_ACTION, action);
        params.putString(PARAM_SESSION_ID, sessionId);
        if (label != null) {
            params.putString(PARAM_LABEL, label);
        }
        if (value != null) {
            params.putLong(PARAM_VALUE, value);
        }
        if (text != null) {
            params.putString(PARAM_TEXT, text);
        }
        if (actorName != null) {
            params.putString(PARAM_ACTOR_NAME, actorName);
        }
        if (screenTitle != null) {
            params.putString(PARAM_SCREEN_TITLE, screenTitle);
        }
        FirebaseUtils.getFirebaseAnalyticsInstance().logEvent(getEventName(category, action), params);
    }

    /** "External Apps" + "Web" gives "external_apps_web". */
    @Nonnull
    static String getEventName(@Nonnull String category, @Nonnull String action) {
        String name = (category + "_" + action).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "_");
        return name.length() > MAX_EVENT_NAME_LENGTH ? name.substring(0, MAX_EVENT_NAME_LENGTH) : name;
    }
}
