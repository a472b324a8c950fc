package com.garnetec.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.WebFormLoginActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import java.nio.file.Path;
import java.nio.file.Files;
import java.time.Duration;

import javax.annotation.Nullable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test side: runs the launcher against the stand-in back end and looks at what it shows, as a
 * user would (the texts on screen, the views of the shown fragments).
 */
public final class AppDriver {
    public static final long TIMEOUT_MS = 30000;
    /**
     * Max (user 1001) of the stand-in's stubs/backend/data/users.json, for awaitRoot and signIn.
     */
    public static final String MAX = "max:garnet-max";

    public final BackendServer server;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;
    private WebFormLoginActorView playedPage;

    /**
     * The stand-in serves on config.json's port unless -Dport says otherwise: a logout from any
     * other back end resets the app to config.json's.
     */
    public AppDriver(File dataDir) throws Exception {
        server = new BackendServer(dataDir).start(Integer.getInteger("port", URI.create(new JsonParser().parse(new String(
                Files.readAllBytes(Path.of("src/main/assets/config.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().get("serverBaseUrl").getAsString()).getPort()));
    }

    public AppDriver() throws Exception {
        this(BackendServer.DEFAULT_DATA_DIR);
    }

    /**
     * Starts the launcher, with a push link when one is given.
     */
    public MainActivity start(String link) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE).edit()
                .putString(AppConfigurationManager.SERVER_BASE_URL_KEY, server.getBaseUrl()).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            intent.putExtra(FirebaseMessageService.NOTIFICATION_LINK_KEY, link);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Waits for the configured root, taking the login page's guest link when the page shows.
     */
    public void awaitRoot() {
        awaitRoot(null);
    }

    /**
     * Waits for the configured root, signing in on the login page when it shows: with
     * "NAME:PASSWORD", or as a guest when that is null. Returns the page's error when the page
     * refuses the sign-in and stays, else null.
     */
    @Nullable
    public String awaitRoot(@Nullable String login) {
        String[] error = new String[1];
        waitFor(() -> {
            if (loginPage() != null && loginPage() != playedPage) {
                error[0] = signIn(login);
            }
            return error[0] != null || GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor() != null
                    && GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor()
                    == GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor();
        });
        idle(500);
        return error[0];
    }

    /**
     * Plays the shown login page as its script does, since Robolectric's WebView runs no script:
     * posts "NAME:PASSWORD" to auth/login (or, for null, takes the guest link: auth/anonymous) and
     * hands the page's redirect, the session or "#error=", to the page's WebViewClient. Returns
     * the error that the page shows, or null.
     */
    @Nullable
    public String signIn(@Nullable String login) throws Exception {
        waitFor(() -> loginPage() != null);
        playedPage = loginPage();
        JsonObject body = new JsonObject();
        if (login == null) {
            body.addProperty("installationId", AppConfigurationManager.getInstance().getInstallationId());
        } else {
            body.addProperty("login", login.substring(0, login.indexOf(':')));
            body.addProperty("password", login.substring(login.indexOf(':') + 1));
        }
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(AppConfigurationManager.getInstance().getServerBaseUrl() + (login == null ? "auth/anonymous" : "auth/login"))
                .post(RequestBody.create(MediaType.parse("text/plain"), body.toString())).build()).execute();
        JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
        WebView webView = playedPage.getView().findViewById(R.id.web_form_login);
        String error = response.code() != 200 ? answer.get("error").getAsString() : null;
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, error != null
                ? "file:///android_asset/#error=" + Uri.encode(error)
                : "file://android_asset#sessionId=" + answer.get("sessionId").getAsString() + "&refreshToken="
                + answer.get("refreshToken").getAsString() + "&userId=" + answer.get("userId").getAsString()
                + "&isAnonymous=" + (login == null));
        return error;
    }

    /**
     * The shown login page, or null.
     */
    @Nullable
    public WebFormLoginActorView loginPage() {
        List<WebFormLoginActorView> pages = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), WebFormLoginActorView.class, pages);
        pages.removeIf(page -> page.getView() == null);
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Runs the main looper while the app's background threads work, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out; screen shows " + visibleTexts());
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitForText(String text) {
        waitFor(() -> visibleTexts().contains(text));
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The root views on screen: the activity's window and the windows of the shown dialogs.
     */
    public static List<View> windows() {
        MainActivity activity = (MainActivity) GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity();
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        collectDialogs(activity.getSupportFragmentManager(), windows);
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !windows.contains(dialog.getWindow().getDecorView())) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    private static void collectDialogs(FragmentManager fragmentManager, List<View> windows) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                windows.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
            if (fragment != null && fragment.isAdded()) {
                collectDialogs(fragment.getChildFragmentManager(), windows);
            }
        }
    }

    /**
     * The fragments of that class under this manager and the managers of its added fragments.
     */
    public static <T> void collect(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
            if (fragment.isAdded()) {
                collect(fragment.getChildFragmentManager(), type, found);
            }
        }
    }

    /**
     * Texts of the text views the user can see now.
     */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the shown view with this text, or its nearest clickable parent.
     */
    public static void clickText(String text) {
        waitForText(text);
        for (View window : windows()) {
            View view = findText(window, text);
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No clickable view with text " + text);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the top window into a PNG (the real pixels under Robolectric's native graphics).
     */
    public static void screenshot(File file) throws Exception {
        List<View> windows = windows();
        View view = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // The host draws the screen only here, and images fade in from their first draw: a first
        // draw starts the fades, a second one after their time shows the screen as it settles.
        view.draw(new Canvas(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        try {
            endWork();
        } finally {
            server.stop();
            if (AuthenticationManager.isInitialized()) {
                AuthenticationManager.onDestroy();
            }
        }
    }

    /**
     * Ends the app's work as a user leaving it does: the activity stops (closing the messenger
     * socket), and the loads that its pages started run out against this back end. Else they
     * outlive the test and reach the next one's back end with its app's session.
     */
    public void endWork() {
        controller.pause().stop();
        int[] quietChecks = {0};
        String[] busy = new String[1];
        try {
            waitFor(() -> (quietChecks[0] = (busy[0] = busyWork()) == null ? quietChecks[0] + 1 : 0) == 3);
        } catch (AssertionError e) {
            throw new AssertionError("The app's work did not end: " + busy[0], e);
        }
    }

    /**
     * Null when no work of the app goes on by itself, else what does: the main looper has a
     * message due, a request is in flight (OkHttp names a call's thread after its URL), a timer
     * has a task due, or a thread of the app's pool runs its code other than waiting without a
     * time limit (as the start does for a sign-in on the login page).
     */
    @Nullable
    private static String busyWork() {
        if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
            return "the main looper";
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            boolean waits = thread.getKey().getState() == Thread.State.WAITING;
            StackTraceElement appFrame = Arrays.stream(thread.getValue())
                    .filter(frame -> frame.getClassName().startsWith("com.garnetec")).findFirst().orElse(null);
            if (name.startsWith("OkHttp http") || name.startsWith("Timer-") && !waits
                    || name.startsWith("ThreadExecutorManager") && !waits && appFrame != null) {
                return name + " " + thread.getKey().getState() + (appFrame != null ? " at " + appFrame : "");
            }
        }
        return null;
    }

    /**
     * A copy of the stand-in back end's data, for a test that changes it before the start.
     */
    public static Path copyData() throws Exception {
        Path source = BackendServer.DEFAULT_DATA_DIR.toPath();
        Path target = Files.createTempDirectory("backend");
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy);
                }
            }
        }
        return target;
    }
}
