package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nonnull;

/**
 * What actors and containers need from the view of an actor, without depending on the fragment class.
 */
public interface NavigationActorView {
    void addResumeListener(@Nonnull ViewResumeListener listener);

    void addDismissListener(@Nonnull ViewDismissListener listener);

    void dismissAllowingStateLoss();
}
