/*
 * Shows a notification through the registered LocalNotificationPresenter unless its id equals the
 * id shown last, so consecutive repeats of one non-null id are dropped.
 */
package com.garnetec.core.utilities.LocalNotifications;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.LocalNotificationPresenter;

public class LocalNotificationManager {

    private static String currentNotificationId;

    public static void showNotification(LocalNotification notification) {
        LocalNotificationPresenter presenter = GarnetecIoC.resolve(LocalNotificationPresenter.class);
        // A null id never matches, so notifications without an id are always shown.
        if(currentNotificationId == null || !currentNotificationId.equals(notification.getNotificationId())) {
            currentNotificationId = notification.getNotificationId();
            presenter.showLocalNotification(notification);
        }
    }
}
