/*
 * Shows the user's profile screen, or a login placeholder for an anonymous user. The profile
 * screen has a header with photo, title and subtitle, a list of profile fields, per-channel push
 * notification switches, a language picker and a logout button. onCreateView binds views and
 * handlers, registers onDataLoadedClosure with the actor and starts loadData. The closure runs on
 * the main thread and either fills the screen through setUiValues or opens the edit screen when
 * the load reports failure. The closure is removed in onPause and set again in onResume, and
 * reloadOnResume carries a reload that was requested while the fragment was not resumed. Switch
 * changes are written to PushChannelsManager on a background thread and each switch is then reset
 * from the stored channel state.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.navigationactors.AppDiagnosticActor;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.UserProfileEditActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

/**
 * navigationActor, typed as UserProfileActor through the base class parameter, supplies the data,
 * colours and localized strings used throughout this view.
 */
public class UserProfileActorView extends BaseNavigationActorView<UserProfileActor> {

    /**
     * These keys are read through getCoreLocalizedString as the pair (Alert, button key) for the
     * negative buttons of the logout and language dialogs.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CANCEL_BUTTON_KEY = "CancelButton";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    /**
     * These keys are read through getActorLocalizedString; the language message key is looked up
     * under Settings and takes the chosen language title as its argument.
     */
    public static final String LOCALIZATION_LOGOUT_CONFIRM_MESSAGE_KEY = "LogOutConfirmMessage";
    public static final String LOCALIZATION_LOGOUT_CONFIRM_BUTTON_KEY = "LogOutConfirmButton";
    public static final String LOCALIZATION_LANGUAGE_CONFIRM_MESSAGE_KEY = "LanguageConfirmMessage";

    /**
     * These are the title, text and button keys of the anonymous-user placeholder filled by
     * showAnonymousPlaceholder.
     */
    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TITLE_KEY = "LogInTitle";
    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_TEXT_KEY = "LogInSubtitle";
    public static final String LOCALIZATION_PLACEHOLDER_LOGIN_BUTTON_KEY = "LogInButton";

    /**
     * Taps on the profile photo are batched: the timer fires 500 ms after the latest tap, and a
     * firing within 800 ms of the previous executed batch is dropped. Example: taps at 0, 300 and
     * 600 ms leave one timer, which fires at 1100 ms with a count of 3.
     */
    private static final int UPI_CLICK_TIMER_DELAY_IN_MILLISECONDS = 500;
    private static final int UPI_CLICK_EXECUTE_DELAY_IN_MILLISECONDS = 800;

    /**
     * This holds the root view from onCreateView; setUiValues treats null as not yet created and
     * returns early.
     */
    private View currentView;

    private RelativeLayout userProfileLayout;
    private SimpleDraweeView userProfileImage;
    private RelativeLayout userProfileHeaderLayout;
    private TextView userProfileTitle;
    private TextView userProfileSubtitle;
    private Switch userProfileChatNotificationsSwitch;
    private TextView userProfileChatNotificationsTitle;
    private RelativeLayout userProfileChatNotificationsContainer;
    private Switch userProfileLikeNotificationsSwitch;
    private TextView userProfileLikeNotificationsTitle;
    private RelativeLayout userProfileLikeNotificationsContainer;
    private Switch userProfileCommentsNotificationsSwitch;
    private TextView userProfileCommentsNotificationsTitle;
    private RelativeLayout userProfileCommentsNotificationsContainer;
    private Switch userProfileNewsNotificationsSwitch;
    private TextView userProfileNewsNotificationsTitle;
    private RelativeLayout userProfileNewsNotificationsContainer;
    private Switch userProfileQuizzesNotificationsSwitch;
    private TextView userProfileQuizzesNotificationsTitle;
    private RelativeLayout userProfileQuizzesNotificationsContainer;
    private Switch userProfileEventNotificationsSwitch;
    private TextView userProfileEventNotificationsTitle;
    private RelativeLayout userProfileEventNotificationsContainer;
    private Switch userProfilePointsNotificationsSwitch;
    private TextView userProfilePointsNotificationsTitle;
    private RelativeLayout userProfilePointsNotificationsContainer;
    private LinearLayout userProfileFieldsLayout;
    private Button userProfileLogoutButton;

    private TextView userProfileSettingsLabel;
    private View userProfileSettingsDivider;
    private TextView userProfilePushNotificationsLabel;
    private View userProfilePushNotificationsDivider;
    private TextView userProfileLangTitle;
    private Spinner userProfileLangSpinner;
    private RelativeLayout userProfileLangContainer;

    /**
     * The progress indicator is shown while a reload runs and is hidden by onDataLoadedClosure
     * only on a successful load.
     */
    private View progressView;
    private FrameLayout anonymousPlaceholder;
    private TextView anonymousPlaceholderTitle;
    private TextView anonymousPlaceholderText;
    private TextView anonymousPlaceholderButton;

