/*
 * Delivers the outcome of a web form login to one callback. The form side builds a
 * WebFormAuthResult, which has no setters, and passes it to result. The receiver checks
 * isAuthenticationSuccess before reading the session fields or the error text.
 */
package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Receives the result of a login through the web form.
 */
public interface WebFormAuthResultClosure {
    void result(WebFormAuthResult result);

    /**
     * What the login form reports: the session on success, the error text otherwise.
     */
    class WebFormAuthResult {
        private boolean isAuthenticationSuccess;
        private String sessionId;
        private String refreshToken;
        private String userId;
        /**
         * Boxed, so null means the form did not say whether the session is anonymous; unboxing
         * isAnonymous() into a boolean would then throw.
         */
        private Boolean isAnonymous;
        private String error;

        /**
         * Stores the values as given, without checks, so a success with a null session id or an
         * error text on success is not rejected here.
         */
        public WebFormAuthResult(boolean isAuthenticationSuccess, @Nullable String sessionId, @Nullable String refreshToken,
                                 @Nullable String userId, @Nullable Boolean isAnonymous, @Nullable String error) {
            this.isAuthenticationSuccess = isAuthenticationSuccess;
            this.sessionId = sessionId;
            this.refreshToken = refreshToken;
            this.userId = userId;
            this.isAnonymous = isAnonymous;
            this.error = error;
        }

        public boolean isAuthenticationSuccess() {
            return isAuthenticationSuccess;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUserId() {
            return userId;
        }

        public Boolean isAnonymous() {
            return isAnonymous;
        }

        public String getError() {
            return error;
        }
    }
}
