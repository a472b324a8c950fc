package com.garnetec.core.utilities.deeplinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.handlers.ActorHandler;
import com.garnetec.core.utilities.deeplinks.handlers.HtmlHandler;
import com.garnetec.core.utilities.deeplinks.handlers.MessengerHandler;
import com.garnetec.core.utilities.deeplinks.handlers.PhotoHandler;
import com.garnetec.core.utilities.deeplinks.handlers.VideoHandler;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Routes in-app links ("scheme:rest") to the handler registered for their scheme. Android
 * "intent:" and "market:" links are started as activities through the lifecycle manager.
 */
public final class UrlResolver {
    private static final String TAG = UrlResolver.class.getSimpleName();
    private static final String INTENT_SCHEME = "intent";
    private static final String MARKET_SCHEME = "market";
    private static final String MARKET_WEB_PREFIX = "https://play.google.com/store/apps/";

    private static final Map<String, UrlProtocolHandler> handlers = new ConcurrentHashMap<>();

    static {
        registerProtocol("actor", new ActorHandler());
        registerProtocol("html", new HtmlHandler());
        registerProtocol("photo", new PhotoHandler());
        registerProtocol("video", new VideoHandler());
        registerProtocol("messenger", new MessengerHandler());
        // tel: links (contact phone numbers) open the dialer.
        registerProtocol("tel", new UrlProtocolHandler() {
            @Override
            public void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(scheme + ":" + url)));
            }
        });
    }

    private UrlResolver() {
    }

    public static void registerProtocol(@Nonnull String scheme, @Nonnull UrlProtocolHandler handler) {
        handlers.put(scheme.toLowerCase(Locale.US), handler);
    }

    /**
     * The scheme of the url when a handler is registered for it, otherwise null.
     */
    @Nullable
    public static String getRegisteredProtocol(@Nullable String url) {
        String scheme = getScheme(url);
        return scheme != null && handlers.containsKey(scheme) ? scheme : null;
    }

    @Nullable
    public static UrlProtocolHandler getActorHandlerByUrl(@Nullable String url) {
        String scheme = getRegisteredProtocol(url);
        return scheme != null ? handlers.get(scheme) : null;
    }

    /**
     * Splits "scheme:rest" at the first ":" into (scheme in lower case, rest); without a ":" the
     * scheme is null and the rest is the whole url.
     */
    @Nonnull
    public static Pair<String, String> splitUrl(@Nonnull String url) {
        int index = url.indexOf(':');
        if (index < 0) {
            return new Pair<>(null, url);
        }
        return new Pair<>(url.substring(0, index).toLowerCase(Locale.US), url.substring(index + 1));
    }

    public static void openUrl(@Nonnull String url) {
        openUrl(url, false, false);
    }

    /**
     * The handler runs on a background thread: handlers build actors from the database and
     * navigation waits for the previous screen to be shown, which must not block the UI thread.
     */
    public static void openUrl(@Nonnull final String url, final boolean presentModal, final boolean asRoot) {
        final Pair<String, String> parts = splitUrl(url);
        final UrlProtocolHandler handler = parts.first != null ? handlers.get(parts.first) : null;
        if (handler == null) {
            GarnetecLogger.logError(TAG, "No handler for url: " + url);
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.handleUrl(parts.first, parts.second, presentModal, asRoot);
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        });
    }

    /**
     * True when both urls have the same scheme, host and port; a web page gets the session only
     * from a screen whose configured url it shares them with.
     */
    public static boolean isSameOrigin(@Nullable String url, @Nullable String other) {
        Uri first = Uri.parse(url == null ? "" : url);
        Uri second = Uri.parse(other == null ? "" : other);
        return first.getHost() != null && first.getHost().equalsIgnoreCase(second.getHost())
                && first.getScheme().equalsIgnoreCase(second.getScheme()) && first.getPort() == second.getPort();
    }

    public static boolean isIntentProtocol(@Nullable String url) {
        return INTENT_SCHEME.equals(getScheme(url));
    }

    public static boolean isMarketProtocol(@Nullable String url) {
        return MARKET_SCHEME.equals(getScheme(url)) || (url != null && url.startsWith(MARKET_WEB_PREFIX));
    }

    /**
     * Starts the app an "intent:" link names, as a browsable intent without its component,
     * selector and extras. When no installed app takes it, its http(s) browser_fallback_url is
     * opened, or else the store page of its package.
     */
    public static void openRequiredIntent(@Nonnull String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.replaceExtras((Bundle) null);
            ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            if (manager.resolveActivity(intent) != null) {
                manager.startIntent(intent, null);
            } else if (fallbackUrl != null && ("http".equals(getScheme(fallbackUrl)) || "https".equals(getScheme(fallbackUrl)))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } else if (intent.getPackage() != null) {
                openRequiredMarket("market://details?id=" + intent.getPackage());
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Opens a store link in the store app, or its web page when no store app is installed.
     */
    public static void openRequiredMarket(@Nonnull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (manager.resolveActivity(intent) == null && MARKET_SCHEME.equals(getScheme(url))) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_WEB_PREFIX + url.substring(url.indexOf("//") + 2)));
        }
        manager.startIntent(intent, null);
    }

    private static void startActivity(@Nonnull Intent intent) {
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).startIntent(intent, null);
    }

    @Nullable
    private static String getScheme(@Nullable String url) {
        return url == null ? null : splitUrl(url).first;
    }
}
