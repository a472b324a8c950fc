package com.garnetec.core.mvna.interfaces;

/**
 * Called when a view is shown.
 */
public interface ViewShowListener {
    /** @return true to remove the listener after this call. */
    boolean onShow();
}
