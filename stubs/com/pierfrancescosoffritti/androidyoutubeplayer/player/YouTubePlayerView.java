// Stand-in for com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView of the old
// YouTube player API (not served). The real view hosts YouTube's web player; this one hosts the
// stand-in YouTubePlayer, a black video area with a title line, and the player's controls
// (view id controls_root, as the library's layout names it) with a working full-screen button.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's view, which plays videos in YouTube's web player, this view plays nothing.
 * It only writes the player's latest state or error name as white text on the black area, for
 * example VIDEO_CUED after a valid cueVideo or INVALID_PARAMETER_IN_REQUEST for a bad id. Of its
 * buttons only "Full screen" gets a click handler here; "LIVE", "Menu" and "YouTube" are only
 * handed to PlayerUIController.
 */
public class YouTubePlayerView extends FrameLayout {

    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private final PlayerUIController playerUIController;
    private final TextView videoText;
    private YouTubePlayer youTubePlayer;
    private boolean fullScreen;
    private int widthBeforeFullScreen;
    private int heightBeforeFullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoText = new TextView(context);
        videoText.setTextColor(Color.WHITE);
        videoText.setGravity(Gravity.CENTER);
        addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout controls = new LinearLayout(context);
        controls.setId(com.garnetec.core.R.id.controls_root);
        controls.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(0x99000000);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView liveBadge = addButton(controls, "LIVE");
        TextView menuButton = addButton(controls, "Menu");
        TextView youTubeButton = addButton(controls, "YouTube");
        TextView fullScreenButton = addButton(controls, "Full screen");
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        playerUIController = new PlayerUIController(menuButton, youTubeButton, liveBadge, fullScreenButton);
    }

    /**
     * Creates the player and hands it to the listener; the player then reports onReady to the
     * listeners added meanwhile. Network events are not followed by the stand-in.
     */
    public void initialize(@NonNull final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer();
        youTubePlayer = player;
        player.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                videoText.setText(state.name());
            }

            @Override
            public void onError(@NonNull PlayerConstants.PlayerError error) {
                videoText.setText(error.name());
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitSuccess(player);
                player.ready();
            }
        });
    }

    @NonNull
    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public boolean addFullScreenListener(@NonNull YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    /** Full screen fills the parent; leaving it restores the former size. */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (fullScreen) {
            widthBeforeFullScreen = params.width;
            heightBeforeFullScreen = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = widthBeforeFullScreen;
            params.height = heightBeforeFullScreen;
        }
        setLayoutParams(params);
        for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
            if (fullScreen) {
                listener.onYouTubePlayerEnterFullScreen();
            } else {
                listener.onYouTubePlayerExitFullScreen();
            }
        }
    }

    /** Stops the player; it reports nothing afterwards. */
    public void release() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        fullScreenListeners.clear();
    }

    private TextView addButton(@NonNull LinearLayout controls, @NonNull String word) {
        TextView button = new TextView(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        controls.addView(button);
        return button;
    }
}
