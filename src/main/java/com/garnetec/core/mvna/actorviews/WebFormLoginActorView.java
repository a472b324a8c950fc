/*
 * Runs the web login inside a non-cancelable dialog's WebView and passes its outcome to the actor.
 * It loads either a remote login URL, when acting as back-end selector, or the actor's HTML form
 * with the asset folder as base URL. When a page finishes loading, the app session is pushed into
 * it through JavaScript. When a navigation carries a session or error fragment, handleResultUrl
 * parses it, calls the actor's result closure and may dismiss the dialog. While the view exists,
 * the actor can also close the dialog through a dismiss closure.
 */
package com.garnetec.core.mvna.actorviews;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;

import org.json.JSONObject;

/**
 * Shows the configuration's login form (or, as back-end selector, the init page) in a WebView.
 * The page reports its result by going to "file://android_asset#sessionId=…&refreshToken=…
 * &userId=…&isAnonymous=…" (or "#error=…"), which the actor rewrote the form to do; that
 * navigation is caught here and handed to the actor's result closure.
 */
public class WebFormLoginActorView extends BaseNavigationActorView<WebFormLoginActor> {

    private static final String FORM_BASE_URL = "file:///android_asset/";
    /**
     * These are the fragment markers for success and failure; a URL containing either is treated
     * as a result and is not loaded.
     */
    private static final String RESULT_MARKER = "#sessionId=";
    private static final String ERROR_MARKER = "#error=";

    private WebView webView;
    private View progress;
    /**
     * Stops the same result from being reported twice; it is reset after a failure so the user can
     * try again.
     */
    private boolean resultSent;

    private final ExecuteOnViewClosure dismissClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            dismissAllowingStateLoss();
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_form_login, container, false);
        // The dialog closes only through a result or the actor's dismiss closure, not through back
        // or an outside tap.
        setCancelable(false);
        webView = view.findViewById(R.id.web_form_login);
        progress = view.findViewById(R.id.progress_web_form_login);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a result URL; other URLs load
                // normally.
                return handleResultUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                // For a remote back end, the session is injected only into pages on the login
                // URL's scheme, host and port, so pages redirected elsewhere do not receive it.
                if (navigationActor.isBackendSelector() && !isSameOrigin(url, navigationActor.getLoginUrl())) {
                    return;
                }
                // The page gets the app's session and look, as the other web pages do.
                String session = JSONObject.quote(navigationActor.getSessionFromNativeJson());
                // JSONObject.quote turns the session JSON into a JavaScript string literal; the
                // call is skipped when the page defines no sessionFromNative function.
                view.evaluateJavascript("if (typeof sessionFromNative === 'function') sessionFromNative(" + session + ");", null);
            }
        });
        if (navigationActor.isBackendSelector()) {
            webView.loadUrl(navigationActor.getLoginUrl());
        } else {
            // With the asset folder as base URL, relative paths inside the form resolve against
            // the app's assets.
            webView.loadDataWithBaseURL(FORM_BASE_URL, navigationActor.getLoginForm(), "text/html", "UTF-8", null);
        }
        // Lets the actor close this dialog; the closure is removed again in onDestroyView.
        setNavigationActorClosures();
        return view;
    }

    @Override
    public void onDestroyView() {
        removeNavigationActorClosures();
        super.onDestroyView();
    }

    /**
     * True when the url carried the login result, which then goes to the actor once.
     */
    private boolean handleResultUrl(@Nullable String url) {
        if (url == null || (!url.contains(RESULT_MARKER) && !url.contains(ERROR_MARKER)) || resultSent) {
            return false;
        }
        resultSent = true;
        // Everything after the first '#' is reparsed as a query string. For example,
        // "#sessionId=a&userId=u" gives sessionId "a" and userId "u", and absent keys come back
        // null.
        Uri parameters = Uri.parse("result://login?" + url.substring(url.indexOf('#') + 1));
        String sessionId = parameters.getQueryParameter("sessionId");
        // Success means a non-empty sessionId; an error-only URL gives success false together with
        // the error text.
        boolean success = sessionId != null && !sessionId.isEmpty();
        // isAnonymous counts as true only for a case-insensitive "true"; a missing value gives
        // false.
        String isAnonymous = parameters.getQueryParameter("isAnonymous");
        navigationActor.getWebFormAuthResultClosure().result(new WebFormAuthResultClosure.WebFormAuthResult(success, sessionId,
                parameters.getQueryParameter("refreshToken"), parameters.getQueryParameter("userId"),
                isAnonymous != null && Boolean.parseBoolean(isAnonymous), parameters.getQueryParameter("error")));
        // On success the dialog stays open unless the actor asks to dismiss it, and resultSent
        // stays set so later result URLs are ignored.
        if (success && navigationActor.isDismissAfterLogin()) {
            dismissAllowingStateLoss();
        } else if (!success) {
            resultSent = false;
        }
        return true;
    }

    private static boolean isSameOrigin(@Nullable String url, @Nullable String expected) {
        if (url == null || expected == null) {
            return false;
        }
        Uri actual = Uri.parse(url);
        Uri wanted = Uri.parse(expected);
        // Ports must match exactly, so an implicit port (-1) differs from the same port written
        // out.
        return actual.getScheme() != null && actual.getScheme().equalsIgnoreCase(wanted.getScheme())
                && actual.getHost() != null && actual.getHost().equalsIgnoreCase(wanted.getHost())
                && actual.getPort() == wanted.getPort();
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // The login dialog has no toolbar, so setToolbar does nothing and there is no title.
        return null;
    }

    @Override
    protected void setToolbar() {
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setDismissClosure(dismissClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setDismissClosure(null);
    }
}
