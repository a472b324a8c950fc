package com.garnetec.app;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (not a test): `mvn -B test -Dtest=StartRunner [-Dlogin=NAME:PASSWORD]
 * [-Dlink=actor:42] [-Dport=8089] [-Dscreenshot=target/start.png]`. It starts the stand-in back
 * end, runs the launcher under Robolectric, signs in on the login page (as a guest without
 * -Dlogin), opens the link as a push link would, then prints the texts on screen and writes a
 * PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        if (System.getProperty("test") == null || !System.getProperty("test").contains("StartRunner")) {
            return;
        }
        AppDriver driver = new AppDriver();
        try {
            driver.start(System.getProperty("link"));
            String loginError = driver.awaitRoot(System.getProperty("login"));
            AppDriver.idle(Long.getLong("wait", 3000));
            if (loginError != null) {
                System.out.println("Login page: " + loginError);
            } else {
                System.out.println("Root actor: " + GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRealRootActor()
                        .getClass().getSimpleName());
            }
            System.out.println("Screen texts:");
            for (String text : AppDriver.visibleTexts()) {
                System.out.println("  " + text);
            }
            File screenshot = new File(System.getProperty("screenshot", "target/start.png"));
            screenshot.getAbsoluteFile().getParentFile().mkdirs();
            AppDriver.screenshot(screenshot);
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        } finally {
            driver.stop();
        }
    }
}
