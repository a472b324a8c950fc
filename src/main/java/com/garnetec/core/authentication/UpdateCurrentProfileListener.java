package com.garnetec.core.authentication;

/**
 * Told, on a background thread, when the signed-in user's profile has been saved to the server.
 */
public interface UpdateCurrentProfileListener {
    void currentProfileUpdated();
}
