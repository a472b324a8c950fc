package com.garnetec.core.sal.dto;

import javax.annotation.Nullable;

import okhttp3.Headers;

/**
 * Result of one network request: success means an HTTP 2xx code; negative codes are the
 * network failures of {@link com.garnetec.core.sal.RestServiceRequest}.
 */
public class RestServiceRequestResult {
    private boolean success;
    private String response;
    private int responseCode;
    /**
     * The HTTP reason phrase, or the failure text; "" rather than null, so callers can compare it.
     */
    private String webException = "";
    private Headers headers;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Nullable
    public String getResponse() {
        return response;
    }

    public void setResponse(@Nullable String response) {
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponceCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getWebException() {
        return webException;
    }

    public void setWebException(@Nullable String webException) {
        this.webException = webException != null ? webException : "";
    }

    @Nullable
    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(@Nullable Headers headers) {
        this.headers = headers;
    }
}
