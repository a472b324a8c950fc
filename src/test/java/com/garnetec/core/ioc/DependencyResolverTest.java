/*
 * Tests that DependencyResolver.resolve maps a navigation actor to its view. A FallbackActor gets
 * a FallbackActorView that holds that same actor, and an anonymous subclass with no view of its
 * own gets its superclass's view.
 */
package com.garnetec.core.ioc;

import com.garnetec.core.mvna.actorviews.FallbackActorView;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.FallbackActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DependencyResolverTest {

    @Test
    public void resolvesActorToItsViewWithTheActorSet() {
        FallbackActor actor = new FallbackActor();
        NavigationActorView view = DependencyResolver.resolve(actor);
        assertTrue(view instanceof FallbackActorView);
        assertSame(actor, ((FallbackActorView) view).getNavigationActor());
    }

    @Test
    public void subclassWithoutOwnViewGetsItsSuperclassView() {
        // The empty anonymous body creates a new class whose superclass is FallbackActor.
        FallbackActor actor = new FallbackActor() {
        };
        assertTrue(DependencyResolver.resolve(actor) instanceof FallbackActorView);
    }
}
