package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * A placeholder screen with no content: shown while the app logs out and signs in again, and for
 * pages of a pager that are not built yet. Its view hands in the closure that removes it.
 */
public class EmptyNavigationActor extends BaseNavigationActor {

    private ExecuteOnViewClosure dismissClosure;

    /** Removes the placeholder's view; null while no view shows it. */
    @Nullable
    public ExecuteOnViewClosure getDismissClosure() {
        return dismissClosure;
    }

    public void setDismissClosure(@Nullable ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }
}
