// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served for this build):
// hands back the connection that was opened, without measuring it.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
