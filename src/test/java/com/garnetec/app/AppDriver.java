package com.garnetec.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;
import java.nio.file.Path;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/**
 * Test side: runs the launcher against the stand-in back end and looks at what it shows, as a
 * user would (the texts on screen, the views of the shown fragments).
 */
public final class AppDriver {
    public static final long TIMEOUT_MS = 30000;

    public final BackendServer server;
    public MainActivity activity;

    public AppDriver(File dataDir) throws Exception {
        server = new BackendServer(dataDir).start(Integer.getInteger("port", 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE).edit()
                .putString(AppConfigurationManager.SERVER_BASE_URL_KEY, server.getBaseUrl()).commit();
    }

    public AppDriver() throws Exception {
        this(BackendServer.DEFAULT_DATA_DIR);
    }

    /**
     * Starts the launcher, with a push link when one is given, and waits for the configured root.
     */
    public MainActivity start(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) {
            intent.putExtra(FirebaseMessageService.NOTIFICATION_LINK_KEY, link);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    public void awaitRoot() {
        waitFor(() -> GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor() != null
                && GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor()
                == GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor());
        idle(500);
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
        server.stop();
        if (AuthenticationManager.isInitialized()) {
            AuthenticationManager.onDestroy();
        }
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
