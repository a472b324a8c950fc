package com.garnetec.core.utilities.firebase.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.garnetec.core.utilities.firebase.MonitoringPushMessageListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shows a notification for messages with a notification payload and passes them to the registered
 * monitors. Data-only messages carrying "badge" set the launcher badge count. init must run first.
 */
public class FirebaseMessageService extends FirebaseMessagingService {

    /**
     * Value: <i>link</i>.
     * <p>
     * Description: Key of the link in the push message data and in the notification intent extras.
     */
    public static final String NOTIFICATION_LINK_KEY = "link";

    /**
     * Value: <i>1</i>.
     * <p>
     * Description: Notification channel unique identifier.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "1";

    private static final String TAG = "FirebaseMessageService";

    private static final int NOTIFICATION_ID = 2;

    private static Context applicationContext;
    private static Class<?> intentClass;
    private static Integer icon;

    private static NotificationManagerCompat notificationManager;
    private static LinkedBlockingMap<MonitoringPushMessageListener, LinkedBlockingMap<MessageCheckingField, String>> pushMonitorListeners = new LinkedBlockingMap<>();
    /**
     * Maps each link to its notification id so a later push with the same link replaces the
     * earlier notification. It is kept only in process memory.
     */
    private static Map<String, Integer> notificationIds = new HashMap<>();

    public enum MessageCheckingField {
        /**
         * Only if title contains string
         */
        TITLE,

        /**
         * Only if body contains string
         */
        BODY,

        /**
         * Only if link contains string
         */
        LINK,

        /**
         * No matter what contain message information
         */
        ANY
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String link = null;
            if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey(NOTIFICATION_LINK_KEY)) {
                link = remoteMessage.getData().get(NOTIFICATION_LINK_KEY);
            }

            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            showNotification(title, body, link);

            // Each field filter of a listener is checked separately, so one message can call the
            // same listener several times. ANY passes null. An empty filter matches any non-null
            // field.
            for (Map.Entry<MonitoringPushMessageListener, LinkedBlockingMap<MessageCheckingField, String>> listener : pushMonitorListeners) {
                for (Map.Entry<MessageCheckingField, String> monitoringField : listener.getValue()) {
                    switch (monitoringField.getKey()) {
                        case ANY:
                            listener.getKey().messageReceived(null);
                            break;
                        case BODY:
                            if (body != null && (body.contains(monitoringField.getValue()) || monitoringField.getValue().isEmpty())) {
                                listener.getKey().messageReceived(body);
                            }
                            break;
                        case TITLE:
                            if (title != null && (title.contains(monitoringField.getValue()) || monitoringField.getValue().isEmpty())) {
                                listener.getKey().messageReceived(title);
                            }
                            break;
                        case LINK:
                            if (link != null && (link.contains(monitoringField.getValue()) || monitoringField.getValue().isEmpty())) {
                                listener.getKey().messageReceived(link);
                            }
                            break;
                    }
                }
            }
        } else if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("badge")) {
            // A non-numeric badge value makes parseInt throw NumberFormatException.
            ShortcutBadger.applyCount(getApplicationContext(), Integer.parseInt(remoteMessage.getData().get("badge")));
        }
    }

    /**
     * Init method should be called (best place onCreate method of Application class) to enable processing of push messages
     *
     * @param appContext  current context of the application
     * @param _intentClass The class that is being accessed from the notification bar when it is triggered
     * @param iconName     Resource id of the icon for the notification
     */
    public static void init(@Nonnull Context appContext,
                            @Nonnull Class<?> _intentClass,
                            @Nullable Integer iconName) {
        applicationContext = appContext;
        intentClass = _intentClass;
        icon = iconName;

        // showNotification, deleteAllPushWithUrl and deleteAllPush all read the fields set here.
        notificationManager = NotificationManagerCompat.from(applicationContext);
    }

    public static void showNotification(String title,
                                        String text,
                                        String link) {
        if (applicationContext == null || intentClass == null) {
            // Example with both missing: "applicationContext and intentClass is null".
            String errorMessage = (applicationContext == null ? "applicationContext " : "") + (intentClass == null ? ((applicationContext == null ? "and " : "") + "intentClass ") : "") + "is null";
            GarnetecLogger.logError(TAG, errorMessage);
            return;
        }

        // Channels exist only from API 26. Creating the channel again with the same id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = LocalizationManager.getClassLocalizedString(UserProfileActor.class, new String[]{"PushNotificationsDivider"});
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Without a link every notification uses id 2, so each replaces the previous one. Links
        // whose hash codes are equal, or equal to 2, share one slot as well.
        int notificationId = NOTIFICATION_ID;
        Intent notificationIntent = new Intent(applicationContext, intentClass);
        if (link != null) {
            notificationIntent.putExtra(NOTIFICATION_LINK_KEY, link);
            if (notificationIds.containsKey(link)) {
                notificationId = notificationIds.get(link);
            } else {
                notificationId = link.hashCode();
                notificationIds.put(link, notificationId);
            }
        }
        // The notification id as request code gives each notification slot its own
        // PendingIntent. FLAG_UPDATE_CURRENT overwrites its extras with the latest link of that slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // Without an icon from init, the app's icon is used, or the system's default app icon
        // when the app has none.
        if (icon != null) {
            builder.setSmallIcon(icon);
        } else if (applicationContext.getApplicationInfo().icon != 0) {
            builder.setSmallIcon(applicationContext.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Only links shown since the process started are known here. Cancelling uses the id stored for
     * the link.
     */
    public static void deleteAllPushWithUrl(@Nonnull String link) {
        if (notificationIds.containsKey(link)) {
            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationIds.get(link));
        }
    }

    public static void deleteAllPush() {
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Add subscriber for push messages with specified filter
     *
     * @param fieldType          Type of field in push message that will be checked
     * @param fieldValueToCheck  Value that should be contained in checking field of push message for firing listener
     * @param pushReceiveHandler Handler that will handle push messages
     */
    public static void addPushMonitorListener(@Nonnull MessageCheckingField fieldType,
                                              @Nullable String fieldValueToCheck,
                                              @Nonnull MonitoringPushMessageListener pushReceiveHandler) {
        // Each listener keeps one value per field. Adding the same field again replaces its value.
        // For TITLE, BODY and LINK the value must be non-null, because it is passed to contains.
        if (!pushMonitorListeners.containsKey(pushReceiveHandler)) {
            pushMonitorListeners.put(pushReceiveHandler, new LinkedBlockingMap<MessageCheckingField, String>(){{
                put(fieldType, fieldValueToCheck);
            }});
        } else {
            if (pushMonitorListeners.get(pushReceiveHandler).containsKey(fieldType))
                pushMonitorListeners.get(pushReceiveHandler).removeKey(fieldType);
            pushMonitorListeners.get(pushReceiveHandler).put(fieldType, fieldValueToCheck);
        }
    }

    /**
     * Drops every field filter registered for this listener.
     */
    public static void removePushMonitorListener(@Nonnull MonitoringPushMessageListener pushReceiveHandler) {
        if (pushMonitorListeners.containsKey(pushReceiveHandler))
            pushMonitorListeners.removeKey(pushReceiveHandler);
    }
}
