package com.garnetec.core.sal;

import com.garnetec.core.sal.dto.RestServiceRequestResult;

import javax.annotation.Nonnull;

/**
 * Receives the result of a sent {@link RestServiceRequest}, on an OkHttp worker thread.
 */
public interface RequestListener {
    /**
     * @param endpoint URL of the request, "" when the request never reached the network.
     * @param result   code, body, headers and error text of the answer.
     */
    void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result);
}
