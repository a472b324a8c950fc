package com.garnetec.core.utilities.firebase.service;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

/**
 * Caches the instance id token. getToken can block its caller until a refresh arrives or 3 seconds
 * pass.
 */
public class FirebaseIdService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIdService";

    private static String currentToken;
    /**
     * isRequestToken marks that a getToken call is waiting. awaitRequestTokenMonitor is the wait
     * condition, cleared by onTokenRefresh or by the timer.
     */
    private static boolean isRequestToken = false;
    private static final Object requestTokenMonitor = new Object();
    private static boolean awaitRequestTokenMonitor = false;

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        synchronized (requestTokenMonitor) {
            currentToken = FirebaseInstanceId.getInstance().getToken();

            // While a caller waits, a refresh only wakes it. The installation is updated only when
            // nobody waits and configuration has finished initializing.
            if (isRequestToken) {
                requestTokenMonitor.notifyAll();
                awaitRequestTokenMonitor = false;
            } else {
                if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                    AppConfigurationManager.getInstance().updateInstallation();
                }
            }
        }
    }

    /**
     * Get current token, if it was not generated yet, it will be generated now
     */
    @Nullable
    public static String getToken() {
        // Runs only when no token is cached, and may block the calling thread for up to about 3
        // seconds.
        if (currentToken == null || currentToken.isEmpty()) {
            isRequestToken = true;
            awaitRequestTokenMonitor = true;

            // The timer caps the wait at 3000 ms, so getToken returns even if no refresh ever
            // arrives.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    if (isRequestToken) {
                        synchronized (requestTokenMonitor) {
                            requestTokenMonitor.notifyAll();
                            awaitRequestTokenMonitor = false;
                        }
                    }
                }
            }, 3000);

            // The flags are set before this call, so a refresh arriving during it clears the wait
            // condition before the wait begins. A null result keeps a token that such a refresh
            // stored.
            final String fetchedToken = FirebaseInstanceId.getInstance().getToken();
            if (fetchedToken != null) {
                currentToken = fetchedToken;
            }

            if (currentToken == null) {
                synchronized (requestTokenMonitor) {
                    // The loop rechecks the flag, so a wakeup sent before wait() or a spurious
                    // wakeup does not hang or end the wait early.
                    while (awaitRequestTokenMonitor) {
                        try {
                            // An interrupt is logged and the wait continues; only the flag ends
                            // it.
                            requestTokenMonitor.wait();
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                }
            }

            timer.cancel();
            isRequestToken = false;
        }

        // May still be null when the timeout ended the wait.
        return currentToken;
    }
}
