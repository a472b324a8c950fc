package com.garnetec.core.mvna.interfaces;

/**
 * Called when a view is destroyed.
 */
public interface ViewDestroyListener {
    /** @return true to remove the listener after this call. */
    boolean onDestroy();
}
