/*
 * Prepares the app for tests that talk to a local BackendServer. The constructor starts the server
 * and writes its base URL into the app's preferences. Only then does it initialise the
 * configuration, authentication and profile managers, so they pick up that URL. offMain runs
 * blocking work on one background executor while pumping the main looper, and configureAndLogin
 * uses it to wait for both configuration and anonymous login. stop shuts down the executor, the
 * server and, if initialised, the authentication manager.
 */
package com.garnetec.core.sal;

import android.content.Context;
import android.os.Looper;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import backend.BackendServer;

/**
 * Test side: starts the stand-in back end on a free port and points the app's settings at it,
 * as a start runner does, before AppConfigurationManager is set up.
 */
public final class StandInBackend {
    public final BackendServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public StandInBackend() throws Exception {
        // The base URL is read back from the started server, so whatever port it bound is what
        // reaches the settings.
        server = new BackendServer(BackendServer.DEFAULT_DATA_DIR).start(0);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so setupConfiguration on the next line
        // already reads the new URL.
        context.getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE).edit()
                .putString(AppConfigurationManager.SERVER_BASE_URL_KEY, server.getBaseUrl()).commit();
        AppConfigurationManager.setupConfiguration(context);
        AuthenticationManager.init(context);
        UserProfileManager.init(context);
    }

    /**
     * Runs blocking app code on a background thread, as the app does, while the main looper runs.
     */
    public <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = executor.submit(call);
        // The deadline is 20 seconds of wall-clock time; once it passes, a TimeoutException is
        // thrown even though the task may still be running.
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone()) {
            if (System.currentTimeMillis() > end) {
                throw new TimeoutException();
            }
            // Idling the main looper lets callbacks that the background work posts to the main
            // thread run; without it, a call waiting on such a callback would never finish. The 10
            // ms sleep keeps the loop from spinning.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // future.get rethrows a failure of the call wrapped in an ExecutionException.
        return future.get();
    }

    /**
     * Downloads the configuration and signs in anonymously, as the start does.
     */
    public void configureAndLogin() throws Exception {
        offMain(() -> {
            final Object done = new Object();
            // One flag per callback; the wait below ends only when both are cleared, in whichever
            // order the callbacks arrive.
            final boolean[] wait = {true, true};
            AppConfigurationManager.getInstance().updateConfiguration((result, message) -> {
                synchronized (done) {
                    wait[0] = false;
                    done.notifyAll();
                }
            });
            AuthenticationManager.getInstance().loginWithAnonymous(result -> {
                synchronized (done) {
                    wait[1] = false;
                    done.notifyAll();
                }
            });
            synchronized (done) {
                while (wait[0] || wait[1]) {
                    // The timed wait re-checks the flags at least every 10 seconds; offMain's
                    // 20-second deadline bounds the whole wait.
                    done.wait(TimeUnit.SECONDS.toMillis(10));
                }
            }
            return null;
        });
    }

    public void stop() {
        executor.shutdownNow();
        server.stop();
        // The guard skips onDestroy when the authentication manager was never initialised.
        if (AuthenticationManager.isInitialized()) {
            AuthenticationManager.onDestroy();
        }
    }
}
