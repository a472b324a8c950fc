package com.garnetec.core.mvna;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garnetec.app.AppDriver;
import com.garnetec.app.MainActivity;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import backend.BackendServer;

/**
 * Test side: the program started as a user starts it (the launcher activity, through AppDriver)
 * against the stand-in back end, with the waits that its background work needs.
 */
final class RunningApp {
    private static final long TIMEOUT_MS = 40000;

    final BackendServer server;
    final MainActivity activity;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * One back end for the test class: the app's singletons outlive a test and keep the first
     * base URL (surefire gives each test class a JVM of its own).
     */
    private static AppDriver sharedDriver;

    RunningApp() throws Exception {
        this(null);
    }

    /**
     * Starts the app; when the start shows the login page, signs in there with "NAME:PASSWORD", or
     * as a guest for null.
     */
    RunningApp(@Nullable String login) throws Exception {
        if (sharedDriver == null) {
            sharedDriver = new AppDriver();
        }
        server = sharedDriver.server;
        activity = sharedDriver.start(null);
        sharedDriver.awaitRoot(login);
        // A link opened before the start page is in its stack is shown modally, without a
        // navigation controller: wait for a shown page that has one, as a user's tap does.
        waitOnMain(() -> {
            List<BaseNavigationActorView> views = new ArrayList<>();
            AppDriver.collect(activity.getSupportFragmentManager(), BaseNavigationActorView.class, views);
            for (BaseNavigationActorView view : views) {
                if (view.getView() != null && view.getNavigationActor() != null
                        && view.getNavigationActor().getNavigationController() != null) {
                    return true;
                }
            }
            return false;
        });
    }

    void stop() {
        executor.shutdownNow();
        activity.finish();
    }

    /**
     * Runs the main looper until the condition, checked on a background thread (it may wait for
     * the server), holds.
     */
    void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            Future<Boolean> check = executor.submit(condition);
            while (!check.isDone()) {
                idle();
            }
            if (Boolean.TRUE.equals(check.get())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idle();
        }
    }

    /**
     * Runs the main looper until the condition, checked on the main thread (it looks at views and
     * fragments), holds.
     */
    void waitOnMain(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            idle();
        }
    }

    private void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /**
     * Opens a deep link as a tapped link does.
     */
    void open(String url) {
        executor.submit(() -> UrlResolver.openUrl(url));
    }

    /**
     * The shown view of that class, once it is there.
     */
    <T extends BaseNavigationActorView> T view(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitOnMain(() -> {
            found.clear();
            AppDriver.collect(activity.getSupportFragmentManager(), type, found);
            return !found.isEmpty() && found.get(found.size() - 1).getView() != null;
        });
        return found.get(found.size() - 1);
    }

    /**
     * The shown view of an actor of that class, once it is there.
     */
    BaseNavigationActorView viewOf(Class<? extends BaseNavigationActor> actorType) throws Exception {
        List<BaseNavigationActorView> found = new ArrayList<>();
        waitOnMain(() -> {
            found.clear();
            List<BaseNavigationActorView> views = new ArrayList<>();
            AppDriver.collect(activity.getSupportFragmentManager(), BaseNavigationActorView.class, views);
            for (BaseNavigationActorView view : views) {
                if (actorType.isInstance(view.getNavigationActor()) && view.getView() != null) {
                    found.add(view);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * The objects shown in the rows of a catalog list.
     */
    static List<Object> rows(RecyclerView list) {
        List<Object> rows = new ArrayList<>();
        for (BaseCatalogListItem row : new ArrayList<>(((BaseCatalogRecyclerAdapter<?, ?>) list.getAdapter()).getItems())) {
            rows.add(row.getItem());
        }
        return rows;
    }
}
