// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController of the old YouTube
// player API (not served): shows or hides the buttons of the stand-in player's controls, called
// members only.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

import android.view.View;

/**
 * Controls of a YouTubePlayerView: a menu button, a YouTube button, a live badge and a full-screen
 * button, each shown or hidden on request.
 */
public class PlayerUIController {

    private final View menuButton;
    private final View youTubeButton;
    private final View liveBadge;
    private final View fullScreenButton;

    public PlayerUIController(View menuButton, View youTubeButton, View liveBadge, View fullScreenButton) {
        this.menuButton = menuButton;
        this.youTubeButton = youTubeButton;
        this.liveBadge = liveBadge;
        this.fullScreenButton = fullScreenButton;
    }

    public void showMenuButton(boolean show) {
        menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The live UI replaces the time bar with a LIVE badge. */
    public void enableLiveVideoUI(boolean enable) {
        liveBadge.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void showFullscreenButton(boolean show) {
        fullScreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
