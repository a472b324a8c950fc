package com.garnetec.core.utilities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.Toast;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Downloads a file into the public Downloads folder through the system download manager, which
 * shows the progress and opens the file.
 */
public class DownloadUtils {

    private static final String TAG = "DownloadUtils";

    public static void download(@Nonnull Activity activity, @Nonnull String url, @Nonnull String fileName) {
        download(activity, url, fileName, null, false, null);
    }

    /**
     * @param userAgent  sent with the request when given
     * @param withCookies sends the web view's cookies of the URL, for files behind a page's sign-in
     * @param mimeType   shown by the download manager; guessed from the name when null
     */
    public static void download(@Nonnull Activity activity, @Nonnull String url, @Nonnull String fileName,
                                @Nullable String userAgent, boolean withCookies, @Nullable String mimeType) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            if (mimeType != null) {
                request.setMimeType(mimeType);
            }
            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            if (withCookies) {
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) {
                    request.addRequestHeader("Cookie", cookies);
                }
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(activity, fileName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }
}
