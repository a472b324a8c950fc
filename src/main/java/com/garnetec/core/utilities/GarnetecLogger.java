/*
 * Static logging helpers that send messages to Logcat when getBuildConfigDebug returns true and
 * report to Crashlytics. Debug text is added to the Crashlytics log, errors are recorded as
 * non-fatal exceptions, and info goes only to Logcat. The class also forwards analytics events to
 * Firebase and sets the Crashlytics user identifier.
 */
package com.garnetec.core.utilities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.firebase.FirebaseUtils;
import com.crashlytics.android.Crashlytics;

import javax.annotation.Nonnull;

public class GarnetecLogger {

    public static void logDebug(@Nonnull String tag, @Nonnull String message) {
        if (getBuildConfigDebug()) {
            Log.d(tag, message);
        }
        Crashlytics.log(tag + ": " + message);
    }

    public static void logInfo(@Nonnull String tag, @Nonnull String message) {
        if (getBuildConfigDebug()) {
            Log.i(tag, message);
        }
    }

    /**
     * The message is wrapped in a new Exception, so the recorded stack trace points at this call.
     */
    public static void logError(@Nonnull String tag, @Nonnull String message) {
        if (getBuildConfigDebug()) {
            Log.d(tag, message);
        }
        Crashlytics.logException(new Exception(message));
    }

    public static void logError(@Nonnull String tag, @Nonnull Exception e) {
        if (getBuildConfigDebug()) {
            // Falls back to toString when the exception has no message, so the Logcat call still
            // gets non-null text.
            Log.d(tag, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        Crashlytics.logException(e);
    }

    public static void logEvent(@Nonnull String eventName, @Nullable Bundle params) {
        FirebaseUtils.getFirebaseAnalyticsInstance().logEvent(eventName, params);
    }

    public static void setUserIdentifier(@Nullable Integer userId) {
        if (userId != null)
            Crashlytics.setUserIdentifier(userId + "@" + AppConfigurationManager.getInstance().getProjectName());
        else
            clearUserIdentifier();
    }

    public static void clearUserIdentifier(){
        Crashlytics.setUserIdentifier("");
    }

    public static boolean getBuildConfigDebug() {
        return false;
    }
}
