/*
 * Reports whether a mobile or Wi-Fi network is connected, through a lazily created singleton that
 * reaches the system ConnectivityManager via the current activity of the lifecycle manager
 * resolved from GarnetecIoC.
 */
package com.garnetec.core.utilities;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

public class NetworkUtils {

    private static NetworkUtils instance;
    private final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

    public static NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    private NetworkUtils() {
    }

    /**
     * Returns false when no lifecycle manager, activity or ConnectivityManager is available. Only
     * the mobile and Wi-Fi types are checked, and only the CONNECTED state counts, so a connecting
     * network or another transport gives false.
     */
    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        if (lifecycleManager != null && lifecycleManager.getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) lifecycleManager.getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isNetworkAvailable = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        }
        return isNetworkAvailable;
    }
}
