/*
 * Plays one video URL from the actor in a VideoView, either inside a dialog or as a full screen.
 * onCreateView reads the views, sets the toolbar and wires up the player. From then on, the
 * prepared, completion and error listeners drive the loading frame, autoplay, the keep-screen-on
 * window flag and the error dialog. play() sets that flag, and completion, dismissal and
 * destruction clear it; releasePlayer also stops playback on both dismissal and destruction.
 * Errors are logged and then shown through the application's lifecycle manager with a localized
 * message and close button.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garnetec.core.R;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plays the actor's video URL with the platform player and its standard controls. It starts by
 * itself when the actor asks for autoplay, keeps the screen on while playing, and shows the
 * localized error message when the video cannot be played.
 */
public class VideoPlayerActorView extends BaseNavigationActorView<VideoPlayerActor> {

    /**
     * These localization keys go to the actor's core strings for the error dialog's title and its
     * close button.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    private static final String TAG = VideoPlayerActorView.class.getSimpleName();

    private VideoView videoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player_actor, container, false);
        // Dialog mode is known only here, from whether the fragment was shown as a dialog. The
        // home button and the error dialog's close button both depend on it.
        setIsDialogMode(getDialog() != null);
        // This must run before createVideoPlayer, which anchors the controller to videoView and
        // would otherwise hit a null view.
        getUiVariables(view);
        setToolbar();
        createVideoPlayer();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsSendOpenScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In dialog mode the toolbar's home arrow closes the dialog; the base class still receives
        // the item either way.
        if (item.getItemId() == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stops playback and clears the screen-on flag before the dialog goes, as onDestroy does;
        // both may run, so releasePlayer only acts on what is still present.
        releasePlayer();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        videoView = view.findViewById(R.id.video_player_view);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to "-" when the title is null or empty, since the screen title must not be
        // null.
        return TextUtils.isEmpty(navigationActor.getTitle()) ? "-" : navigationActor.getTitle();
    }

    /**
     * The player registers no actor closures, so there is nothing to set here or to remove below.
     */
    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void removeNavigationActorClosures() {
    }

    private void createVideoPlayer() {
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The loading frame stays visible until the player is either prepared or fails.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingProgressFrame.setVisibility(View.GONE);
                // Without autoplay the prepared video waits for the user to press play in the
                // media controller.
                if (navigationActor.isAutoPlay()) {
                    play();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback has ended, so the screen may sleep again; the flag was set in play().
                getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                loadingProgressFrame.setVisibility(View.GONE);
                GarnetecLogger.logError(TAG, "Video error " + what + "/" + extra + ": " + navigationActor.getUrl());
                onPlayError(navigationActor.getClassLocalizedString(VideoPlayerActor.class, "ErrorMessage"));
                // Returning true marks the error as handled, so the platform does not also call
                // the completion listener.
                return true;
            }
        });
        // Setting the URI starts preparation, so the listeners above must already be in place.
        videoView.setVideoURI(Uri.parse(navigationActor.getUrl()));
    }

    private void play() {
        videoView.start();
        getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releasePlayer() {
        // The view may not exist if the fragment is destroyed before onCreateView, and the
        // activity may be gone after detaching.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void onPlayError(@Nonnull String errorMessage) {
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(null, errorMessage,
                navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), null,
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // Only a dialog is closed; a full-screen player stays on the failed video.
                        // dismiss() is posted to the UI thread whichever thread calls onPositive.
                        if (isDialogMode() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }
}
