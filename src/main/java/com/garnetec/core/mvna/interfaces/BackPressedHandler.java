package com.garnetec.core.mvna.interfaces;

/**
 * An actor that handles the back button itself.
 */
public interface BackPressedHandler {
    /** @return true when the press was consumed. */
    boolean onBackPressed();
}