    /**
     * These are kept so each dialog's own button handlers can dismiss it, and so a second logout
     * tap finds the showing dialog instead of opening another.
     */
    private AlertDialog logoutDialog;
    private AlertDialog languageDialog;
    /**
     * This is set when the edit screen closes while this fragment is not resumed; onResume then
     * reloads and clears it.
     */
    private boolean reloadOnResume;

    /**
     * This is the pending photo-tap timer, replaced on every tap so that only the last tap's task
     * stays scheduled.
     */
    private Timer userProfileImageTimer;
    /**
     * This counts taps since the last executed batch; it is incremented in onClick and reset
     * inside the runnable posted to the main thread.
     */
    private int userProfileImageClickCount;

    /**
     * preparePushChanelSwitchColor fills these arrays. Up to Lollipop they hold two entries,
     * checked then unchecked; on later versions they hold three entries aligned index by index
     * with switchStates.
     */
    private int[] switchThumbColors;
    private int[] switchTrackColors;

    /**
     * These are the state specs for the ColorStateList tints, and they are built only above
     * Lollipop.
     */
    private int[][] switchStates;

    /**
     * This holds the elapsedRealtime value of the last photo-tap batch that actually ran, and it
     * is zero until the first batch runs.
     */
    private long lastUserProfileImageTimerExecuteTime = 0;

