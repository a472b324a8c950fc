// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener
// of the old YouTube player API (not served).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

/**
 * Told when the player view enters or leaves full screen.
 */
public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
