/*
 * Plays one YouTube video in a fragment that can be embedded or shown as a dialog, and hides the
 * surrounding chrome while the player's own controls are faded out or the player is fullscreen.
 * onCreateView inflates the layout, looks up the player view and its controls, wires the UI
 * listeners, configures the player's buttons, starts player initialization and sets up the
 * toolbar. When the player reports ready, it is stored, a state listener is attached, and the
 * actor's video is cued; cueing triggers auto-play if the actor asks for it. The showUi field is
 * shared by the pre-draw listener and by showUi/hideUi, so the pre-draw path toggles only when the
 * controls' alpha disagrees with it. The player is released on dismiss and on destroy, and
 * releasing also clears keep-screen-on.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garnetec.core.R;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

import javax.annotation.Nonnull;

public class YouTubeVideoPlayerActorView extends BaseNavigationActorView<YouTubeVideoPlayerActor> {

    /**
     * Both keys go together into one getCoreLocalizedString lookup, whose result is passed to the
     * error dialog in onPlayError.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    private static final String TAG = YouTubeVideoPlayerActorView.class.getSimpleName();

    private View controlsView;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Stays null until the player fires onReady, so setPlayerUiEventHandlers and the state
     * listener only run after it is assigned.
     */
    private YouTubePlayer youTubePlayer;
    private PlayerUIController playerUIController;
    /**
     * Starts true because the chrome is visible at creation; the pre-draw listener compares it
     * with the controls' alpha.
     */
    private boolean showUi = true;
    /**
     * Set only through setLastOrientation; onConfigurationChanged reads it but never updates it.
     */
    private int lastOrientation;

    public YouTubeVideoPlayerActorView() {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned root itself.
        View root = inflater.inflate(R.layout.fragment_youtube_video_player, container, false);
        // The later calls to showUi, hideUi and onOptionsItemSelected read this mode to choose
        // between the dialog's window and the activity's window.
        setIsDialogMode(getDialog() != null);
        // Must run first, because the handler, value and player steps below dereference
        // youTubePlayerView, controlsView and playerUIController.
        getUiVariables(root);
        setUiEventHandlers();
        setUiValues();
        createVideoPlayer();
        setToolbar();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The open-screen event is also sent when the fragment is unhidden and when it becomes
        // visible to the user, so one display can report it more than once.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { analyticsSendOpenScreen(); }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to "-" for a null or empty title, so a title of "" yields "-".
        return navigationActor.getTitle() != null && !navigationActor.getTitle().isEmpty() ? navigationActor.getTitle() : "-";
    }

    @Override
    protected void removeNavigationActorClosures() {
    }

    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button dismisses only in dialog mode, and the event still goes to super in
        // either case.
        if (item.getItemId() == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    @Override
    public int getLastOrientation() {
        return this.lastOrientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is laid out again only when the orientation differs from the stored one. In
        // portrait it is full width with wrapped height; otherwise it fills the parent. In both
        // cases it is centered, with -1 being RelativeLayout.TRUE.
        if (newConfig.orientation != getLastOrientation()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams rlParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                youTubePlayerView.setLayoutParams(rlParams);
            } else {
                RelativeLayout.LayoutParams rlParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                youTubePlayerView.setLayoutParams(rlParams);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The player is released before super handles the dismissal.
        releasePlayer();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View root) {
        super.getUiVariables(root);
        youTubePlayerView = root.findViewById(R.id.player_view);
        // The controls are looked up inside the player view and can be null, which
        // setUiEventHandlers checks.
        controlsView = youTubePlayerView.findViewById(R.id.controls_root);
        playerUIController = youTubePlayerView.getPlayerUIController();
    }

    private void setUiValues() {
        // The menu, the YouTube link and the live UI are hidden, and the fullscreen button is
        // kept, since it is what fires the fullscreen listener.
        playerUIController.showMenuButton(false);
        playerUIController.showYouTubeButton(false);
        playerUIController.enableLiveVideoUI(false);
        playerUIController.showFullscreenButton(true);
    }

    private void createVideoPlayer() {
        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@Nonnull final YouTubePlayer initializedYouTubePlayer) {
                // The player is assigned to the field only in onReady, not in onInitSuccess, so
                // cue and play calls never reach a player that is not ready.
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        youTubePlayer = initializedYouTubePlayer;
                        setPlayerUiEventHandlers();
                        // Cueing loads the video at second 0 without playing it, then reports
                        // VIDEO_CUED to the state listener.
                        youTubePlayer.cueVideo(navigationActor.getVideoId(), 0);
                    }
                });
            }
        }, true);
    }

    private void setPlayerUiEventHandlers() {
        youTubePlayer.addListener(new YouTubePlayerListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                // Auto-play starts from the cued state, so it only happens after a successful cue.
                if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
                    if (navigationActor.isAutoPlay()) {
                        youTubePlayer.play();
                    }
                }

                // Keep-screen-on is held only while PLAYING; every other state, such as paused,
                // buffering or ended, clears it.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

            @Override
            public void onPlaybackQualityChange(@NonNull PlayerConstants.PlaybackQuality playbackQuality) {}
            @Override
            public void onPlaybackRateChange(@NonNull PlayerConstants.PlaybackRate playbackRate) {}
            @Override
            public void onApiChange() {}
            @Override
            public void onCurrentSecond(float second) {}
            @Override
            public void onVideoDuration(float duration) {}
            @Override
            public void onVideoLoadedFraction(float loadedFraction) {}
            @Override
            public void onVideoId(@NonNull String videoId) {}

            @Override
            public void onError(@NonNull PlayerConstants.PlayerError error) {
                // The user sees the localized ErrorMessage from VideoPlayerActor's strings, while
                // the log gets only the error's enum name.
                onPlayError(navigationActor.getClassLocalizedString(VideoPlayerActor.class, "ErrorMessage"));
                GarnetecLogger.logError(TAG, error.name());
            }
        });
    }

    private void setUiEventHandlers() {
        if (controlsView != null) {
            // Follow the player's own controls: when they fade in or out, show or hide the surrounding UI
            controlsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The exact comparisons mean only a fully opaque or fully transparent state
                    // triggers a change; intermediate alpha values during a fade do nothing.
                    if (controlsView.getAlpha() == 1.0f && !isShowUi()) {
                        showUi();
                    } else if (controlsView.getAlpha() == 0.0f && isShowUi()) {
                        hideUi();
                    }
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        }

        // These callbacks call hideUi and showUi directly, without checking the showUi field.
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                hideUi();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                showUi();
            }
        });
    }

    private void showUi() {
        setShowUi(true);
        // The window stays null in dialog mode when no dialog exists. The flag above is then
        // already true, but nothing else changes.
        Window window = null;
        if (isDialogMode()) {
            if (getDialog() != null) {
                window = getDialog().getWindow();
            }
        } else {
            window = getActivity().getWindow();
        }

        if (window != null) {
            final View decorView = window.getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // The flags are removed by masking their bits, so other flags are left untouched.
            // HIDE_NAVIGATION is 0x2 and IMMERSIVE_STICKY is 0x1000, so a visibility of 0x1002
            // becomes 0.
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // The result is written back only when it is non-negative.
            if (uiOptions >= 0) {
                decorView.setSystemUiVisibility(uiOptions);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The toolbar, its shadow and a parent tab bar are restored. The actor's hide-shadow
            // setting is reset only when a shadow view exists.
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.VISIBLE);
            }
            if (getCurrentToolbarShadow(true) != null) {
                getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                setActorHideShadow(false);
            }
            // When the actor sits inside a TabsNavigationActor, its tab bar is shown again
            // alongside the toolbar.
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor) {
                ((TabsNavigationActor)navigationActor.getParent()).changeTabsVisibility(View.VISIBLE);
            }
        }
    }

    private void hideUi() {
        setShowUi(false);
        Window window;
        if (isDialogMode()) {
            window = getDialog().getWindow();
        } else {
            window = getActivity().getWindow();
        }

        if (window != null) {
            final View decorView = window.getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // These bits are set with OR, the counterpart of the masking in showUi, so repeated
            // calls leave other flags intact. The showUi field stops repeated toggling on the
            // pre-draw path.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
            // FLAG_FULLSCREEN hides the status bar, while the flags above hide the navigation bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.GONE);
            }
            // The shadow is hidden through the base class helper, the counterpart of the
            // visibility and setActorHideShadow calls in showUi.
            hideCurrentToolbarShadow();
            // The parent tab bar is collapsed with GONE so the player can take its space.
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor) {
                ((TabsNavigationActor)navigationActor.getParent()).changeTabsVisibility(View.GONE);
            }
        }
    }

    private void releasePlayer() {
        if (getActivity() != null) {
            // The flag is cleared even if the player never reached PLAYING, which is harmless when
            // it was never set.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        youTubePlayerView.release();
    }

    private synchronized void onPlayError(final String errorMessage) {
        // The lifecycle manager is resolved from the IoC container on each error rather than held
        // in a field.
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.showError(null, errorMessage, navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), null, new ErrorDialogButtonClosure() {
            @Override
            public void onPositive() {
                // The close button dismisses only in dialog mode, and it posts the dismiss to the
                // UI thread; in embedded mode it just closes the alert.
                if (isDialogMode()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onNegative() {}
        });
    }

    private void setShowUi(final boolean showUi) {
        this.showUi = showUi;
    }

    private boolean isShowUi() {
        return this.showUi;
    }
}
