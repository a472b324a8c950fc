/*
 * Hosts a WebView that opens the navigation actor's URL, either as a full screen or as a frameless
 * dialog, and shows back and forward controls. The controls sit in a bottom bar when the display
 * is at its natural rotation and in the toolbar menu at any other rotation. A custom WebViewClient
 * watches top-level requests and sends non-page MIME types to the download manager. Session JSON,
 * QR scan results and an activation call are passed into page JavaScript, and the page can call
 * back through registered interfaces. Load failures across every instance feed one shared
 * retry/close dialog, whose static state is guarded by a semaphore.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DownloadUtils;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

/**
 * The WebBrowserActor supplies the URL, the title, the feature flags (kiosk mode, session sharing,
 * session clearing, downloads), the panel colour, the extra JavaScript interfaces and the
 * localized strings used below.
 */
public class WebBrowserActorView extends BaseNavigationActorView<WebBrowserActor> {
    private static final String TAG = "WebBrowserActorView";

    /**
     * Keys that the static showError passes to the actor's localized-string lookups to build the
     * error dialog's message and its two buttons.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_LOAD_ERROR_MESSAGE_KEY = "LoadErrorMessage";
    public static final String LOCALIZATION_RETRY_BUTTON_KEY = "NetworkCriticalError.RepeatButton";

    private WebView webBrowserView;
    private ImageView toolbarShadow;
    private LinearLayout navigationLayout;
    private ImageView navigationShadow;
    private RelativeLayout backwardLayout;
    private RelativeLayout forwardLayout;
    private ImageView backwardIcon;
    private ImageView forwardIcon;
    /**
     * Replaced with a new instance on each reload and after a -555 load error, so its loading and
     * error flags describe only the current load. It is briefly null while being swapped, which is
     * why activateFromNative checks it for null.
     */
    private ExtendedWebViewClient webViewClient;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, and is never set in kiosk mode or
     * when external apps are disallowed. setMenuNavigationView returns early in those cases.
     */
    private MenuItem backwardMenuItem;
    private MenuItem forwardMenuItem;

    /**
     * Runs its work on the UI thread. It detaches and destroys the current client before building
     * a new one, so stale error or finished flags cannot affect the fresh load. It then loads the
     * actor URL, or shows the error again while offline. Both the page's reloadPage() and the
     * dialog's retry button call it.
     */
    private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webBrowserView.setWebViewClient(null);
                    webViewClient.destroy();
                    webViewClient = null;
                    setWebViewClient();

