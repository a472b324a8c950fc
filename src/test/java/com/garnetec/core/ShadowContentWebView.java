package com.garnetec.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import javax.annotation.Nullable;

/**
 * The host's part of a WebView under Robolectric: a device's WebView finishes loading the HTML
 * it is handed (loadData, loadDataWithBaseURL) and takes the height of that content, where
 * Robolectric's keeps a height of 0 and reports no load. The page screens hold their frames (pre-draw listeners) until the page has
 * loaded and has a height, so without this they never draw. The height is the page's text in
 * lines of a plain size.
 */
@Implements(WebView.class)
public class ShadowContentWebView extends ShadowWebView {
    private static final int LINE_HEIGHT_DP = 20;
    private static final int CHAR_WIDTH_DP = 8;

    @RealObject
    private WebView webView;
    @Nullable
    private String content;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        loaded(data, baseUrl);
    }

    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        loaded(data, "about:blank");
    }

    private void loaded(@Nullable String data, String url) {
        content = data;
        webView.requestLayout();
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
            }
        });
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = webView.getResources().getDisplayMetrics().density;
        int width = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? webView.getResources().getDisplayMetrics().widthPixels : View.MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null && !content.isEmpty()) {
            String text = content.replaceAll("(?is)<head>.*?</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            int lines = Math.max(1, (int) Math.ceil(text.length() * CHAR_WIDTH_DP * density / Math.max(1, width)));
            height = Math.round(lines * LINE_HEIGHT_DP * density);
        }
        ReflectionHelpers.callInstanceMethod(View.class, webView, "setMeasuredDimension",
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, View.resolveSize(height, heightMeasureSpec)));
    }
}
