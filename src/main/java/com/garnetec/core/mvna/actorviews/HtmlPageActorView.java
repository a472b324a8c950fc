/*
 * Shows an HtmlPageActor's page in a WebView and links the page's JavaScript to native code. When
 * the actor reports its collection loaded, the page body and CSS are set on the UI thread, and the
 * custom WebViewClient then hides the progress frame and pushes session JSON and the actor's
 * pending message into the page. onResume, onHiddenChanged and setUserVisibleHint share one
 * pattern: send the open-screen analytics event now or defer it until load, reactivate the page if
 * loading has ended, and hide or restore the toolbar. JavaScript calls back through reloadPage and
 * postMessage, which hop to a background thread and then back to the UI thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.HtmlPageActor;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("UnusedDeclaration")
public class HtmlPageActorView extends BaseHtmlActorView<HtmlPageActor> {

    private final static String TAG = "HtmlPageActorView";

    /**
     * The actor may call this from any thread, so the WebView and toolbar work is posted to the UI
     * thread. The deferred-analytics flag set by the lifecycle methods is consumed here and
     * cleared, so one deferral yields one open-screen event.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss(), true);
                    setToolbar();
                    if (isSendOpenScreenAfterLoad()) {
                        analyticsSendOpenScreen();
                        setSendOpenScreenAfterLoad(false);
                    }
                }
            });
        }
    };

    /**
     * Flags the client as reloading before setting the same body and CSS again; unlike the load
     * closure it leaves the toolbar and analytics alone.
     */
    private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {                    
                    webViewClient.setReloading(true);
                    setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss(), true);
                }
            });
        }
    };

    /**
     * Built in setUiVariables during onCreateView and null before that, which is why the lifecycle
     * methods check it.
     */
    private ExtendedWebViewClient webViewClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html_page_actor, container, false);

        // The current activity must be set before anything calls getCurrentActivity.
        // getUiVariables must run before setUiVariables, which reads internalToolbar and
        // loadingProgressFrame.
        setCurrentActivity(getActivity());
        getUiVariables(view);

        // Builds webViewClient, so it has to come before anything that installs the client through
        // setWebViewClient.
        setUiVariables();

        setNavigationActorClosures();

        prepareWebView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no html item yet, the open-screen event is deferred through the flag that
        // onCollectionLoadedClosure checks.
        if (navigationActor.getHtmlItem() != null) {
            analyticsSendOpenScreen();
            // activateFromNative is called only once page loading has ended, whether it finished
            // or failed; while the page is still loading it is skipped.
            if (webViewClient != null
                    && (webViewClient.isPageLoadingFinished() || webViewClient.isPageLoadingError())) {
                activateFromNative();
            }
        } else {
            setSendOpenScreenAfterLoad(true);
        }
        hideToolbar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Makes the toolbar visible again for the next screen if this page hid it.
        restoreToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Mirrors onResume when the fragment is shown. When it is hidden, the toolbar is restored
        // and the base-class flag for calling activateFromNative is set.
        if (!hidden) {
            if (navigationActor.getHtmlItem() != null) {
                analyticsSendOpenScreen();
                if (webViewClient != null
                        && (webViewClient.isPageLoadingFinished() || webViewClient.isPageLoadingError())) {
                    activateFromNative();
                }
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            hideToolbar();

        } else {
            restoreToolbar();
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setCallActivateFromNative(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Applies the same show and hide handling as onHiddenChanged, driven by the visibility
        // hint instead.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (navigationActor.getHtmlItem() != null) {
                analyticsSendOpenScreen();
                if (webViewClient != null
                        && (webViewClient.isPageLoadingFinished() || webViewClient.isPageLoadingError())) {
                    activateFromNative();
                }
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            hideToolbar();
        } else {
            restoreToolbar();
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The custom button is added only when the actor supplies an icon and the bar is shown;
        // otherwise this fragment adds no menu items.
        if (navigationActor.getButtonIcon() != null && !navigationActor.isBarHidden()) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_hpa, menu);

            final MenuItem item = menu.findItem(R.id.menu_hpa_custom_button);
            final FrameLayout customMenu = (FrameLayout) item.getActionView();
            final SimpleDraweeView customMenuButton = (SimpleDraweeView) customMenu.findViewById(R.id.simpledrawee_custom_menu_button);
            // The action view takes the clicks itself, so the listener forwards them to
            // onOptionsItemSelected.
            customMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(item);
                }
            });
            customMenuButton.setImageURI(Uri.parse(navigationActor.getButtonIcon()));
            // SRC_IN keeps the icon's shape and alpha but paints it in the panel foreground color.
            customMenuButton.setColorFilter(navigationActor.getPanelForegroundColor(),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_hpa_custom_button) {
            // The actor's configured button message is sent into the page.
            messageFromNative(navigationActor.getButtonMessage());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        // Title and color are applied only when the bar is visible.
        if (!navigationActor.isBarHidden()) {
            setToolbarTitle();
            setToolbarColor();
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getPageTitle();
    }

    private void setUiVariables() {
        // The internal toolbar starts hidden.
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }
        webViewClient = new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView webView, String url) {
                // pageLoadingError, pageErrorCode, pageErrorDescription and pageLoadingFinished
                // are state of ExtendedWebViewClient. On success the session JSON is pushed before
                // the message.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                            messageFromNative(navigationActor.getMessageFromNative());
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    // For error code -555 the client is installed again instead of completing.
                    // Other errors complete like a success only when pageLoadingFinished is set.
                    if (pageErrorCode == -555) {
                        setWebViewClient();
                    } else if (pageLoadingFinished) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                                sessionFromNative(navigationActor.getSessionFromNativeJson());
                                messageFromNative(navigationActor.getMessageFromNative());
                            }
                        });
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView webView, String url) {
                // The progress frame is hidden again only in the completion paths of
                // onPageLoadingFinished.
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView webView, String url) {
                // Checks run in order: registered protocol, then intent, then market. A URL
                // matching an earlier check goes to that handler and returns false; anything else
                // returns true.
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                    return false;
                }
                if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                }
                if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }
                return true;
            }
        };
        // fixLoadingFrame comes from the base class and is applied to the progress frame once the
        // client exists.
        fixLoadingFrame(loadingProgressFrame);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clearing the closure stops the actor from calling back into this view.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @SuppressWarnings({"unused", "UnusedDeclaration"})
    @JavascriptInterface
    public void reloadPage() {
        // JavaScript-interface methods are invoked off the UI thread. The work goes to a
        // background thread, and the closure then posts the WebView update to the UI thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                reloadWebViewClosure.execute();
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    @JavascriptInterface
    public void postMessage(String message) {
        // The message text is not read. Each call refreshes the session, and nothing happens if
        // AuthenticationManager is not initialized.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (AuthenticationManager.isInitialized()) {
                    // Cached session JSON is cleared before the refresh is requested, and it is
                    // read again only after a successful result.
                    navigationActor.clearSessionFromNativeJson();
                    AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                        @Override
                        public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                            if (authenticationResult.isAuthenticationSuccess()) {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sessionFromNative(navigationActor.getSessionFromNativeJson());
                                    }
                                });
                            } else if (!AuthenticationManager.getInstance().isLogoutProcess()) {
                                // A failed refresh shows the token error unless a logout is in
                                // progress.
                                NetworkErrorHandlingUtils.getInstance().showTokenError();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // Holds this view for the nested anonymous classes; webHtmlView is read directly as an
        // inherited field.
        final HtmlPageActorView closure = this;
        // The page gets three JavaScript objects: "qrScanner" for scan results, and this view
        // under both "garnetec" and "session". Every @JavascriptInterface method here can be
        // reached through either of the last two names.
        webHtmlView.addJavascriptInterface(new QRScannerActor(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(@Nullable final String qrTextValue) {
                closure.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // scanned text is escaped as a JS string literal so it cannot break out of the call
                        final String quotedValue = JSONObject.quote(String.valueOf(qrTextValue));
                        // A null scan result reaches the page as the text "null", because
                        // String.valueOf turns null into that string before quoting. Script runs
                        // through evaluateJavascript from KitKat on, otherwise as a javascript:
                        // URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webHtmlView.evaluateJavascript("qrCodeFromNative(" + quotedValue + ");", null);
                        } else {
                            webHtmlView.loadUrl("javascript:qrCodeFromNative(" + quotedValue + ");");
                        }
                    }
                });
            }
        }), "qrScanner");
        webHtmlView.addJavascriptInterface(this, "garnetec");
        webHtmlView.addJavascriptInterface(this, "session");
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setUseWideViewPort(false);

        // Zoom follows the actor's flag, but on-screen zoom controls are always hidden, leaving
        // gestures only.
        webHtmlView.getSettings().setSupportZoom(navigationActor.isZoomEnabled());
        webHtmlView.getSettings().setBuiltInZoomControls(navigationActor.isZoomEnabled());
        webHtmlView.getSettings().setDisplayZoomControls(false);
    }


    @Override
    protected void setWebViewClient() {
        // Installs the custom client built in setUiVariables.
        webHtmlView.setWebViewClient(webViewClient);
    }

    @Override
    protected void loadCollectionData() {
        // Loading is delegated to the actor; completion arrives through onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }

    private void hideToolbar() {

        // The toolbar and its shadow are hidden only when the actor asks for a hidden bar and the
        // base class allows toolbar changes.
        if (navigationActor.isBarHidden() && isAllowChangeToolbar()) {
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.GONE);
            }
            hideCurrentToolbarShadow();
        }
    }

    private void restoreToolbar() {
        // Runs regardless of the bar-hidden setting: shows the internal toolbar and asks
        // ToolbarUtils to restore the shadow, and does nothing when there is no toolbar.
        Toolbar internal = getCurrentInternalToolbar();
        if (internal != null) {
            internal.setVisibility(View.VISIBLE);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }
    }
}
