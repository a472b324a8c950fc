/*
 * Tests GarnetecIoC's registry without Robolectric. resolve returns null for a type that was never
 * registered and returns the instance registered under an interface. Registering a class adds a
 * tag holding its full name, which getAllTags finds by the simple name.
 */
package com.garnetec.core.ioc;

import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.navigationactors.FallbackActor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class GarnetecIoCTest {

    @Test
    public void resolvesRegisteredInstanceAndNullOtherwise() {
        // No test registers Runnable, so resolving it must give null.
        assertNull(GarnetecIoC.resolve(Runnable.class));
        BackPressedHandler handler = new BackPressedHandler() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        };
        GarnetecIoC.register(BackPressedHandler.class, handler);
        assertSame(handler, GarnetecIoC.resolve(BackPressedHandler.class));
    }

    @Test
    public void tagsAreFullClassNamesFoundBySimpleName() {
        GarnetecIoC.register(FallbackActor.class);
        assertEquals(1, GarnetecIoC.getAllTags("FallbackActor").size());
        assertEquals(FallbackActor.class.getName(), GarnetecIoC.getAllTags("FallbackActor").get(0));
        // A simple name with no registered class gives an empty list, not null.
        assertEquals(0, GarnetecIoC.getAllTags("ActorThatDoesNotExist").size());
    }
}
