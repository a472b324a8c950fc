package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;

import javax.annotation.Nonnull;

/**
 * Shows the view of an actor modally (as a dialog) over the current screen.
 */
public interface ShowModalViewClosure {
    void showModalView(@Nonnull BaseNavigationActorView view);
}
