package com.garnetec.core.mvna.interfaces;

/**
 * Called when a view is resumed.
 */
public interface ViewResumeListener {
    /** @return true to remove the listener after this call. */
    boolean onResume();
}
