package com.garnetec.core.controls.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnetec.core.utilities.GarnetecLogger;

import java.net.URLDecoder;

import javax.annotation.Nullable;

/**
 * WebViewClient of the HTML screens. It turns the platform callbacks into three hooks and keeps
 * the state of the current load (error code and text), so a screen only decides what to do with a
 * link and when the page is ready.
 * onPageLoadingFinished runs when the page finishes and also as soon as a load error is reported;
 * pageLoadingFinished tells the two apart. After destroy() the client ignores the WebView.
 */
public abstract class ExtendedWebViewClient extends WebViewClient {
    protected boolean pageLoadingError;
    protected int pageErrorCode;
    protected String pageErrorDescription;
    protected boolean pageLoadingFinished;
    private boolean destroyed;

    protected abstract void onPageLoadingStarted(WebView view, String url);

    protected abstract void onPageLoadingFinished(WebView view, String url);

    /**
     * @return true to let the WebView load the url, false when the screen has handled it
     */
    protected abstract boolean onOverrideUrlLoading(WebView view, String url);

    public boolean isPageLoadingError() {
        return pageLoadingError;
    }

    public boolean isPageLoadingFinished() {
        return pageLoadingFinished;
    }

    /**
     * The page is about to be set again: the state of the last load no longer holds.
     */
    public void setReloading(boolean reloading) {
        if (reloading) {
            pageLoadingError = false;
            pageErrorCode = 0;
            pageErrorDescription = null;
            pageLoadingFinished = false;
        }
    }

    /**
     * Called when the WebView goes away, so that late callbacks reach no screen.
     */
    public void destroy() {
        destroyed = true;
    }

    /**
     * The url with its %-escapes decoded, to compare two forms of one address.
     */
    @Nullable
    protected static String decodeUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            GarnetecLogger.logError(ExtendedWebViewClient.class.getSimpleName(), e);
            return url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !destroyed && !onOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoadingError = false;
        pageErrorCode = 0;
        pageErrorDescription = null;
        pageLoadingFinished = false;
        if (!destroyed) {
            onPageLoadingStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoadingFinished = true;
        if (!destroyed) {
            onPageLoadingFinished(view, url);
        }
    }

    /**
     * Called for errors of the main page only.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageLoadingError = true;
        pageErrorCode = errorCode;
        pageErrorDescription = description;
        if (!destroyed) {
            onPageLoadingFinished(view, failingUrl);
        }
    }
}
