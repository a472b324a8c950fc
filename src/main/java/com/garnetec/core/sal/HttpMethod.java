package com.garnetec.core.sal;

/**
 * HTTP methods of a {@link RestServiceRequest}; Update is sent as PUT.
 */
public enum HttpMethod {
    Get,
    Post,
    Delete,
    Update
}