                    if (isNetworkAvailable(getCurrentActivity())) {
                        webBrowserView.loadUrl(navigationActor.getUrl());
                    } else {
                        showError();
                    }
                }
            });
        }
    };
    /**
     * The top-level URL most recently started or overridden, cleared when a page finishes.
     * shouldInterceptRequest treats a request equal to it as a navigation and checks it for a file
     * download.
     */
    private String requestedUrl;
    /**
     * Set to true when an intercepted navigation turns out to be a file. onPageLoadingFinished
     * consumes it to skip session injection and error reporting for the aborted page. It is reset
     * at the start of every intercepted request.
     */
    private Boolean doNotLoadPage = false;
    /**
     * When true, the page still needs activateFromNative() on its next activation. Pause and hide
     * set it back to true, and a successful call clears it.
     */
    private boolean callActivateFromNative = true;
    /**
     * A single fair permit serializes the background check-and-clear in activateFromNative, so two
     * quick visibility changes cannot both send the call.
     */
    private Semaphore callActivateFromNativeSemaphore = new Semaphore(1, true);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so in dialog mode neither the back key nor an outside touch dismisses
        // it. Closing goes through the home item or the error dialog instead.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views are looked up first, then the client is attached, then handlers
        // are wired, and setUiVariables comes last because it starts the first load, which needs
        // the client already in place.
        View root = inflater.inflate(R.layout.fragment_web_browser, container, false);
        setCurrentActivity(getActivity());
        setIsDialogMode(getDialog() != null);
        // Options are enabled from visibility only when the actor has not already asked for an
        // options menu.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(root);
        setWebViewClient();
        setUiEventHandlers();
        setUiVariables();

        setToolbar();
        setToolbarTitle();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        activateFromNative();
        // With no actor title, the open-screen analytics event is deferred until
        // onPageLoadingStarted, which sends it once.
        if (getToolbarTitle() == null || getToolbarTitle().isEmpty())
            setSendOpenScreenAfterLoad(true);
        else
            analyticsSendOpenScreen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            activateFromNative();
            analyticsSendOpenScreen();
        } else {
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            activateFromNative();
            analyticsSendOpenScreen();
        } else {
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setCallActivateFromNative(true);
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to a fixed literal when the actor has no title.
        return getToolbarTitle() == null || getToolbarTitle().isEmpty() ? "Веб-браузер" : getToolbarTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is built in kiosk mode or when external apps are disallowed, so the backward and
        // forward menu items stay null.
        if (navigationActor.isKioskMode() || !ExternalAppsManager.getInstance().isAllowExternalApps())
            return;

        // In dialog mode the activity's action bar is not used. The menu is inflated into
        // internalToolbar, item clicks are routed back to onOptionsItemSelected, and the local
        // menu variable is pointed at the toolbar's menu so the item lookups below read it.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_web_browser);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return WebBrowserActorView.this.onOptionsItemSelected(item);
                }
            });
            menu = internalToolbar.getMenu();
        } else {
            inflater.inflate(R.menu.menu_web_browser, menu);
        }

        // Relies on menu_web_browser listing backward, forward and system browser at positions 0,
        // 1 and 2.
        backwardMenuItem = menu.getItem(0);
        forwardMenuItem = menu.getItem(1);
        MenuItem systemBrowserMenu = menu.getItem(2);

        // mutate() gives each icon its own drawable state before tinting, so the colour filter
        // does not reach other drawables loaded from the same resource.
        if (backwardMenuItem != null && backwardMenuItem.getIcon() != null) {
            backwardMenuItem.getIcon().mutate();
            backwardMenuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
        if (forwardMenuItem != null && forwardMenuItem.getIcon() != null) {
            forwardMenuItem.getIcon().mutate();
            forwardMenuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
        if (systemBrowserMenu != null && systemBrowserMenu.getIcon() != null) {
            systemBrowserMenu.getIcon().mutate();
            systemBrowserMenu.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back and forward each move through WebView history, then refresh the controls, because
        // canGoBack and canGoForward have changed.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_system_web_browser_backward) {
            webBrowserView.goBack();
            setNavigationView();
            return true;
        } else if (itemId == R.id.menu_system_web_browser_forward) {
            webBrowserView.goForward();
            setNavigationView();

            return true;
        } else if (itemId == R.id.menu_system_web_browser) {
            // The analytics event is sent before the null check, so it fires even when there is no
            // current URL to open.
            GoogleAnalyticsUtils.getInstance().sendEvent("External Apps", "Web", webBrowserView.getUrl());

            if (webBrowserView.getUrl() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webBrowserView.getUrl())));
            }
            return true;
        } else if (itemId == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change of orientation can move the controls between the bottom bar and the menu, so
        // the layout is recomputed.
        if (newConfig.orientation != getLastOrientation()) {
            setNavigationView();
        }
    }

    @Override
    public void onDestroy() {
        // The clients are detached and the custom client destroyed before the WebView itself is
        // destroyed, so no callbacks reach a torn-down client.
        webBrowserView.setWebViewClient(null);
        webViewClient.destroy();
        webViewClient = null;

        webBrowserView.setWebChromeClient(null);
        webBrowserView.destroy();

        super.onDestroy();
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View root) {
        super.getUiVariables(root);
        webBrowserView = root.findViewById(R.id.web_browser_view);
        navigationLayout = root.findViewById(R.id.layout_web_navigation);
        // loadingProgressFrame is a base-class field. setBottomNavigationView later adjusts its
        // bottom margin.
        loadingProgressFrame = root.findViewById(R.id.frame_page_loading);
        backwardLayout = root.findViewById(R.id.layout_web_backward);
        forwardLayout = root.findViewById(R.id.layout_web_forward);
        backwardIcon = root.findViewById(R.id.image_web_backward);
        forwardIcon = root.findViewById(R.id.image_web_forward);
        navigationShadow = root.findViewById(R.id.image_navigation_shadow);
    }

    private void setUiEventHandlers() {
        // The enabled check matters because setBottomNavigationView disables a layout when there
        // is no history in that direction. The parameter is the clicked view, which is the same
        // layout.
        backwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View backwardLayout) {
                if (backwardLayout.isEnabled()) {
                    webBrowserView.goBack();
                    setNavigationView();
                }
            }
        });

        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View forwardLayout) {
                if (forwardLayout.isEnabled()) {
                    webBrowserView.goForward();
                    setNavigationView();
                }
            }
        });
    }

    /**
     * Exposed to page JavaScript under both "garnetec" and "session". Bridge calls arrive on a
     * WebView thread, so the reload is handed to the executor, and the closure then posts to the
     * UI thread.
     */
    @JavascriptInterface
    public void reloadPage() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                reloadWebViewClosure.execute();
            }
        });
    }

    /**
     * The message content is not read; any call triggers a session refresh when authentication is
     * initialized and the actor shares session info. The actor's stored session JSON is cleared
     * before the refresh. A failure shows a token error unless a logout is in progress.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (AuthenticationManager.isInitialized() && navigationActor.isShareSessionInfo()) {
                    navigationActor.clearSessionFromNativeJson();
                    AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                        @Override
                        public void authenticationResult(@Nonnull AuthenticationResultClosure.AuthenticationResult authenticationResult) {
                            if (authenticationResult.isAuthenticationSuccess()) {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the page has navigated to another origin since the
                                        // call, the session JSON is not passed to it.
                                        if (!UrlResolver.isSameOrigin(webBrowserView.getUrl(), navigationActor.getUrl())) {
                                            return;
                                        }
                                        // evaluateJavascript exists from KitKat (API 19). Older
                                        // versions run the same call as a javascript: URL.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            webBrowserView.evaluateJavascript("sessionFromNative('" + escapeJavascriptString(navigationActor.getSessionFromNativeJson()) + "');", null);
                                        } else {
                                            webBrowserView.loadUrl("javascript:sessionFromNative('" + escapeJavascriptString(navigationActor.getSessionFromNativeJson()) + "');");
                                        }
                                    }
                                });
                            } else if (!AuthenticationManager.getInstance().isLogoutProcess()) {
                                NetworkErrorHandlingUtils.getInstance().showTokenError();
                            }
                        }
                    });
                }
            }
        });
    }

    private void setWebViewClient() {
        webViewClient = new ExtendedWebViewClient() {
            // Armed when a load starts and cleared once an error is handled or a download aborts
            // the page, so each load reports at most one error dialog.
            private boolean showErrorOnPageFinished = false;

            // The Lollipop overload forwards to the string overload, so every API level shares one
            // interception path.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs off the UI thread for every resource request. Only requests equal to the
                // actor URL (compared decoded) or to the current requestedUrl are inspected, and
                // only when downloads are allowed. It always returns null, so the WebView loads
                // the response itself and any download is a side effect.
                doNotLoadPage = false;
                if (navigationActor.isAllowDownloadFiles() &&
                        (decodeUrl(navigationActor.getUrl()).equals(decodeUrl(url)) ||
                        requestedUrl != null && requestedUrl.equals(url))) {
                    GarnetecLogger.logInfo(TAG, "ShouldInterceptRequest, url:" + url);
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = null;
                    if (fileExtension != null) {
                        if (fileExtension.isEmpty()) {
                            HttpURLConnection connection = null;
                            try {
                                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                                connection.setRequestMethod("HEAD");
                                connection.connect();
                                mimeType = connection.getContentType().split(";")[0];
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        } else {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        }

                        // HTML, plain text and JSON are displayed as pages, and any other known
                        // type counts as a file. For example, "doc.pdf" maps to application/pdf,
                        // which starts a download.
                        if (mimeType != null
                                && !(mimeType.equals("text/html")
                                || mimeType.equals("text/plain")
                                || mimeType.equals("application/json"))
                                ) {
                            GarnetecLogger.logInfo(TAG, "File detected, request stop load page and close webview, url:" + url);
                            doNotLoadPage = true;
                            // guessFileName builds the saved name from the URL and the MIME type.
                            String fileName = URLUtil.guessFileName(url, null, mimeType);
                            DownloadUtils.download(getActivity(), url, fileName, null, true, mimeType);

                            // The UI work goes through the executor and then runOnUiThread because
                            // this callback is off the UI thread. The load is stopped, and the
                            // view goes back in history if it can. Otherwise, in dialog mode, the
                            // dialog closes only when the file was the actor's own start URL.
                            // dismissAllowingStateLoss allows the close even after state has been
                            // saved.
                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorOnPageFinished = false;
                                            webBrowserView.stopLoading();
                                            GarnetecLogger.logInfo(TAG, "Try close webview:" + url);
                                            if (webBrowserView.canGoBack()) {
                                                GarnetecLogger.logInfo(TAG, "webview go back");
                                                webBrowserView.goBack();
                                            } else if (isDialogMode() && decodeUrl(navigationActor.getUrl()).equals(decodeUrl(url))) {
                                                GarnetecLogger.logInfo(TAG, "webview dismiss");
                                                dismissAllowingStateLoss();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            protected void onPageLoadingStarted(WebView webView, String url) {
                // Arms error reporting, records the URL for interception, sends the deferred
                // open-screen event at most once and shows the progress frame.
                showErrorOnPageFinished = true;
                requestedUrl = url;
                final Uri webRequestUri = Uri.parse(navigationActor.getUrl());
                GarnetecLogger.logInfo(TAG, "onPageLoadingStarted, url:" + url);
                if (isSendOpenScreenAfterLoad()) {
                    analyticsSendOpenScreen();
                    setSendOpenScreenAfterLoad(false);
                }
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                requestedUrl = url;
                // Registered non-http(s) protocols, intent URLs and market URLs are handed to
                // UrlResolver and return false. Everything else returns true to
                // ExtendedWebViewClient.
                String protocol = UrlResolver.getRegisteredProtocol(url);
                GarnetecLogger.logInfo(TAG, "OnOverrideUrlLoading, url:" + url);
                if (protocol != null && !(protocol.equals("http") || protocol.equals("https"))) {
                    UrlResolver.openUrl(url);
                    return false;
                } else if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                } else if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPageLoadingFinished(WebView webView, String url) {
                // requestedUrl is cleared first, so later subresource requests are no longer taken
                // for this navigation.
                requestedUrl = null;
                loadingProgressFrame.setVisibility(View.GONE);
                GarnetecLogger.logInfo(TAG, "onPageLoadingFinished, url:" + url);

                // A page aborted for a download skips session injection and error handling and
                // resets both flags, so the next load starts clean.
                if (doNotLoadPage) {
                    GarnetecLogger.logInfo(TAG, "page loading aborted, return");
                    doNotLoadPage = false;
                    showErrorOnPageFinished = false;
                    return;
                }

                // Session JSON is injected only into pages with the actor URL's origin. Injection
                // is skipped only when the load failed with ERROR_IO; any other error code still
                // injects.
                if (navigationActor.isShareSessionInfo() && UrlResolver.isSameOrigin(url, navigationActor.getUrl()) && (!pageLoadingError || pageErrorCode != WebViewClient.ERROR_IO)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webBrowserView.evaluateJavascript("sessionFromNative('" + escapeJavascriptString(navigationActor.getSessionFromNativeJson()) + "');", null);
                    } else {
                        webBrowserView.loadUrl("javascript:sessionFromNative('" + escapeJavascriptString(navigationActor.getSessionFromNativeJson()) + "');");
                    }
                }

                // Error code -555 swaps in a new client. Connect, IO and redirect-loop errors
                // never open the dialog. Any other error opens it once, and only if this load
                // armed showErrorOnPageFinished.
                if (pageLoadingError) {
                    if (pageErrorCode == -555) {
                        setWebViewClient();
                    } else if (pageErrorCode != WebViewClient.ERROR_CONNECT
                            && pageErrorCode != WebViewClient.ERROR_IO
                            && pageErrorCode != WebViewClient.ERROR_REDIRECT_LOOP
                            && showErrorOnPageFinished) {
                        showError();
                    }
                    showErrorOnPageFinished = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // canGoBack and canGoForward change after each finished page, so the controls are
                // refreshed here.
                setNavigationView();
            }
        };
        webBrowserView.setWebViewClient(webViewClient);
        // A new chrome client is attached each time a new view client is built.
        webBrowserView.setWebChromeClient(new ExtendedWebChromeClient(getContext()));

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJavascriptString(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled first so the
        // backslashes added by later replacements are not doubled again. For example, a\b'c
        // becomes a\\b\'c.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void setUiVariables() {
        // Called once from onCreateView. It enables zoom and JavaScript, registers the bridges,
        // optionally wipes stored state, and then starts the first load.
        WebSettings settings = webBrowserView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // The QR bridge's result is passed to the page's qrCodeFromNative on the UI thread. A null
        // result reaches the page as the string "null".
        webBrowserView.addJavascriptInterface(new QRScannerActor(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(@Nullable final String parameter) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webBrowserView.evaluateJavascript("qrCodeFromNative('" + escapeJavascriptString(parameter) + "');", null);
                        } else {
                            webBrowserView.loadUrl("javascript:qrCodeFromNative('" + escapeJavascriptString(parameter) + "');");
                        }
                    }
                });

            }
        }), "qrScanner");

        // This fragment is registered under two names, so a page can call reloadPage or
        // postMessage through either one.
        webBrowserView.addJavascriptInterface(this, "garnetec");
        webBrowserView.addJavascriptInterface(this, "session");

        if (!navigationActor.getJavascriptInterfaceMap().isEmpty()) {
            // Extra interfaces from the actor: each key is the bridged object and each value is
            // its JavaScript name.
            for (Map.Entry<Object, String> object : navigationActor.getJavascriptInterfaceMap().entrySet()) {
                webBrowserView.addJavascriptInterface(object.getKey(), object.getValue());
            }
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Below KitKat an explicit database path is set, built from the package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath("/data/data/" + webBrowserView.getContext().getPackageName() + "/databases/");
        }

        // Cookies, form data, the cache (disk files included) and history are cleared before the
        // first load. CookieSyncManager is created before CookieManager is used. On Lollipop and
        // later, removeAllCookies runs asynchronously with an empty callback; on older versions
        // removeAllCookie is used instead.
        if (navigationActor.isClearSessionInfo()) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
            } else {
                cookieManager.removeAllCookie();
            }
            webBrowserView.clearFormData();
            webBrowserView.clearCache(true);
            webBrowserView.clearHistory();
        }

        // Offline at creation, nothing is loaded. In dialog mode a Timer thread calls showError
        // after 1000 ms; showError itself moves the work onto the executor.
        if (isNetworkAvailable(getCurrentActivity())) {
            webBrowserView.loadUrl(navigationActor.getUrl());
        } else {
            // in dialog mode the error is shown after a short delay
            if (isDialogMode()) {
                new Timer().schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                showError();
                            }
                        },
                        1000);
            } else {
                showError();
            }
        }
    }

    /**
     * Does nothing in kiosk mode or once detached from a context. It uses display rotation, not
     * orientation: ROTATION_0 hides the menu items and uses the bottom bar, and any other rotation
     * hides the bar and shadow and uses the menu items.
     */
    private void setNavigationView() {
        Context context = getContext();
        if (navigationActor.isKioskMode() || context == null) return;

        int screenRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (screenRotation == Surface.ROTATION_0) {
            if (backwardMenuItem != null && backwardMenuItem.isVisible()) {
                backwardMenuItem.setVisible(false);
            }
            if (forwardMenuItem != null && forwardMenuItem.isVisible()) {
                forwardMenuItem.setVisible(false);
            }

            setBottomNavigationView(context);
        } else {
            if (navigationLayout.getVisibility() != View.GONE) {
                navigationLayout.setVisibility(View.GONE);
                navigationShadow.setVisibility(View.GONE);
            }

            setMenuNavigationView();
        }
    }

    private void setMenuNavigationView() {
        // Items become visible once there is history in either direction, and this method never
        // hides them again. An enabled icon gets full alpha 255, and a disabled one gets 97 out of
        // 255, about 38% opacity.
        if (backwardMenuItem == null || forwardMenuItem == null) return;
        if (webBrowserView.canGoBack() || webBrowserView.canGoForward()) {
            if (backwardMenuItem != null && !backwardMenuItem.isVisible())
                backwardMenuItem.setVisible(true);
            if (forwardMenuItem != null && !forwardMenuItem.isVisible())
                forwardMenuItem.setVisible(true);
        }

        Drawable backwardDrawable = backwardMenuItem.getIcon();
        int backwardAlpha = 0;
        if (webBrowserView.canGoBack()) {
            backwardMenuItem.setEnabled(true);
            backwardAlpha = 255;
        } else if (!webBrowserView.canGoBack()) {
            backwardMenuItem.setEnabled(false);
            backwardAlpha = 97;
        }
        if (backwardDrawable != null) {
            backwardDrawable.mutate();
            backwardDrawable.setAlpha(backwardAlpha);
        }

        Drawable forwardDrawable = forwardMenuItem.getIcon();
        int forwardAlpha = 0;
        if (webBrowserView.canGoForward()) {
            forwardMenuItem.setEnabled(true);
            forwardAlpha = 255;
        } else if (!webBrowserView.canGoForward()) {
            forwardMenuItem.setEnabled(false);
            forwardAlpha = 97;
        }
        if (forwardDrawable != null) {
            forwardDrawable.mutate();
            forwardDrawable.setAlpha(forwardAlpha);
        }
    }

    private void setBottomNavigationView(Context context) {
        // The bar is shown the first time going back is possible and is not hidden here
        // afterwards. The progress frame's bottom margin is set to the navigation height minus the
        // progress bar height; for example, 48 px and 4 px give a 44 px margin, so the bar does
        // not cover the progress frame.
        if (webBrowserView.canGoBack() && navigationLayout.getVisibility() == View.GONE) {
            navigationLayout.setVisibility(View.VISIBLE);
            navigationShadow.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadingProgressFrame.getLayoutParams();
            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wba_navigation_height) - getResources().getDimensionPixelSize(R.dimen.wba_progress_bar_height));
            loadingProgressFrame.setLayoutParams(params);
        }

        // Each layout and its icon tint change only when the enabled state actually flips, so
        // repeated calls with no change do nothing.
        if (webBrowserView.canGoBack() && !backwardLayout.isEnabled()) {
            backwardLayout.setEnabled(true);
            backwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_enabled_color), PorterDuff.Mode.SRC_IN);
        } else if (!webBrowserView.canGoBack() && backwardLayout.isEnabled()) {
            backwardLayout.setEnabled(false);
            backwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_disabled_color), PorterDuff.Mode.SRC_IN);
        }

        if (webBrowserView.canGoForward() && !forwardLayout.isEnabled()) {
            forwardLayout.setEnabled(true);
            forwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_enabled_color), PorterDuff.Mode.SRC_IN);
        } else if (!webBrowserView.canGoForward() && forwardLayout.isEnabled()) {
            forwardLayout.setEnabled(false);
            forwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_disabled_color), PorterDuff.Mode.SRC_IN);
        }
    }

    private void activateFromNative() {
        // Runs in the background behind the semaphore. It calls the page's activateFromNative()
        // only when the flag is armed and the current client has either finished or failed, and
        // then clears the flag. If the page is still loading, the flag stays armed. The permit is
        // released only when none are free, which also holds after an interrupted acquire.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callActivateFromNativeSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                if (webViewClient != null && isCallActivateFromNative()
                        && (webViewClient.isPageLoadingFinished() || webViewClient.isPageLoadingError())) {

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webBrowserView.evaluateJavascript("activateFromNative();", null);
                            } else {
                                webBrowserView.loadUrl("javascript:activateFromNative();");
                            }
                        }
                    });

                    setCallActivateFromNative(false);
                }

                if (callActivateFromNativeSemaphore.availablePermits() == 0) {
                    callActivateFromNativeSemaphore.release();
                }
            }
        });
    }


    public boolean isCallActivateFromNative() {
        return callActivateFromNative;
    }

    /**
     * Written from lifecycle callbacks on the UI thread and from the background task in
     * activateFromNative.
     */
    public void setCallActivateFromNative(boolean callActivateFromNative) {
        this.callActivateFromNative = callActivateFromNative;
    }

    /**
     * Shared by every instance: whether the error dialog is up, a semaphore guarding that flag and
     * the list, and the views waiting for the dialog's answer.
     */
    private static boolean isShowError = false;
    private static Semaphore showErrorSemaphore = new Semaphore(1, true);
    private static List<WebBrowserActorView> awaitShowErrorList = new LinkedList<>();

    /**
     * Hands the work to the executor, so the static method, which can block on the semaphore, does
     * not run on the caller's thread.
     */
    private void showError() {
        final WebBrowserActorView thisClass = this;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                showError(thisClass);
            }
        });
    }

    /**
     * Synchronized on the class. Each view is queued once. If a dialog is already showing, the
     * view only waits in the queue for that dialog's answer; otherwise one dialog opens, using
     * texts from this view's actor and an empty title.
     */
    private synchronized static void showError(final WebBrowserActorView awaitShowErrorWebBrowserActorView) {
        try {
            showErrorSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (!awaitShowErrorList.contains(awaitShowErrorWebBrowserActorView)) {
            awaitShowErrorList.add(awaitShowErrorWebBrowserActorView);
        }

        if (isShowError) {
            if (showErrorSemaphore.availablePermits() == 0) {
                showErrorSemaphore.release();
            }
            return;
        }

        isShowError = true;
        if (showErrorSemaphore.availablePermits() == 0) {
            showErrorSemaphore.release();
        }
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError("", awaitShowErrorWebBrowserActorView.navigationActor.getActorLocalizedString(LOCALIZATION_LOAD_ERROR_MESSAGE_KEY),
                awaitShowErrorWebBrowserActorView.navigationActor.getCoreLocalizedString(LOCALIZATION_RETRY_BUTTON_KEY),
                awaitShowErrorWebBrowserActorView.navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY,LOCALIZATION_CLOSE_BUTTON_KEY),
                true, true, new ErrorDialogButtonClosure() {
                    @Override
                    public void onNegative() {
                        // Close: every queued view in dialog mode is dismissed on its own UI
                        // thread, all queued views are removed, and the dialog flag is cleared.
                        showErrorSemaphore.acquireUninterruptibly();
                        for (Iterator<WebBrowserActorView> iterator = awaitShowErrorList.iterator(); iterator.hasNext();) {
                            final WebBrowserActorView awaitShowErrorWebBrowserActorView = iterator.next();
                            if (awaitShowErrorWebBrowserActorView.isDialogMode()) {
                                awaitShowErrorWebBrowserActorView.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        awaitShowErrorWebBrowserActorView.dismissAllowingStateLoss();
                                    }
                                });
                            }
                            iterator.remove();
                        }
                        isShowError = false;
                        showErrorSemaphore.release();
                    }

                    @Override
                    public void onPositive() {
                        // Retry: the flag is cleared before reloading. A reload that is still
                        // offline calls showError again, which waits for the permit, then finds
                        // the flag cleared and opens a new dialog.
                        showErrorSemaphore.acquireUninterruptibly();
                        isShowError = false;
                        for (Iterator<WebBrowserActorView> iterator = awaitShowErrorList.iterator(); iterator.hasNext();) {
                            final WebBrowserActorView awaitShowErrorWebBrowserActorView = iterator.next();
                            awaitShowErrorWebBrowserActorView.reloadWebViewClosure.execute();
                            iterator.remove();
                        }
                        showErrorSemaphore.release();
                    }
                });
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or an active network
     * that is not connected.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * These base-class hooks are left empty, so this view registers no actor closures.
     */
    @Override
    protected void setNavigationActorClosures() {

    }

    @Override
    protected void removeNavigationActorClosures() {

    }
}
