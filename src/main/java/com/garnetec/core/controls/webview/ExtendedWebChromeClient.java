/*
 * Shows the page's JavaScript alert() messages in the app's own alert dialog, and sends the user's
 * answer back to the page.
 */
package com.garnetec.core.controls.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the HTML screens: the page's alert() is shown as the app's own dialog.
 */
public class ExtendedWebChromeClient extends WebChromeClient {
    /**
     * Each dialog is built from this context, so it has to be one that can show a dialog, such as
     * an activity.
     */
    private final Context context;

    public ExtendedWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        // Returning true tells the WebView the alert is handled here. The page's script waits
        // until the result is confirmed or cancelled, and the two listeners above do that.
        return true;
    }
}
