// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served for this build).
// A plain Android service: push messages reach onMessageReceived when the host (or a test) hands one in.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called for each push message; subclasses show or handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
