/*
 * Carries the outcome of a sign-in or session refresh to a callback as an immutable value holding
 * a success flag and, depending on the constructor, either an error text or the login actor.
 */
package com.garnetec.core.authentication;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Receives the outcome of a login or a session refresh.
 */
public interface AuthenticationResultClosure {

    void authenticationResult(@Nonnull AuthenticationResult result);

    /**
     * Each constructor sets at most one of error and loginActor, so a result never carries both.
     */
    class AuthenticationResult {
        private final boolean authenticationSuccess;
        private final String error;
        /**
         * The web form actor that signed the user in, so the caller can close it; null otherwise.
         */
        private final BaseNavigationActor loginActor;

        public AuthenticationResult(boolean authenticationSuccess) {
            // The cast picks the String overload; a bare null would be ambiguous between the two
            // two-argument constructors.
            this(authenticationSuccess, (String) null);
        }

        public AuthenticationResult(boolean authenticationSuccess, @Nullable String error) {
            this.authenticationSuccess = authenticationSuccess;
            this.error = error;
            this.loginActor = null;
        }

        /**
         * Here error is always null, even when authenticationSuccess is false.
         */
        public AuthenticationResult(boolean authenticationSuccess, @Nullable BaseNavigationActor loginActor) {
            this.authenticationSuccess = authenticationSuccess;
            this.error = null;
            this.loginActor = loginActor;
        }

        public boolean isAuthenticationSuccess() {
            return authenticationSuccess;
        }

        @Nullable
        public String getError() {
            return error;
        }

        @Nullable
        public BaseNavigationActor getLoginActor() {
            return loginActor;
        }
    }
}
