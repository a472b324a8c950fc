package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * A container that pushes and pops actors (a navigation stack).
 */
public interface NavigationController {
    void navigateTo(@Nonnull BaseNavigationActor actor);

    /** {@code full}: the actor is shown over the whole container instead of inside it. */
    void navigateTo(@Nonnull BaseNavigationActor actor, boolean full);

    void navigateBack();

    int getStackSize();
}
