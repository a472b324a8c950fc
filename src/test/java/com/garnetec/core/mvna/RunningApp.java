package com.garnetec.core.mvna;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnetec.app.AppDriver;
import com.garnetec.app.MainActivity;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import backend.Backend;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test side: the program started as a user starts it (the launcher activity, through AppDriver)
 * against the stand-in back end, with the waits that its background work needs.
 */
public final class RunningApp {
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
        sharedDriver.endWork();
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
     * Types into the search field that the shown catalog's Search puts in the toolbar.
     */
    void search(String text) throws Exception {
        tapToolbarItem(R.id.menu_base_catalog_search);
        waitOnMain(() -> shownToolbar().findViewById(R.id.edit_text_catalog_search) != null);
        ((EditText) shownToolbar().findViewById(R.id.edit_text_catalog_search)).setText(text);
    }

    /**
     * Calls the back end as the signed-in user, as an editor or another device does, for example
     * PUT collections/news/items/n1 with the changes; returns the answer.
     */
    String callBackend(String method, String path, @Nullable String json) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + path)
                .header(Backend.SESSION_HEADER, AuthenticationManager.getInstance().getSessionId())
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json)).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError(method + " " + path + ": " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Pulls a list down past the refresh distance and lets go, as a finger does. The spinner
     * moves to its place before the refresh starts, in frames that the host draws only under
     * native graphics with real draw traversals (set before the start).
     */
    static void pullToRefresh(View swipe) {
        long time = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1200, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

    /**
     * The toolbar the user sees: that of the top window showing one (a modal page's own, else the
     * app's).
     */
    public static Toolbar shownToolbar() {
        List<View> windows = AppDriver.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Toolbar toolbar = findShownToolbar(windows.get(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        throw new AssertionError("No toolbar shown");
    }

    private static Toolbar findShownToolbar(View view) {
        if (!view.isShown() || view instanceof Toolbar) {
            return view.isShown() ? (Toolbar) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar toolbar = findShownToolbar(((ViewGroup) view).getChildAt(i));
            if (toolbar != null) {
                return toolbar;
            }
        }
        return null;
    }

    /**
     * The shown toolbar's title and its visible items, as "title: item, item".
     */
    public static String toolbarShows() {
        Toolbar toolbar = shownToolbar();
        StringBuilder shows = new StringBuilder(toolbar.getTitle() == null ? "" : toolbar.getTitle()).append(":");
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shows.append(shows.charAt(shows.length() - 1) == ':' ? " " : ", ").append(menu.getItem(i).getTitle());
            }
        }
        return shows.toString();
    }

    /**
     * Waits until the shown toolbar shows this, as toolbarShows() writes it.
     */
    public static void waitForToolbar(String shows) {
        try {
            AppDriver.waitFor(() -> shows.equals(toolbarShows()));
        } catch (AssertionError e) {
            throw new AssertionError("Toolbar shows \"" + toolbarShows() + "\", not \"" + shows + "\"");
        }
    }

    /**
     * The item of the shown toolbar, once it is there.
     */
    MenuItem toolbarItem(int id) throws Exception {
        waitOnMain(() -> shownToolbar().getMenu().findItem(id) != null && shownToolbar().getMenu().findItem(id).isVisible());
        return shownToolbar().getMenu().findItem(id);
    }

    /**
     * Taps the item of the shown toolbar once it is enabled, as a user does.
     */
    void tapToolbarItem(int id) throws Exception {
        waitOnMain(() -> toolbarItem(id).isEnabled());
        if (!shownToolbar().getMenu().performIdentifierAction(id, 0)) {
            throw new AssertionError("Toolbar item not performed: " + toolbarItem(id).getTitle());
        }
    }
}
