// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer of the old YouTube
// player API (not served). The real one drives YouTube's web player in a WebView; this machine has no
// YouTube, so this player keeps the state a cued video would have and reports it to its listeners,
// with the called members only.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * A player created by YouTubePlayerView. Events reach the listeners on the main thread, posted
 * after the call that causes them, as the web player's events do.
 */
public class YouTubePlayer {

    /** YouTube video ids are 11 characters of this alphabet; anything else is a bad request. */
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<YouTubePlayerListener> listeners = new CopyOnWriteArrayList<>();
    private String videoId;
    private boolean released;

    YouTubePlayer() {
    }

    public boolean addListener(@NonNull YouTubePlayerListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    /**
     * Loads a video without starting it: the state becomes VIDEO_CUED, or an error is reported
     * when the id is not a YouTube video id.
     */
    public void cueVideo(@NonNull final String videoId, final float startSeconds) {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoId == null || !VIDEO_ID.matcher(videoId).matches()) {
                    for (YouTubePlayerListener listener : listeners) {
                        listener.onError(PlayerConstants.PlayerError.INVALID_PARAMETER_IN_REQUEST);
                    }
                    return;
                }
                YouTubePlayer.this.videoId = videoId;
                for (YouTubePlayerListener listener : listeners) {
                    listener.onVideoId(videoId);
                    listener.onCurrentSecond(startSeconds);
                }
                setState(PlayerConstants.PlayerState.VIDEO_CUED);
            }
        });
    }

    /** Starts the cued video; without one nothing happens, as with the web player. */
    public void play() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoId != null) {
                    setState(PlayerConstants.PlayerState.PLAYING);
                }
            }
        });
    }

    void ready() {
        post(new Runnable() {
            @Override
            public void run() {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onReady();
                }
            }
        });
    }

    void release() {
        released = true;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void setState(@NonNull PlayerConstants.PlayerState newState) {
        for (YouTubePlayerListener listener : listeners) {
            listener.onStateChange(newState);
        }
    }

    private void post(@NonNull Runnable runnable) {
        if (!released) {
            mainHandler.post(runnable);
        }
    }
}
