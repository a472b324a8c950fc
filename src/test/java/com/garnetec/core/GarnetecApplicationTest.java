/*
 * Checks that Robolectric runs the app with GarnetecApplication as its Application, and that
 * Fresco's image pipeline is already initialized when a test starts.
 */
package com.garnetec.core;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarnetecApplicationTest {
    @Test
    public void startsWithImagePipeline() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarnetecApplication);
        assertTrue(Fresco.hasBeenInitialized());
    }
}
