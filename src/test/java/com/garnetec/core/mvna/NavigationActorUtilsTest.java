/*
 * Checks how NavigationActorUtils.getNavigationActor turns an ActorConfiguration's name and JSON
 * parameter string into an actor. Two actor classes are registered with GarnetecIoC before any
 * test runs. Each test builds a configuration through the build helper and checks the result. That
 * result is either the named actor with its parameters applied, or a FallbackActor when the name
 * is unknown or the actor rejects its parameters.
 */
package com.garnetec.core.mvna;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationActorUtilsTest {

    /**
     * Runs once before all tests of the class, and every test relies on both names being
     * registered by then.
     */
    @BeforeClass
    public static void registerActors() {
        GarnetecIoC.register(TabActor.class);
        GarnetecIoC.register(WebBrowserActor.class);
    }

    private static BaseNavigationActor build(final String name, final String params) {
        // The double-brace anonymous subclass sets the name and the parameter string in its
        // initializer, so the configuration is complete when it is handed over.
        return NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(name);
            setParamsString(params);
        }});
    }

    @Test
    public void buildsActorFromNameAndJson() {
        BaseNavigationActor actor = build("TabActor", "{\"title\":\"News\"}");
        assertTrue(actor instanceof TabActor);
        assertEquals("News", ((TabActor) actor).getActorTitle());
        assertNotNull(actor.getActorHash());
    }

    @Test
    public void unknownNameGivesFallbackActor() {
        // No actor is registered under this name, so the lookup fails and the fallback comes back
        // even though "{}" is valid JSON.
        assertTrue(build("NoSuchActor", "{}") instanceof FallbackActor);
    }

    @Test
    public void rejectedParamsGiveFallbackActor() {
        // A web browser without a url can't show anything.
        assertTrue(build("WebBrowserActor", "{\"title\":\"Web\"}") instanceof FallbackActor);
    }
}
