/*
 * Tests that AppConfigurationManager, after a language change, downloads the configuration from
 * StandInBackend and stores it locally. updateConfiguration reports through a callback, so it runs
 * inside backend.offMain. A CountDownLatch makes the test wait up to ten seconds before it reads
 * the manager, DataBaseManager and DataSettingsManager.
 */
package com.garnetec.core.configuration;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.sal.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationManagerTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void downloadsTheConfigurationOfTheSelectedLanguageIntoTheDatabase() throws Exception {
        final AppConfigurationManager manager = AppConfigurationManager.getInstance();
        manager.changeLanguage("de");
        // Nothing is loaded for the new language yet, so a null here shows that the configuration
        // checked below comes from the download.
        assertNull(manager.getCurrentConfiguration());

        final boolean[] success = {false};
        backend.offMain(() -> {
            CountDownLatch latch = new CountDownLatch(1);
            manager.updateConfiguration((result, message) -> {
                success[0] = result;
                latch.countDown();
            });
            return latch.await(10, TimeUnit.SECONDS);
        });

        assertTrue(success[0]);
        assertTrue(manager.getIsInitializationComplete());
        AppConfiguration configuration = manager.getCurrentConfiguration(true);
        assertEquals(2, configuration.getAvailableLanguages().size());
        // Each actor of the configuration must also exist as an ActorConfiguration row, and the
        // localization key must hold its value for the selected language, so the data reached
        // storage and not only memory.
        assertEquals(configuration.getActors().size(), DataBaseManager.getInstance().getItems(ActorConfiguration.class).size());
        assertNotNull(DataSettingsManager.getDataSettings("news"));
        LocalizationString title = DataBaseManager.getInstance().getObject(LocalizationString.class, "key", "BottomNavigationActor.Title");
        assertEquals("Start", title.getValue());
    }
}
