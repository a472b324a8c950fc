package com.garnetec.core.mvna.navigationactors;

import android.net.Uri;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plays a YouTube video. It takes the same url, autoPlay and title params as the native player;
 * the callers choose it over VideoPlayerActor when isYouTubeVideo accepts the url, and its view
 * cues the video by the id taken from that url.
 */
public class YouTubeVideoPlayerActor extends VideoPlayerActor {

    /**
     * True for watch, short-link, embed and shorts urls of youtube.com and youtu.be (any
     * subdomain, such as m. or www.) that carry a video id.
     */
    public static boolean isYouTubeVideo(@Nullable String url) {
        return getVideoId(url) != null;
    }

    /**
     * The video id of the actor's url, or null when the url names none.
     */
    @Nullable
    public String getVideoId() {
        return getVideoId(getUrl());
    }

    @Nullable
    private static String getVideoId(@Nullable String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        host = host.toLowerCase();
        String id = null;
        if (host.equals("youtu.be")) {
            id = uri.getLastPathSegment();
        } else if (host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("youtube-nocookie.com") || host.endsWith(".youtube-nocookie.com")) {
            String firstSegment = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
            if (firstSegment.equals("watch")) {
                id = uri.getQueryParameter("v");
            } else if ((firstSegment.equals("embed") || firstSegment.equals("v") || firstSegment.equals("shorts"))
                    && uri.getPathSegments().size() > 1) {
                id = uri.getPathSegments().get(1);
            }
        }
        return id != null && isValidId(id) ? id : null;
    }

    private static boolean isValidId(@Nonnull String id) {
        return id.matches("[A-Za-z0-9_-]{6,}");
    }
}