    /**
     * The closure is registered with the actor through setOnDataLoadedClosure, and the Boolean it
     * receives selects the branch. Its body is posted to the main thread because it changes views.
     */
    private ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nonnull final Boolean dataLoaded) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On a successful load, an anonymous user gets only the toolbar title and the
                    // login placeholder, and any other user gets the full profile; the progress
                    // indicator is hidden in both cases. On a failed load the edit screen opens as
                    // a modal and the progress indicator is left as it is.
                    if (dataLoaded) {
                        if (AuthenticationManager.getInstance().isAnonymousUser()) {
                            setToolbarTitle();
                            showAnonymousPlaceholder();
                        } else {
                            setUiValues();
                            userProfileLayout.setVisibility(View.VISIBLE);
                        }
                        progressView.setVisibility(View.GONE);
                    } else {
                        showUserProfileEdit();
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_user_profile_actor, container, false);

        // When the actor does not report isHasOptionsMenu, the fragment's menu participation
        // follows isVisibleToUser.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }

        // Views must be bound before the handlers and the toolbar use them. The closure must be
        // registered before loadData so that the result reaches this view.
        getUiVariables(view);
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();
        setCurrentView(view);

        // This starts the load whose result arrives in onDataLoadedClosure.
        navigationActor.loadData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means a load that finishes while the fragment is paused does not
        // touch this fragment's views.
        navigationActor.setOnDataLoadedClosure(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The closure is registered again before any reload below is started, so the reload's
        // result is delivered here.
        setNavigationActorClosures();
        analyticsSendOpenScreen();
        // The edit screen's dismiss listener sets reloadOnResume when it closes while this
        // fragment was not resumed. The progress indicator is shown again for the duration of the
        // reload.
        if (reloadOnResume) {
            progressView.setVisibility(View.VISIBLE);
            navigationActor.loadData();
            setReloadOnResume(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden, title display is turned back on in the shared action bar
        // for whatever screen shows next. When it is shown, this screen's title is reapplied and
        // an open-screen analytics event is sent.
        if (hidden) {
            if (getActivityActionBar() != null) {
                getActivityActionBar().setDisplayShowTitleEnabled(true);
            }
        } else {
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This uses the same handling as onHiddenChanged, for hosts that drive visibility through
        // the user-visible hint rather than hide and show.
        if (!isVisibleToUser) {
            if (getActivityActionBar() != null) {
                getActivityActionBar().setDisplayShowTitleEnabled(true);
            }
        } else {
            setToolbarTitle();
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This restores title display on the shared action bar when the fragment is destroyed.
        if (getActivityActionBar() != null) {
            getActivityActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items from an earlier call, or items already in the
        // shared menu, do not remain.
        menu.clear();

        // The edit item appears only when the actor allows profile changes and the user is not
        // anonymous.
        if (navigationActor.availableChangeProfile() && !AuthenticationManager.getInstance().isAnonymousUser()) {
            inflater.inflate(R.menu.menu_user_profile, menu);

            // getItem(0) is the first item of menu_user_profile. mutate gives the icon its own
            // state, so the colour filter does not change other uses of the same drawable
            // resource.
            Drawable homeBtn = menu.getItem(0).getIcon();
            if (homeBtn != null) {
                homeBtn.mutate();
                homeBtn.setColorFilter(navigationActor.getPanelForegroundColor(), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item opens the edit screen, and any other item falls through to the base class.
        if (item.getItemId() == R.id.menu_user_profile_edit) {
            showUserProfileEdit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        // The shadow currently shown is hidden first, and then the one returned by
        // getToolbarShadow is made visible.
        hideCurrentToolbarShadow();
        getToolbarShadow().setVisibility(View.VISIBLE);
    }

    private void showUserProfileEdit() {
        // This opens UserProfileEditActor as a modal over the root actor and passes the current
        // colour scheme inside its params.
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        final JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("isUseInheritance", true);
        // The colour scheme is stored as a JSON string inside the params, not as a nested object.
        // Written as a Map: Gson writes "null" for the default scheme's anonymous map class.
        configurationParamsJson.addProperty("overridedColorScheme", new Gson().toJson(navigationActor.getCurrentColorScheme(), Map.class));

        // The anonymous ActorConfiguration subclass sets its name and params in an initializer
        // block; the name is the edit actor's simple class name.
        BaseNavigationActor userProfileEditActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(UserProfileEditActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        });
        // When the edit screen is dismissed, the profile is reloaded at once if this fragment is
        // resumed, or on the next onResume otherwise. onDismiss returns true in both cases.
        userProfileEditActor.addViewDismissListener(new ViewDismissListener() {
            @Override
            public boolean onDismiss() {
                if (isResumed()) {
                    progressView.setVisibility(View.VISIBLE);
                    navigationActor.loadData();
                } else {
                    setReloadOnResume(true);
                }
                return true;
            }
        });
        applicationLifecycleManager.getRootActor().presentModalActor(userProfileEditActor);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // The base class binds its own views first. Each cast below requires the layout's view to
        // have that type, otherwise a ClassCastException is thrown.
        super.getUiVariables(view);

        userProfileLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_layout);

        userProfileImage = (SimpleDraweeView) view.findViewById(R.id.image_user_profile_icon);

        userProfileHeaderLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_header);
        userProfileTitle = (TextView) view.findViewById(R.id.text_title_user_profile);
        userProfileSubtitle = (TextView) view.findViewById(R.id.text_subtitle_user_profile);
        userProfileSettingsLabel = (TextView) view.findViewById(R.id.text_settings_label_user_profile);
        userProfileSettingsDivider = view.findViewById(R.id.view_settings_divider);

        userProfilePushNotificationsLabel = (TextView) view.findViewById(R.id.text_push_notifications_label_user_profile);
        userProfilePushNotificationsDivider = view.findViewById(R.id.view_push_notifications_divider);

        userProfileChatNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_chat_container);
        userProfileChatNotificationsTitle = (TextView) view.findViewById(R.id.text_chat_label_user_profile);
        userProfileChatNotificationsSwitch = (Switch) view.findViewById(R.id.switch_chat_user_profile);
        userProfileLikeNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_like_container);
        userProfileLikeNotificationsTitle = (TextView) view.findViewById(R.id.text_like_label_user_profile);
        userProfileLikeNotificationsSwitch = (Switch) view.findViewById(R.id.switch_like_user_profile);
        userProfileCommentsNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_comments_container);
        userProfileCommentsNotificationsTitle = (TextView) view.findViewById(R.id.text_comments_label_user_profile);
        userProfileCommentsNotificationsSwitch = (Switch) view.findViewById(R.id.switch_comments_user_profile);
        userProfileNewsNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_news_container);
        userProfileNewsNotificationsTitle = (TextView) view.findViewById(R.id.text_news_label_user_profile);
        userProfileNewsNotificationsSwitch = (Switch) view.findViewById(R.id.switch_news_user_profile);
        userProfileQuizzesNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_quizzes_container);
        userProfileQuizzesNotificationsTitle = (TextView) view.findViewById(R.id.text_quizzes_label_user_profile);
        userProfileQuizzesNotificationsSwitch = (Switch) view.findViewById(R.id.switch_quizzes_user_profile);
        userProfileEventNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_event_container);
        userProfileEventNotificationsTitle = (TextView) view.findViewById(R.id.text_event_label_user_profile);
        userProfileEventNotificationsSwitch = (Switch) view.findViewById(R.id.switch_event_user_profile);
        userProfilePointsNotificationsContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_points_container);
        userProfilePointsNotificationsTitle = (TextView) view.findViewById(R.id.text_points_label_user_profile);
        userProfilePointsNotificationsSwitch = (Switch) view.findViewById(R.id.switch_points_user_profile);

        userProfileLangTitle = (TextView) view.findViewById(R.id.text_user_profile_lang_title);
        userProfileLangSpinner = (Spinner) view.findViewById(R.id.spinner_user_profile_lang);
        userProfileLangContainer = (RelativeLayout) view.findViewById(R.id.relative_user_profile_app_lang);

        userProfileFieldsLayout = (LinearLayout) view.findViewById(R.id.linear_user_profile_fields);

        userProfileLogoutButton = (Button) view.findViewById(R.id.button_user_logout);

        progressView = view.findViewById(R.id.progress_user_profile);

        anonymousPlaceholder = (FrameLayout) view.findViewById(R.id.frame_anonymous_placeholder);
        anonymousPlaceholderTitle = (TextView) view.findViewById(R.id.text_anonymous_placeholder_title);
        anonymousPlaceholderText = (TextView) view.findViewById(R.id.text_anonymous_placeholder_text);
        anonymousPlaceholderButton = (TextView) view.findViewById(R.id.button_anonymous_placeholder);
    }

    private void setUiEventHandlers() {
        userProfileLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on the first tap to absorb repeated taps; the dialog's
                // confirm and close handlers enable it again.
                userProfileLogoutButton.setEnabled(false);

                // This guard prevents a second logout dialog while one is already showing.
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    return;
                }

                // The dialog uses a custom layout whose two button areas are plain layouts with
                // click listeners rather than the builder's own buttons.
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.dialog_user_profile_logout, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                TextView dialogMessage = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_message);
                TextView dialogNegativeButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
                TextView dialogPositiveButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
                RelativeLayout dialogNegativeButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
                RelativeLayout dialogPositiveButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

                dialogMessage.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LOGOUT_CONFIRM_MESSAGE_KEY));
                dialogPositiveButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LOGOUT_CONFIRM_BUTTON_KEY));
                dialogPositiveButton.setTextColor(navigationActor.getAccentColor());
                // Confirming dismisses the dialog, calls logout and then enables the logout button
                // again.
                dialogPositiveButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        AuthenticationManager.getInstance().logout();

                        userProfileLogoutButton.setEnabled(true);
                    }
                });
                dialogNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
                dialogNegativeButton.setTextColor(navigationActor.getAccentColor());
                dialogNegativeButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        userProfileLogoutButton.setEnabled(true);
                    }
                });

                dialogBuilder.setView(dialogView);
                // The dialog is not cancelable, so back and outside taps do nothing and only the
                // two button areas close it; both of them re-enable the logout button.
                dialogBuilder.setCancelable(false);

                dialogBuilder.create();

                // show() returns the dialog it displays. The handlers above read logoutDialog only
                // when clicked, which is after this assignment.
                logoutDialog = dialogBuilder.show();
            }
        });

        // Each switch gets its own listener bound to one channel, so a change is written to that
        // channel only.
        userProfileChatNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.messenger));
        userProfileLikeNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.likes));
        userProfileCommentsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.comments));
        userProfileNewsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.news));
        userProfileQuizzesNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.quizzes));
        userProfileEventNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.eventNotifications));
        userProfilePointsNotificationsSwitch.setOnCheckedChangeListener(new PushSwitchCheckedChangedListener(PushChannelsManager.Channels.points));

        // Taps are counted until the timer fires: five or more open diagnostics, fewer open the photo.
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfileImageClickCount++;

                // Cancelling the previous timer drops its pending task, so in a burst of taps only
                // the last tap's task runs.
                if (userProfileImageTimer != null) {
                    userProfileImageTimer.cancel();
                }
                // A new Timer is created every time because a cancelled java.util.Timer cannot
                // schedule further tasks.
                userProfileImageTimer = new Timer();
                // The task runs on the Timer's own thread and posts its work to the main thread.
                userProfileImageTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        userProfileImage.post(new Runnable() {
                            @Override
                            public void run() {
                        // A batch that fires within 800 ms of the last executed batch returns here
                        // without resetting the count, so its taps are added to the next batch.
                        if (SystemClock.elapsedRealtime() - lastUserProfileImageTimerExecuteTime < UPI_CLICK_EXECUTE_DELAY_IN_MILLISECONDS) {
                            return;
                        }

                        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                        final JsonObject configurationParamsJson = new JsonObject();

                        // Five or more taps navigate to AppDiagnosticActor inside the current
                        // navigation controller, with empty params. Fewer taps open
                        // PhotoViewerActor as a modal, passing the photo file id as fileIds, but
                        // only if the profile has a non-empty photo file id. Example: 2 taps with
                        // no photo id open nothing and only reset the count.
                        if (userProfileImageClickCount >= 5) {
                            BaseNavigationActor appDiagnosticActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                                {
                                    setName(AppDiagnosticActor.class.getSimpleName());
                                    setParamsString(configurationParamsJson.toString());
                                }
                            });

                            navigationActor.getNavigationController().navigateTo(appDiagnosticActor);
                        } else if (navigationActor.getUserProfile() != null
                                && navigationActor.getUserProfile().getPhotoFileId() != null
                                && !navigationActor.getUserProfile().getPhotoFileId().isEmpty()) {
                            configurationParamsJson.addProperty("fileIds", navigationActor.getUserProfile().getPhotoFileId());

                            BaseNavigationActor photoViewerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                                {
                                    setName(PhotoViewerActor.class.getSimpleName());
                                    setParamsString(configurationParamsJson.toString());
                                }
                            });

                            applicationLifecycleManager.getRootActor().presentModalActor(photoViewerActor);
                        }

                        // The reset and the timestamp run for either branch, and also when neither
                        // screen opened.
                        userProfileImageClickCount = 0;
                        lastUserProfileImageTimerExecuteTime = SystemClock.elapsedRealtime();
                            }
                        });
                    }
                }, UPI_CLICK_TIMER_DELAY_IN_MILLISECONDS);
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clearing the closure detaches this view from load results until
        // setNavigationActorClosures sets it again.
        navigationActor.setOnDataLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
    }

    private void setUiValues() {
        // The method returns early when the view is not yet created or the fragment is no longer
        // added, because the closure can run after the fragment has left its activity.
        if (getCurrentView() == null || !isAdded()) {
            return;
        }

        // This must run before setPushChannels, because setPushChanelSwitchColor reads the colour
        // arrays built here.
        preparePushChanelSwitchColor();

        // Rows from an earlier load are removed so that a reload does not duplicate the fields.
        userProfileFieldsLayout.removeAllViews();

        // Extra bottom padding is added when any parent actor is a BottomNavigationActor.
        if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)) {
            userProfileLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.up_bna_padding_bottom));
        }

        // The photo is requested at the header icon width. With a null URI no image is requested,
        // and the hierarchy's placeholder is what shows.
        Uri photoUri = UserProfileManager.getInstance().getCurrentUserProfilePhotoUri(
                getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_width));
        if (photoUri != null) {
            userProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            userProfileImage.setImageURI(photoUri);
        }

        // The generated icon is set as both the placeholder and the failure image, so it shows
        // while the photo loads, when the load fails and when no photo URI exists.
        BitmapDrawable generatedIcon = UserProfileManager.getInstance().getCurrentUserProfileGeneratedIcon(
                getCurrentView(),
                getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_width),
                getCurrentView().getResources().getDimensionPixelSize(R.dimen.up_header_icon_textSize),
                false);
        if (generatedIcon != null) {
            userProfileImage.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
            userProfileImage.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
        }

        // checkNotNull throws a NullPointerException if the drawee hierarchy has no rounding
        // params. The existing params are reused with a 3-pixel border in the panel accent colour
        // and then set back.
        RoundingParams params = Preconditions.checkNotNull(userProfileImage.getHierarchy().getRoundingParams());
        params.setBorder(navigationActor.getPanelAccentColor(), 3f);
        userProfileImage.getHierarchy().setRoundingParams(params);

        // An empty title or subtitle hides its view. The subtitle uses the panel foreground colour
        // passed through ColorUtils.setAlpha with 0.72.
        if (!navigationActor.getProfileTitle().isEmpty()) {
            userProfileTitle.setVisibility(View.VISIBLE);
            userProfileTitle.setText(navigationActor.getProfileTitle());
            userProfileTitle.setTextColor(navigationActor.getPanelForegroundColor());
        } else {
            userProfileTitle.setVisibility(View.GONE);
        }

        if (!navigationActor.getProfileSubTitle().isEmpty()) {
            userProfileSubtitle.setVisibility(View.VISIBLE);
            userProfileSubtitle.setText(navigationActor.getProfileSubTitle());
            userProfileSubtitle.setTextColor(ColorUtils.setAlpha(navigationActor.getPanelForegroundColor(), 0.72f));
        } else {
            userProfileSubtitle.setVisibility(View.GONE);
        }

        userProfileSettingsLabel.setText(navigationActor.getSettingsLabelText());
        userProfilePushNotificationsLabel.setText(navigationActor.getActorLocalizedString("Settings", "PushNotificationsDivider"));

        // The language picker appears only when there are at least two languages; a null list or a
        // single language hides it.
        List<Language> availableLanguages = navigationActor.getAvailableLanguages();
        if (availableLanguages != null && availableLanguages.size() > 1) {
            userProfileLangTitle.setText(navigationActor.getLangText());

            final String currentLanguageCode = AppConfigurationManager.getInstance().getSelectedLanguage();

            final String[] codes = new String[availableLanguages.size()];
            final String[] languages = new String[availableLanguages.size()];
            // current defaults to 0 and becomes the index whose code equals the selected language;
            // if codes repeat, the last match wins. Example: codes en, de, fr with de selected
            // give current = 1.
            int current = 0;
            for (int i = 0; i < availableLanguages.size(); i++) {
                languages[i] = availableLanguages.get(i).getTitle();
                codes[i] = availableLanguages.get(i).getCode();
                if (currentLanguageCode != null && currentLanguageCode.equals(codes[i])) {
                    current = i;
                }
            }

            // The spinner shows the titles, while the codes stay in a parallel array indexed by
            // the same position.
            SpinnerArrayAdapter<String> spinnerArrayAdapter = new SpinnerArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, languages);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            userProfileLangSpinner.setAdapter(spinnerArrayAdapter);
            // The selection is set before the listener is attached. The listener also ignores the
            // position whose code equals the current language, so restoring that position does not
            // open the dialog.
            userProfileLangSpinner.setSelection(current);

            final int finalCurrentLanguagePosition = current;
            userProfileLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a different language asks for confirmation, and the original position
                    // is passed along so that cancelling can restore it.
                    if (!codes[position].equals(currentLanguageCode)) {
                        showChangeLanguageDialog(languages[position], codes[position], finalCurrentLanguagePosition);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            userProfileLangContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileLangContainer.setVisibility(View.GONE);
        }

        // The settings label follows the language section. The language visibility must therefore
        // be decided before this check and before setPushChannels, which reads it as well.
        if (userProfileLangContainer.getVisibility() == View.VISIBLE) {
            userProfileSettingsLabel.setVisibility(View.VISIBLE);
        } else {
            userProfileSettingsLabel.setVisibility(View.GONE);
        }

        setPushChannels();

        userProfileLogoutButton.setText(navigationActor.getLogoutButtonText());
        userProfileHeaderLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        // The divider under the settings section is hidden when there are no profile fields.
        if (navigationActor.getProfileFields().isEmpty()) {
            userProfileSettingsDivider.setVisibility(View.GONE);
        } else {
            userProfileSettingsDivider.setVisibility(View.VISIBLE);
        }

        // Fields are added in list order, each row built by createFieldLayout.
        for (int i = 0; i < navigationActor.getProfileFields().size(); i++) {
            final UserProfileActorObjects.ProfileField profileField = navigationActor.getProfileFields().get(i);
            userProfileFieldsLayout.addView(createFieldLayout(profileField));
        }

        setToolbarTitle();

        // The logout button is shown only here, that is, after a non-anonymous profile has been
        // filled in.
        userProfileLogoutButton.setVisibility(View.VISIBLE);
    }

    private void setPushChannels() {
        // This flag records whether any channel row is shown, which decides the section label and
        // divider at the end.
        boolean someChannelAvailable = false;

        // The messenger row needs the messenger to be enabled and accessible as well as
        // changeable, while the other channels need only isChannelChangeAvailable.
        if (MessengerManager.getInstance().isEnabled()
                && MessengerManager.getInstance().isMessengerAccessible()
                && PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.messenger)) {
            someChannelAvailable = true;

            userProfileChatNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "Messenger"));
            // setChecked here sets the stored state. The channel listener then sees no difference
            // from the manager and does nothing.
            userProfileChatNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.messenger));
            setPushChanelSwitchColor(userProfileChatNotificationsSwitch);

            userProfileChatNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileChatNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.likes)) {
            someChannelAvailable = true;

            userProfileLikeNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "Likes"));
            userProfileLikeNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.likes));
            setPushChanelSwitchColor(userProfileLikeNotificationsSwitch);

            userProfileLikeNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileLikeNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.comments)) {
            someChannelAvailable = true;

            userProfileCommentsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "Comments"));
            userProfileCommentsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.comments));
            setPushChanelSwitchColor(userProfileCommentsNotificationsSwitch);

            userProfileCommentsNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileCommentsNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.news)) {
            someChannelAvailable = true;

            userProfileNewsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "News"));
            userProfileNewsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.news));
            setPushChanelSwitchColor(userProfileNewsNotificationsSwitch);

            userProfileNewsNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileNewsNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.quizzes)) {
            someChannelAvailable = true;

            userProfileQuizzesNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "Quizzes"));
            userProfileQuizzesNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.quizzes));
            setPushChanelSwitchColor(userProfileQuizzesNotificationsSwitch);

            userProfileQuizzesNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileQuizzesNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.eventNotifications)) {
            someChannelAvailable = true;

            userProfileEventNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "EventNotifications"));
            userProfileEventNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.eventNotifications));
            setPushChanelSwitchColor(userProfileEventNotificationsSwitch);

            userProfileEventNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfileEventNotificationsContainer.setVisibility(View.GONE);
        }

        if (PushChannelsManager.getInstance().isChannelChangeAvailable(PushChannelsManager.Channels.points)) {
            someChannelAvailable = true;

            userProfilePointsNotificationsTitle.setText(navigationActor.getLocalizedString("Settings", "PushNotifications", "Points"));
            userProfilePointsNotificationsSwitch.setChecked(PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.points));
            setPushChanelSwitchColor(userProfilePointsNotificationsSwitch);

            userProfilePointsNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            userProfilePointsNotificationsContainer.setVisibility(View.GONE);
        }

        // The push section label shows when any channel row is visible. Its divider shows only
        // when the language section is visible as well.
        if (someChannelAvailable) {
            userProfilePushNotificationsLabel.setVisibility(View.VISIBLE);
            if (userProfileLangContainer.getVisibility() == View.VISIBLE) {
                userProfilePushNotificationsDivider.setVisibility(View.VISIBLE);
            } else {
                userProfilePushNotificationsDivider.setVisibility(View.GONE);
            }
        } else {
            userProfilePushNotificationsLabel.setVisibility(View.GONE);
            userProfilePushNotificationsDivider.setVisibility(View.GONE);
        }
    }

    private void preparePushChanelSwitchColor() {
        // Up to Lollipop the switches are tinted with colour filters. Index 0 holds the checked
        // colour, which is the accent, and index 1 holds the unchecked colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            switchThumbColors = new int[]{
                    navigationActor.getAccentColor(),
                    Color.GRAY};

            switchTrackColors = new int[]{
                    navigationActor.getAccentColor(),
                    getResources().getColor(R.color.upa_channel_switch_disabled_track_color)};
        } else {
            // Above Lollipop a ColorStateList is used, and its first matching spec wins. Unchecked
            // maps to the disabled colours, checked maps to the accent, and the empty spec is the
            // fallback.
            switchStates = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };

            switchThumbColors = new int[]{
                    getResources().getColor(R.color.upa_channel_switch_disabled_thumb_color),
                    navigationActor.getAccentColor(),
                    getResources().getColor(R.color.upa_channel_switch_disabled_thumb_color)
            };
            switchTrackColors = new int[]{
                    getResources().getColor(R.color.upa_channel_switch_disabled_track_color),
                    navigationActor.getAccentColor(),
                    getResources().getColor(R.color.upa_channel_switch_disabled_track_color)
            };
        }
    }

    private void setPushChanelSwitchColor(Switch pushSwitch) {
        // Up to Lollipop the filter reflects only the current checked state, so it has to be
        // reapplied on each change; the channel listener does this. Later versions tint once with
        // a state list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            changePushChanelSwitchColor(pushSwitch, pushSwitch.isChecked());
        } else {
            Drawable thumbDrawable = pushSwitch.getThumbDrawable();
            thumbDrawable = DrawableCompat.wrap(thumbDrawable);
            DrawableCompat.setTintList(thumbDrawable, new ColorStateList(
                    switchStates,
                    switchThumbColors
            ));

            Drawable trackDrawable = pushSwitch.getTrackDrawable();
            trackDrawable = DrawableCompat.wrap(trackDrawable);
            DrawableCompat.setTintList(trackDrawable, new ColorStateList(
                    switchStates,
                    switchTrackColors
            ));
        }
    }

    private void changePushChanelSwitchColor(final Switch pushSwitch, final boolean checked) {
        // This is posted to the main thread because the channel listener also calls it from a
        // background thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SRC_ATOP paints the chosen colour over the drawable's own pixels, using index 0
                // when checked and index 1 otherwise.
                pushSwitch.getThumbDrawable().setColorFilter(checked ? switchThumbColors[0] : switchThumbColors[1], android.graphics.PorterDuff.Mode.SRC_ATOP);
                pushSwitch.getTrackDrawable().setColorFilter(checked ? switchTrackColors[0] : switchTrackColors[1], android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    protected void showAnonymousPlaceholder() {
        // Texts and colours come from the actor. The button's current background drawable must be
        // a GradientDrawable, otherwise the cast below throws.
        anonymousPlaceholderTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_TITLE_KEY));
        anonymousPlaceholderText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_TEXT_KEY));
        anonymousPlaceholderButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PLACEHOLDER_LOGIN_BUTTON_KEY));

        anonymousPlaceholderButton.setTextColor(navigationActor.getPanelForegroundColor());

        ((GradientDrawable) anonymousPlaceholderButton.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());

        // The placeholder button calls logout for the anonymous user.
        anonymousPlaceholderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthenticationManager.getInstance().logout();
            }
        });

        anonymousPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * This asks the user to confirm a language change. The message is the Settings
     * LanguageConfirmMessage string with the language title as its argument.
     */
    private void showChangeLanguageDialog(String languageTitle, final String selectedLanguageCode, final int currentLanguagePosition) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_user_profile_change_language, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.text_user_profile_change_language_dialog_message);
        TextView dialogNegativeButton = (TextView) dialogView.findViewById(R.id.text_user_profile_change_language_dialog_negative_button);
        TextView dialogPositiveButton = (TextView) dialogView.findViewById(R.id.text_user_profile_change_language_dialog_positive_button);
        RelativeLayout dialogNegativeButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_change_language_dialog_negative_button);
        RelativeLayout dialogPositiveButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_change_language_dialog_positive_button);

        dialogMessage.setText(navigationActor.getActorLocalizedString(
                new String[]{"Settings", LOCALIZATION_LANGUAGE_CONFIRM_MESSAGE_KEY},
                new String[]{languageTitle}));

        dialogPositiveButton.setText("OK");
        dialogPositiveButton.setTextColor(navigationActor.getAccentColor());
        dialogPositiveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog and passes the chosen code to
                // AppConfigurationManager, and the spinner keeps the new position.
                languageDialog.dismiss();
                AppConfigurationManager.getInstance().changeSelectedLanguage(selectedLanguageCode);
            }
        });
        dialogNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CANCEL_BUTTON_KEY));
        dialogNegativeButton.setTextColor(navigationActor.getAccentColor());
        dialogNegativeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling puts the spinner back to the original position. That position's code
                // equals the current language, so no new dialog opens.
                languageDialog.dismiss();
                userProfileLangSpinner.setSelection(currentLanguagePosition);
            }
        });

        dialogBuilder.setView(dialogView);
        // Back or a tap outside closes the dialog as cancel does, with the spinner put back.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                userProfileLangSpinner.setSelection(currentLanguagePosition);
            }
        });

        dialogBuilder.create();

        // The dialog is stored so that the button handlers, which read languageDialog at click
        // time, can dismiss it.
        languageDialog = dialogBuilder.show();
    }

    @Nonnull
    private View createFieldLayout(@Nonnull UserProfileActorObjects.ProfileField profileField) {
        // The row is inflated against the fields layout to get its layout params but is not
        // attached; the caller adds it.
        View view = LayoutInflater.from(userProfileFieldsLayout.getContext()).inflate(R.layout.partial_user_profile_field, userProfileFieldsLayout, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.text_user_profile_field_title);
        TextView valueTextView = (TextView) view.findViewById(R.id.text_user_profile_field_value);

        titleTextView.setText(profileField.getTitle());
        // When a formatter is present it turns the raw value into display text; otherwise the raw
        // value is shown as it is.
        valueTextView.setText(profileField.getFieldValueFormatter() != null
                ? profileField.getFieldValueFormatter().formatFieldValue(profileField.getValue())
                : profileField.getValue());

        return view;
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setReloadOnResume(boolean reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Профиль пользователя";
    }

    /**
     * This listener writes a switch change to its channel in the background and then resets the
     * switch from the stored state.
     */
    private class PushSwitchCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {

        private PushChannelsManager.Channels channel;

        public PushSwitchCheckedChangedListener(@Nonnull PushChannelsManager.Channels channel) {
            this.channel = channel;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The listener acts only when the switch differs from the stored state. Programmatic
            // setChecked calls that match the stored state are ignored, which also stops the reset
            // below from starting another write.
            if (PushChannelsManager.getInstance().isChannelEnabled(channel) != isChecked) {
                // Up to Lollipop the colour changes at once to the requested state, before the
                // write finishes.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    changePushChanelSwitchColor((Switch) buttonView, isChecked);
                }

                // changeChannelState runs off the main thread, and the state is then read back
                // with isChannelEnabled. If the stored state did not change, the switch returns to
                // showing it.
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        PushChannelsManager.getInstance().changeChannelState(channel, isChecked);

                        // This step is skipped when the fragment no longer has an activity, for
                        // example if it was detached during the write.
                        if (getActivity() != null && buttonView != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buttonView.setChecked(PushChannelsManager.getInstance().isChannelEnabled(channel));
                                }
                            });

                            // This colour update starts on the background thread, but
                            // changePushChanelSwitchColor posts the actual drawing to the main
                            // thread.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                changePushChanelSwitchColor((Switch) buttonView,
                                        PushChannelsManager.getInstance().isChannelEnabled(channel));
                            }
                        }

                        // The event value is the requested state, 1 for on and 0 for off, not the
                        // state read back. The event is sent even when the fragment no longer has
                        // an activity.
                        GoogleAnalyticsUtils.getInstance().sendEvent(
                                "Settings",
                                "Push Notifications Changed",
                                channel.name(),
                                isChecked ? 1L : 0L);
                    }
                });
            }
        }
    }

    /**
     * This array adapter for the language spinner removes the left padding of the closed spinner's
     * view. Dropdown rows keep the default padding because getDropDownView is not overridden.
     */
    private class SpinnerArrayAdapter<T> extends ArrayAdapter {

        /**
         * The constructors pass straight through to ArrayAdapter, and only the array form is used
         * in this view.
         */
        public SpinnerArrayAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        public SpinnerArrayAdapter(@NonNull Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        public SpinnerArrayAdapter(@NonNull Context context, int resource, @NonNull T[] objects) {
            super(context, resource, objects);
        }

        public SpinnerArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull T[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public SpinnerArrayAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
            super(context, resource, objects);
        }

        public SpinnerArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            // Only the left padding is set to zero and the other sides are kept, so the closed
            // spinner's text starts at the view's left edge.
            v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());

            return v;
        }
    }
}
