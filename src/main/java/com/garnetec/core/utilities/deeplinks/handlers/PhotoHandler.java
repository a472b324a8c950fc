/*
 * Opens a photo viewer, presented modally over the root actor, for a link of the form "?urls="
 * followed by comma-separated image addresses. The modal and root flags are not used.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import android.text.TextUtils;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;

import java.util.Arrays;

import javax.annotation.Nonnull;

public class PhotoHandler implements UrlProtocolHandler {

    private static final String URLS_KEY = "?urls=";

    @Override
    public void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) throws Exception {
        // Any other link, or one with nothing after the key, is ignored. For example,
        // "?urls=a.jpg,b.jpg" yields the list [a.jpg, b.jpg], and split drops trailing empty
        // entries.
        if (url.startsWith(URLS_KEY)) {
            String urlsString = url.substring(URLS_KEY.length(), url.length());
            if (!TextUtils.isEmpty(urlsString)) {
                String[] urls = urlsString.split(",");
                PhotoViewerActor photoViewerActor = new PhotoViewerActor(Arrays.asList(urls));
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(photoViewerActor);
            }
        }
    }
}
