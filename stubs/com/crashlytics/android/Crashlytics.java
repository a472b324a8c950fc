// Stand-in for Crashlytics (not served for this build). Log lines and non-fatal exceptions go to
// the device log, tagged with the user identifier; nothing is reported to a server.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier = "";

    public static void log(String message) {
        Log.i(TAG, "[" + userIdentifier + "] " + message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "[" + userIdentifier + "] non-fatal", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier == null ? "" : identifier;
    }
}
