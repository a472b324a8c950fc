/*
 * Prepares a web-form login screen. When navigated to, it reads either an initial page URL or an
 * auth form from the app configuration singleton, chosen by the backend-selector flag fixed at
 * construction. getLoginForm and getLoginUrl stay null until onNavigatingTo has run, and only one
 * of the two is filled. Session JSON is fetched from the configuration manager on first request
 * and cached in a field. The result and dismiss closures are only stored here, for a view to read
 * and invoke.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WebFormLoginActor extends BaseNavigationActor {
    private String loginForm;
    private String loginUrl;
    private ExecuteOnViewClosure dismissClosure;
    private WebFormAuthResultClosure webFormAuthResultClosure;
    private boolean dismissAfterLogin;
    private boolean isBackendSelector = false;
    private String sessionFromNativeJson;

    /**
     * Default mode: dismiss once login finishes, and load the auth form rather than the initial
     * page URL.
     */
    public WebFormLoginActor() {
        this.dismissAfterLogin = true;
        this.isBackendSelector = false;
    }

    /**
     * isBackendSelector keeps its field default of false here, so this constructor always leads to
     * the auth-form branch.
     */
    public WebFormLoginActor(boolean dismissAfterLogin) {
        this.dismissAfterLogin = dismissAfterLogin;
    }

    public WebFormLoginActor(boolean dismissAfterLogin, boolean isBackendSelector) {
        this.isBackendSelector = isBackendSelector;
        this.dismissAfterLogin = dismissAfterLogin;
    }

    @Override
    public void onNavigatingTo() {
        AppConfigurationManager manager = AppConfigurationManager.getInstance();

        if (isBackendSelector) {
            this.loginUrl = manager.getInitPageUrl();
        } else {
            this.loginForm = manager.getCurrentConfiguration().getAuthForm()
                    .replace("replace(\"#sessionId", "replace(\"file://android_asset#sessionId");
        }

    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetches again whenever the cache is null or empty. If the manager is not initialized and
        // nothing is cached, the field is returned as it stands.
        if ((this.sessionFromNativeJson == null
                || this.sessionFromNativeJson.isEmpty())
                && AppConfigurationManager.isInitialized()) {
            this.sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return this.sessionFromNativeJson;
    }

    /**
     * This overload bypasses the cache: each call asks the manager again for the given session
     * object and stores nothing.
     */
    public String getSessionFromNativeJson(SessionObject sessionObject) {
        return AppConfigurationManager.getInstance().getSessionFromNativeJson(this, sessionObject);
    }

    @Nullable
    public String getLoginForm() {
        return loginForm;
    }

    @Nullable
    public String getLoginUrl() {
        return loginUrl;
    }

    @Nonnull
    public WebFormAuthResultClosure getWebFormAuthResultClosure() {
        return webFormAuthResultClosure;
    }

    @Nullable
    public ExecuteOnViewClosure getDismissClosure() {
        return dismissClosure;
    }

    public void setWebFormAuthResultClosure(@Nonnull WebFormAuthResultClosure webFormAuthResultClosure) {
        this.webFormAuthResultClosure = webFormAuthResultClosure;
    }

    public boolean isDismissAfterLogin() {
        return dismissAfterLogin;
    }

    public void setDismissClosure(ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }

    public boolean isBackendSelector() {
        return isBackendSelector;
    }
}
