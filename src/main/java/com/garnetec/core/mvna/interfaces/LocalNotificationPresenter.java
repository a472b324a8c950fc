/*
 * Lets a component show a local notification and exposes the Activity that hosts it.
 */
package com.garnetec.core.mvna.interfaces;

import android.app.Activity;

import com.garnetec.core.utilities.LocalNotifications.LocalNotification;

public interface LocalNotificationPresenter {
    void showLocalNotification(LocalNotification notification);
    Activity getActivity();
}
