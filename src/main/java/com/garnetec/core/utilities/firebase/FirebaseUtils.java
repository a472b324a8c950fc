package com.garnetec.core.utilities.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the application context for Firebase, so loggers without a context can send events.
 */
public class FirebaseUtils {

    @Nullable
    private static Context applicationContext;

    /** Called once at start with the application. */
    public static void init(@Nonnull Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nonnull
    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return FirebaseAnalytics.getInstance(applicationContext);
    }
}
