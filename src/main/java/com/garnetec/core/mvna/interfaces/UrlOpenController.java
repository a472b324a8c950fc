package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * A container that can show an actor requested by a deep link in the right place of itself.
 */
public interface UrlOpenController {
    void openRequestedActor(@Nonnull BaseNavigationActor actor, boolean pop, boolean checkedActor);
}
