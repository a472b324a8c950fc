/*
 * Each test creates and starts its own AppDriver, then either waits for the root screen or works
 * on what comes before it: the language picker, the login page, or the crash report. Results are
 * read from the app's shared objects: the IoC container, AuthenticationManager and
 * AppConfigurationManager. tearDown stops the driver and puts back the JVM's default
 * uncaught-exception handler, because the crash test calls the handler that is installed while the
 * app runs.
 */
package com.garnetec.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;

import backend.BackendServer;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start from the launcher against the stand-in back end: sign-in, language, login form, crash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver driver;
    /**
     * Captured when JUnit creates the test instance, before the app starts, so tearDown can undo
     * any handler set during the test.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        // Needs driver set: every test assigns it on its first line.
        driver.stop();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void startSignsInAnonymouslyAndShowsConfiguredRoot() throws Exception {
        driver = new AppDriver();
        driver.start(null);
        driver.awaitRoot();
        assertTrue(GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor() instanceof MenuNavigationActor);
        AppDriver.waitForText("News");
        assertTrue(AuthenticationManager.getInstance().userAuthenticated());
        assertTrue(AuthenticationManager.getInstance().isAnonymousUser());
        // A guest's id is its own, none of the users' of the stand-in's users.json.
        for (JsonElement user : new JsonParser().parse(new FileReader(new File(BackendServer.DEFAULT_DATA_DIR, "users.json"))).getAsJsonArray()) {
            assertNotEquals(user.getAsJsonObject().get("userId").getAsInt(), AuthenticationManager.getInstance().getUserId().intValue());
        }
        // Without a locale qualifier the device language is English, which is selected with no
        // picker.
        assertEquals("en", AppConfigurationManager.getInstance().getSelectedLanguage());
    }

    @Test
    public void startWithPushLinkOpensTheLinkedScreenOverTheFirstPage() throws Exception {
        driver = new AppDriver();
        driver.start("actor:42");
        driver.awaitRoot();
        AppDriver.waitForText("Tab");
        MenuNavigationActor menu = (MenuNavigationActor) GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor();
        StackNavigationActor news = (StackNavigationActor) ((BottomNavigationActor) menu.getSelectedItem().getActor())
                .getChildTabActors().get(0).getNavigationControllerTuple().getActor();
        // The linked page arrives after the first page, hence the wait; size 2 is the news catalog
        // plus the TabActor over it.
        AppDriver.waitFor(() -> news.getStackSize() == 2);
        assertTrue(news.getFirstActor() instanceof NewsCatalogActor);
        assertTrue(news.getTopActor() instanceof TabActor);
    }

    @Test
    @Config(qualifiers = "fr")
    public void languagePickerWhenDeviceLanguageIsNotOffered() throws Exception {
        driver = new AppDriver();
        driver.start(null);
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a language", shadowOf(picker).getTitle().toString());
        assertEquals("Deutsch", shadowOf(picker).getItems()[1].toString());
        // Item 1, checked above to be "Deutsch", selects German.
        shadowOf(picker).clickOnItem(1);
        driver.awaitRoot();
        assertEquals("de", AppConfigurationManager.getInstance().getSelectedLanguage());
        ToolbarUtils.getDrawerLayout().openDrawer(GravityCompat.START, false);
        // The drawer's German sign-in text shows the choice was applied to the interface.
        AppDriver.waitForText("Anmelden");
    }

    @Test
    public void loginPageKeepsAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        driver = new AppDriver();
        driver.start(null);
        // signIn takes "login:password" and returns the error text of a failed attempt.
        assertEquals("Wrong login or password", driver.signIn("max:wrong"));
        // The page shows the error itself and stays for another try, with no error dialog over it.
        AppDriver.idle(500);
        assertTrue(driver.loginPage().isAdded());
        assertFalse(AppDriver.visibleTexts().contains("Wrong login or password"));
        assertFalse(AuthenticationManager.getInstance().userAuthenticated());

        driver.signIn(AppDriver.MAX);
        driver.awaitRoot();
        assertTrue(GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor() instanceof MenuNavigationActor);
        // Signing in with the right password switches the session from the anonymous one to that
        // account's id.
        assertEquals(1001, AuthenticationManager.getInstance().getUserId().intValue());
        assertFalse(AuthenticationManager.getInstance().isAnonymousUser());
    }

    @Test
    public void crashShowsTheCrashReportThatBackCloses() throws Exception {
        driver = new AppDriver();
        driver.start(null);
        // Calls the handler installed at start directly on the test thread; it is expected to
        // start CrashReportActivity and not stop the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        // Takes the intent Robolectric recorded for the next started activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that same intent so the crash screen sees its extras; setup() runs create,
        // start and resume.
        CrashReportActivity crash = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
        AppDriver.idle(200);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(report.isShowing());
        // The report's message is the core localized "MiscError"/"Message" string.
        assertEquals(LocalizationManager.getCoreLocalizedString("MiscError", "Message"), shadowOf(report).getMessage().toString());
        // Back cancels the report and leaves the crash screen with it, not on a blank one.
        report.onBackPressed();
        AppDriver.idle(200);
        // The crash activity finishes as soon as back cancels the report.
        assertTrue(crash.isFinishing());
    }
}
