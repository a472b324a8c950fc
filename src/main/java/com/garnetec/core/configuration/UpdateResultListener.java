package com.garnetec.core.configuration;

import javax.annotation.Nullable;

/**
 * Told when a download of the server configuration has finished.
 */
public interface UpdateResultListener {
    /**
     * @param result  true when the configuration was downloaded and stored.
     * @param message error text when it failed.
     */
    void requestResult(boolean result, @Nullable String message);
}
