/*
 * Shows the settings page for one messenger room, which can be a group, a channel or another room
 * type, and lets the user edit it. The page lets the owner edit the title and subtitle, toggle
 * privacy and notifications, view and change members, and leave the room. The page registers a
 * closure with its navigation actor before asking it to check the room, and that closure fills the
 * UI on the main thread. Member lists are built from the actor's member ids by
 * getMemberUserProfileItems. The owner is split out into a separate administrator row. Changes to
 * members go through the actor first and then patch the recycler adapter, or rebuild it, depending
 * on how many members remain.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.MessengerGroupMembersRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChannelActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Fragment view bound to a MessengerRoomPageActor, which owns the room data and performs every
 * change; this class only reflects actor state and forwards user actions to it.
 */
public class MessengerRoomPageActorView extends BaseNavigationActorView<MessengerRoomPageActor> {

    /**
     * Keys passed to the actor's localization lookups; the two-argument calls use a field key such
     * as LOCALIZATION_ROOM_TITLE_FIELD with a sub-key such as LOCALIZATION_TITLE or
     * LOCALIZATION_PLACEHOLDER.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";
    public static final String LOCALIZATION_TITLE = "Title";
    public static final String LOCALIZATION_SUBTITLE = "Subtitle";
    public static final String LOCALIZATION_PUBLIC_ROOM_CHECKBOX = "PublicRoomCheckbox";
    public static final String LOCALIZATION_NOTIFICATIONS_CHECKBOX = "NotificationsCheckbox";
    public static final String LOCALIZATION_ROOM_TITLE_FIELD = "RoomTitleField";
    public static final String LOCALIZATION_PLACEHOLDER = "Placeholder";
    public static final String LOCALIZATION_EXIT_BUTTON_TITLE = "ExitButton";
    public static final String LOCALIZATION_EXIT_CONFIRM_MESSAGE = "ExitConfirmMessage";
    public static final String LOCALIZATION_NEW_MEMBER_TITLE = "NewMemberTitle";
    public static final String LOCALIZATION_NEW_SUBSCRIBER_TITLE = "NewSubscriberTitle";
    public static final String LOCALIZATION_SUBSCRIBERS_TITLE = "Subscribers";
    public static final String LOCALIZATION_ADMIN_TITLE = "Administrator";
    public static final String LOCALIZATION_MEMBERS_TITLE = "Members";

    private RelativeLayout groupNameLayout;
    private TextView groupNameLabel;
    private EditText groupNameEditText;
    private TextView groupNameViewText;
    private RelativeLayout channelSubtitleLayout;
    private TextView channelSubtitleLabel;
    private EditText channelSubtitleEditText;
    private TextView channelSubtitleViewText;
    private RelativeLayout groupPrivacyLayout;
    private TextView groupPrivacyLabel;
    private TextView groupPrivacyDescription;
    private Switch groupPrivacySwitch;
    private RelativeLayout groupNotificationLayout;
    private TextView groupNotificationLabel;
    private TextView groupNotificationDescription;
    private Switch groupNotificationSwitch;
    private RelativeLayout groupMembersLayout;
    private TextView groupMembersTitle;
    private TextView groupMembersCount;
    private RecyclerView groupMembersRecycler;
    private Button leaveGroupButton;
    private FrameLayout loadingProgressFrame;
    private TextView groupMembersShowAllText;
    private TextView groupAdminTitle;
    private RelativeLayout groupAdminProfileLayout;
    private RelativeLayout groupAdminLayout;

    /**
     * Underline color for an unfocused edit field, read from resources in getUiVariables; a
     * focused field uses the actor's accent color instead.
     */
    private int defaultHighlightColor;

    /**
     * Recreated on every setUiValues call, so methods that touch it, such as updateMembersCount,
     * must run after the room has been checked.
     */
    private MessengerGroupMembersRecyclerAdapter groupMembersRecyclerAdapter;
    /**
     * Captured in onCreateOptionsMenu; until then it is null and showMenuButton and
     * enableSaveMenuButton do nothing.
     */
    private Menu appbarMenu;
    /**
     * Holds the most recently shown confirmation dialog so its button listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * Stays empty unless setUiValues finds the user is the owner of a group or channel, in which
     * case it becomes the localized page title.
     */
    private String toolbarTitle = "";

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating, so repeated calls do not stack duplicate save
        // items.
        super.onCreateOptionsMenu(menu, inflater);
        appbarMenu = menu;
        appbarMenu.clear();
        // In dialog mode the page has its own toolbar, so the menu is inflated there and its
        // clicks are routed to onOptionsItemSelected; otherwise the host's options menu is used.
        if(isDialogMode()) {
            if(internalToolbar.getMenu() != null){ internalToolbar.getMenu().clear(); }
            internalToolbar.inflateMenu(R.menu.menu_messenger_room_page);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });
            internalToolbar.getMenu();
        } else {
            inflater.inflate(R.menu.menu_messenger_room_page, menu);
        }
        // The save item starts disabled; the text watchers and checkSaveButton enable it once an
        // edit differs from the stored room values.
        enableSaveMenuButton(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-evaluates the save state and the owner-only visibility every time the menu is
        // prepared, since the room may have loaded after the menu was created.
        checkSaveButton();
        showMenuButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_group_title_save) {
            // Sends both fields together, even if only one changed; on success the save state is
            // re-checked against the room's stored title and subtitle.
            if(navigationActor.setGroupRoomTitleAndSubtitle(groupNameEditText.getText().toString(), channelSubtitleEditText.getText().toString())) {
                checkSaveButton();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messenger_room_page_actor, container, false);
        // Views must be looked up before handlers are attached, and the room-checked closure must
        // be registered before onViewCreated asks the actor to check the room.
        getUiVariables(view);
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();

        // The loading overlay stays up until setUiValues finishes; if no room is available it is
        // never hidden there.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the actor to check the room; the result comes back through the closure registered
        // in onCreateView, which calls setUiValues.
        navigationActor.checkRoom();
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        // The open-screen event is sent on resume, on becoming unhidden and on becoming visible to
        // the user, covering the different ways the fragment can be shown.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View fragmentView) {
        super.getUiVariables(fragmentView);
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mrpa_name_highlight_color, null);

        groupNameLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_group_name_layout);
        groupNameLabel = (TextView) fragmentView.findViewById(R.id.text_group_name_label);
        groupNameEditText = (EditText) fragmentView.findViewById(R.id.edit_text_group_name);
        groupNameViewText = (TextView) fragmentView.findViewById(R.id.text_group_name);
        channelSubtitleLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_channel_subtitle_layout);
        channelSubtitleLabel = (TextView) fragmentView.findViewById(R.id.text_channel_subtitle_label);
        channelSubtitleEditText = (EditText) fragmentView.findViewById(R.id.edit_text_channel_subtitle);
        channelSubtitleViewText = (TextView) fragmentView.findViewById(R.id.text_channel_subtitle);
        groupPrivacyLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_group_privacy_layout);
        groupPrivacyLabel = (TextView) fragmentView.findViewById(R.id.text_group_privacy_label);
        groupPrivacyDescription = (TextView) fragmentView.findViewById(R.id.text_group_privacy_description);
        groupPrivacySwitch = (Switch) fragmentView.findViewById(R.id.switch_group_privacy);
        groupNotificationLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_group_notification_layout);
        groupNotificationLabel = (TextView) fragmentView.findViewById(R.id.text_group_notification_label);
        groupNotificationDescription = (TextView) fragmentView.findViewById(R.id.text_group_notification_description);
        groupNotificationSwitch = (Switch) fragmentView.findViewById(R.id.switch_group_notification);
        groupMembersLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_group_members_layout);
        groupMembersTitle = (TextView) fragmentView.findViewById(R.id.text_group_members_title);
        groupMembersCount = (TextView) fragmentView.findViewById(R.id.text_group_members_count);
        groupMembersRecycler = (RecyclerView) fragmentView.findViewById(R.id.recycler_room_contacts_container);
        leaveGroupButton = (Button) fragmentView.findViewById(R.id.button_leave_chat);
        loadingProgressFrame = (FrameLayout) fragmentView.findViewById(R.id.frame_page_loading);
        groupMembersShowAllText = (TextView) fragmentView.findViewById(R.id.text_show_all_members);
        groupAdminTitle = (TextView) fragmentView.findViewById(R.id.text_group_admin_title);
        groupAdminProfileLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_admin_profile_layout);
        groupAdminLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_admin_layout);
    }

    private void setUiEventHandlers() {
        // Swaps the underline between the accent color while the field has focus and the default
        // color otherwise; both use the same highlight height.
        groupNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    groupNameEditText.setBackground(createEditTextHighlightBackground(navigationActor.getAccentColor(), getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                } else {
                    groupNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                }
            }
        });
        groupNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit re-runs checkSaveButton, so the save item tracks whether either field
            // differs from the stored value.
            @Override
            public void afterTextChanged(Editable s) {
                checkSaveButton();
            }
        });
        channelSubtitleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    channelSubtitleEditText.setBackground(createEditTextHighlightBackground(navigationActor.getAccentColor(), getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                } else {
                    channelSubtitleEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                }
            }
        });
        channelSubtitleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSaveButton();
            }
        });
        groupPrivacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The comparison ignores calls where the switch already matches the room. This
                // covers setChecked from setUiValues and also the rollback below, which fires this
                // listener again but then finds the states equal and stops.
                if (navigationActor.getCurrentRoom().isPublic() != isChecked) {
                    // Change group privacy, if unsuccessful, restore previous state
                    if(!navigationActor.setGroupPrivacy(isChecked)) { groupPrivacySwitch.setChecked(!isChecked); }
                }
            }
        });
        groupNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same guard as the privacy switch: only a real difference from the stored
                // notification flag reaches the actor, and a failed change flips the switch back.
                if (navigationActor.getCurrentRoom().getMessengerRoomItem().isNotifications() != isChecked) {
                    // Change notifications, if unsuccessful, restore previous state
                    if(!navigationActor.setRoomNotifications(isChecked)) { groupNotificationSwitch.setChecked(!isChecked); }
                }
            }
        });
        leaveGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving asks for confirmation first; leaveRoom runs only from the dialog's
                // positive button, whose label is the literal OK.
                showDialog(navigationActor.getActorLocalizedString(LOCALIZATION_EXIT_CONFIRM_MESSAGE),
                        "OK",
                        new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                navigationActor.leaveRoom();
                            }
                        });
            }
        });
        groupAdminProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contacts page for the room owner, resolved from the owner id through
                // the profile cache.
                ContactsPageActor.navigate(navigationActor.getNavigationController(), UserProfileManager.getInstance().getUserProfile(navigationActor.getCurrentRoom().getMessengerRoomItem().getOwnerId()));
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        int globalLayoutCount = 0;
        private Timer showRecyclerTimer;
        @Override
        public void onGlobalLayout() {
            if(groupMembersRecycler.isAttachedToWindow()) {
                if(globalLayoutCount == 0) {
                    globalLayoutCount++;
                    showRecyclerTimer = new Timer();
                    showRecyclerTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    showRecyclerTimer.cancel();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingProgressFrame.setVisibility(View.GONE);
                                            groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                        }
                                    });

                                }
                            }, 3000);
                } else {
                    showRecyclerTimer.cancel();
                    loadingProgressFrame.setVisibility(View.GONE);
                    groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            } else {
                groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }
    };

    private void setUiValues() {
        // Without a room nothing is filled in and the loading overlay stays visible.
        if (navigationActor.getCurrentRoom() == null) {return;}

        MessengerRoom currentRoom = navigationActor.getCurrentRoom();

        // Notifications enabling
        groupNotificationLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_NOTIFICATIONS_CHECKBOX, LOCALIZATION_TITLE));
        groupNotificationDescription.setText(navigationActor.getActorLocalizedString(LOCALIZATION_NOTIFICATIONS_CHECKBOX, LOCALIZATION_SUBTITLE));
        // Setting the switch here does not call the actor, because the change listener sees the
        // value equals the room's stored flag.
        groupNotificationSwitch.setChecked(currentRoom.getMessengerRoomItem().isNotifications());
        groupNotificationLayout.setVisibility(View.VISIBLE);

        // Group admin and members
        groupAdminTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ADMIN_TITLE));
        groupMembersTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_MEMBERS_TITLE));

        groupMembersShowAllText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY));
        groupMembersShowAllText.setTextColor(navigationActor.getAccentColor());

        // A fresh adapter with an empty list replaces any previous one; showRoomMembers then
        // attaches it and fills it.
        groupMembersRecyclerAdapter = new MessengerGroupMembersRecyclerAdapter(getCurrentActivity(),
                new LinkedList<UserProfileItem>(), this);

        showRoomMembers(currentRoom);

        // Must follow adapter creation, because it reads and sets the adapter's add-member button.
        updateMembersCount();

        groupMembersLayout.setVisibility(View.VISIBLE);
        leaveGroupButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_EXIT_BUTTON_TITLE));
        // Three layouts are used: group rooms get an editable title and a privacy switch, channels
        // get a title and subtitle with subscriber wording, and any other room type hides all
        // group-only sections.
        if(navigationActor.isGroupRoom()) {
            // Room title
            groupNameEditText.setText(currentRoom.getMessengerRoomItem().getTitle());
            groupNameViewText.setText(currentRoom.getMessengerRoomItem().getTitle());
            groupNameLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_TITLE));
            groupNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_PLACEHOLDER));
            groupPrivacyLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PUBLIC_ROOM_CHECKBOX, LOCALIZATION_TITLE));
            groupPrivacyDescription.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PUBLIC_ROOM_CHECKBOX, LOCALIZATION_SUBTITLE));
            // Owners get editable fields, the page title and the save menu item; other users see
            // the same title as plain text and a disabled privacy switch.
            if(navigationActor.isGroupOwner()) {
                groupNameEditText.setEnabled(true);
                groupNameEditText.setFocusable(true);
                groupNameEditText.setFocusableInTouchMode(true);
                groupNameLayout.setVisibility(View.VISIBLE);
                groupNameViewText.setVisibility(View.GONE);
                setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
                groupNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                groupPrivacySwitch.setEnabled(true);
                toolbarTitle = navigationActor.getActorLocalizedString(LOCALIZATION_TITLE);
                setToolbarTitle();
                showMenuButton();
            } else {
                groupNameEditText.setEnabled(false);
                groupNameEditText.setFocusable(false);
                groupNameEditText.setFocusableInTouchMode(false);
                groupNameLayout.setVisibility(View.GONE);
                groupNameViewText.setVisibility(View.VISIBLE);
                groupPrivacySwitch.setEnabled(false);
            }
            groupPrivacySwitch.setChecked(currentRoom.isPublic());
            groupPrivacyLayout.setVisibility(View.VISIBLE);
            // Only current members are offered the leave button.
            if (navigationActor.getCurrentRoom().getMessengerRoomItem().isMember()) {
                leaveGroupButton.setVisibility(View.VISIBLE);
            } else {
                leaveGroupButton.setVisibility(View.GONE);
            }
            groupMembersCount.setVisibility(View.VISIBLE);
        } else if (navigationActor.isChannel()){
            // Channel title and description
            groupNameEditText.setText(currentRoom.getMessengerRoomItem().getTitle());
            groupNameViewText.setText(currentRoom.getMessengerRoomItem().getTitle());
            channelSubtitleViewText.setText(currentRoom.getMessengerRoomItem().getSubtitle());
            channelSubtitleEditText.setText(currentRoom.getMessengerRoomItem().getSubtitle());
            groupNameLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_TITLE));
            groupNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_PLACEHOLDER));
            // The subtitle label and hint reuse the new-channel screen's description field strings
            // instead of this actor's keys.
            channelSubtitleLabel.setText(navigationActor.getClassLocalizedString(MessengerNewChannelActor.class, "DescField", LOCALIZATION_TITLE));
            channelSubtitleEditText.setHint(navigationActor.getClassLocalizedString(MessengerNewChannelActor.class, "DescField", LOCALIZATION_PLACEHOLDER));
            groupMembersTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SUBSCRIBERS_TITLE));
            if(navigationActor.isGroupOwner()) {
                groupNameEditText.setEnabled(true);
                groupNameEditText.setFocusable(true);
                groupNameEditText.setFocusableInTouchMode(true);
                groupNameLayout.setVisibility(View.VISIBLE);
                groupNameViewText.setVisibility(View.GONE);
                setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
                groupNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));

                channelSubtitleEditText.setEnabled(true);
                channelSubtitleEditText.setFocusable(true);
                channelSubtitleEditText.setFocusableInTouchMode(true);
                channelSubtitleEditText.setVisibility(View.VISIBLE);
                channelSubtitleViewText.setVisibility(View.GONE);
                setEditTextColors(channelSubtitleEditText, navigationActor.getAccentColor());
                channelSubtitleEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor, getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                // A channel owner does not see the notifications option at all.
                groupNotificationLayout.setVisibility(View.GONE);
                toolbarTitle = navigationActor.getActorLocalizedString(LOCALIZATION_TITLE);
                setToolbarTitle();
                showMenuButton();
            } else {
                groupNameLayout.setVisibility(View.GONE);
                groupNameViewText.setVisibility(View.VISIBLE);
                channelSubtitleLabel.setVisibility(View.GONE);
                channelSubtitleEditText.setVisibility(View.GONE);
                // A null or empty subtitle hides the read-only subtitle text, so no blank row is
                // shown.
                if(currentRoom.getMessengerRoomItem().getSubtitle() == null || currentRoom.getMessengerRoomItem().getSubtitle().isEmpty()) {
                    channelSubtitleViewText.setVisibility(View.GONE);
                } else {
                    channelSubtitleViewText.setVisibility(View.VISIBLE);
                }
                groupNameEditText.setEnabled(false);
                groupNameEditText.setFocusable(false);
                groupNameEditText.setFocusableInTouchMode(false);
                channelSubtitleEditText.setEnabled(false);
                channelSubtitleEditText.setFocusable(false);
                channelSubtitleEditText.setFocusableInTouchMode(false);
            }
            channelSubtitleLayout.setVisibility(View.VISIBLE);
            groupPrivacyLayout.setVisibility(View.GONE);
            if (navigationActor.getCurrentRoom().getMessengerRoomItem().isMember()) {
                leaveGroupButton.setVisibility(View.VISIBLE);
            } else {
                leaveGroupButton.setVisibility(View.GONE);
            }
            groupMembersCount.setVisibility(View.VISIBLE);
        } else {
            // For rooms that are neither groups nor channels, only notifications, admin and
            // members remain visible, and no member count is shown.
            groupNameLayout.setVisibility(View.GONE);
            groupPrivacyLayout.setVisibility(View.GONE);
            channelSubtitleLayout.setVisibility(View.GONE);
            leaveGroupButton.setVisibility(View.GONE);
            groupMembersCount.setVisibility(View.GONE);
        }

        // Page loaded
        loadingProgressFrame.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread because it is also called from background closures, such as member
     * removal from the full catalog.
     */
    private void showRoomMembers(final MessengerRoom currentRoom) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupMembersRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                groupMembersRecycler.setAdapter(groupMembersRecyclerAdapter);
                groupMembersRecycler.setNestedScrollingEnabled(false);
                // More than five members shows a preview of the first four plus a show-all link.
                // Five or fewer shows all of them with the link hidden. For example, 7 members
                // shows ids 1–4 (minus the owner, if among them) plus show-all, while 5 members
                // shows all five. With no members, no items are set.
                if (!navigationActor.getMembers().isEmpty()) {
                    if (navigationActor.getMembers().size() > 5) {
                        groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(currentRoom, 4));
                        groupMembersShowAllText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Building the full list fetches every member profile, so it runs
                                // on a background thread behind the loading overlay.
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                                // Load all contacts in background and open catalog page
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<UserProfileItem> userProfileItems = getMemberUserProfileItems(currentRoom, null);

                                        final JsonObject configurationParamsJson = new JsonObject();
                                        // These settings travel to the catalog actor as a JSON
                                        // parameter string; the title switches to subscriber
                                        // wording for channels.
                                        configurationParamsJson.addProperty("showPreloadedItems", true);
                                        configurationParamsJson.addProperty("title", isChannel() ? navigationActor.getActorLocalizedString(LOCALIZATION_SUBSCRIBERS_TITLE) : navigationActor.getActorLocalizedString(LOCALIZATION_MEMBERS_TITLE));


                                        // This local variable shadows the field, which is why the
                                        // field is reached through
                                        // MessengerRoomPageActorView.this.navigationActor below.
                                        BaseNavigationActor navigationActor;
                                        // Owners get a members catalog that can remove people and
                                        // carries the room id; others get a plain contacts
                                        // catalog.
                                        if(isGroupOwner()) {
                                            configurationParamsJson.addProperty("roomId", MessengerRoomPageActorView.this.navigationActor.getCurrentRoom().getMessengerRoomItem().getId());
                                            navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration(){{
                                                setName(RoomMembersCatalogActor.class.getSimpleName());
                                                setParamsString(configurationParamsJson.toString());
                                            }});
                                            ((RoomMembersCatalogActor)navigationActor).setOnMemberRemovedClosure(new ExecuteWithParamOnViewClosure<UserProfileItem>() {
                                                @Override
                                                public void execute(@Nullable UserProfileItem userProfileItem) {
                                                    MessengerRoomPageActorView.this.navigationActor.getMembers().remove(userProfileItem.getUserId());
                                                    // Keeps this page in step with removals made in the
                                                    // catalog, using the same rule as removeGroupMember:
                                                    // drop one row while the full list is already shown,
                                                    // otherwise rebuild the preview.
                                                    if(MessengerRoomPageActorView.this.navigationActor.getMembers().size() <= 5 && groupMembersShowAllText.getVisibility() == View.GONE) {
                                                        groupMembersRecyclerAdapter.removeItem(userProfileItem);
                                                    } else {
                                                        showRoomMembers(MessengerRoomPageActorView.this.navigationActor.getCurrentRoom());
                                                    }
                                                    updateMembersCount();
                                                }
                                            });
                                        } else {
                                            navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration(){{
                                                setName(ContactsCatalogActor.class.getSimpleName());
                                                setParamsString(configurationParamsJson.toString());
                                            }});
                                        }

                                        // The already loaded profiles are handed over, after
                                        // ContactsCatalogActor's filter, so the catalog can show
                                        // them without reloading.
                                        if(userProfileItems != null) { ((BaseCatalogActor)navigationActor).setPreloadedItems(ContactsCatalogActor.filterLoadedItems(userProfileItems)); }
                                        MessengerRoomPageActorView.this.navigationActor.getNavigationController().navigateTo(navigationActor);
                                        // The overlay is hidden on the UI thread after navigation
                                        // has been requested from the background thread.
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingProgressFrame.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            }

                        });
                        groupMembersShowAllText.setVisibility(View.VISIBLE);
                    } else {
                        groupMembersShowAllText.setVisibility(View.GONE);
                        groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(currentRoom, null));
                    }
                } else {
                    groupMembersShowAllText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a two-button confirmation dialog from a custom layout, with both buttons tinted in
     * the accent color. The positive button dismisses first and then runs the supplied closure;
     * the negative button only dismisses.
     */
    public void showDialog(@Nonnull String message, @Nonnull String positiveButtonText, @Nonnull final ExecuteOnViewClosure onPositiveButtonClick) {
        View additionalView = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final TextView messageText = (TextView) additionalView.findViewById(R.id.text_user_profile_logout_dialog_message);
        TextView negativeText = (TextView) additionalView.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        TextView positiveText = (TextView) additionalView.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
        RelativeLayout negativeButton = (RelativeLayout) additionalView.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        RelativeLayout positiveButton = (RelativeLayout) additionalView.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        messageText.setText(message);
        positiveText.setText(positiveButtonText);
        positiveText.setTextColor(navigationActor.getAccentColor());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onPositiveButtonClick.execute();
            }
        });
        // The close label comes from the core localization table, not this actor's table.
        negativeText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
        negativeText.setTextColor(navigationActor.getAccentColor());
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setView(additionalView);
        dialogBuilder.create();
        // show() both creates and displays the dialog; the result is kept in the field used by the
        // button listeners.
        dialog = dialogBuilder.show();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // A fixed literal is returned for every room type, unlike the other page texts, which come
        // from localization keys.
        return "Профиль диалога";
    }

    /**
     * Shows the member count: for groups the count and the group limit, such as 3 members with a
     * limit of 10 giving 3/10; for channels just 3; for other rooms an empty string.
     */
    public void updateMembersCount() {
        final String finalMemberCount;
        int membersCount = navigationActor.getMembers().size();
        String memberCount = "";

        if(navigationActor.isGroupRoom()) {
            memberCount = membersCount + "/" + MessengerManager.getInstance().getMaxUsersInGroup();
        } else if (navigationActor.isChannel()) {
            memberCount = String.valueOf(membersCount);
        }
        finalMemberCount = memberCount;
        // Posting to the view's queue applies the text on the UI thread even when this is called
        // from a background closure.
        groupMembersCount.post(new Runnable() {
            @Override
            public void run() {
                groupMembersCount.setText(finalMemberCount);
            }
        });

        // A group owner sees the add button only while the group has room left. For example, with
        // a limit of 10, 9 members shows it and 10 hides it. A channel owner always sees it.
        if(navigationActor.isGroupRoom() && navigationActor.isGroupOwner()) {
            if(membersCount < MessengerManager.getInstance().getMaxUsersInGroup() && !groupMembersRecyclerAdapter.getShowAddMemberButton()) {
                groupMembersRecyclerAdapter.setShowAddMemberButton(true);
            } else if (membersCount >= MessengerManager.getInstance().getMaxUsersInGroup() && groupMembersRecyclerAdapter.getShowAddMemberButton()) {
                groupMembersRecyclerAdapter.setShowAddMemberButton(false);
            }
        } else if (navigationActor.isChannel() && navigationActor.isGroupOwner()) {
            groupMembersRecyclerAdapter.setShowAddMemberButton(true);
        }
    }

    /**
     * Opens a member picker with the current member ids and the room's group id. The closure
     * receives the chosen user id, or null if none was chosen.
     */
    public void addMembersClick() {
        MessengerSelectRoomMemberActor selectRoomMemberActor = new MessengerSelectRoomMemberActor(
            navigationActor.getActorLocalizedString(navigationActor.isChannel() ? LOCALIZATION_NEW_SUBSCRIBER_TITLE : LOCALIZATION_NEW_MEMBER_TITLE),
            navigationActor.getMembers(),
            navigationActor.getCurrentRoom().getMessengerRoomItem().getGroupId(),
            new ExecuteWithParamOnViewClosure<Integer>() {
                @Override
                public void execute(@Nullable Integer addedUserProfileId) {
                    if(addedUserProfileId != null) {
                        // The UI is only touched if the actor reports that the member was added.
                        if (navigationActor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.ADD, addedUserProfileId)) {
                            // With five or fewer members, the whole preview is reloaded, up to
                            // five. If show-all is already visible, the last preview row is
                            // replaced by the new member at the top, so the preview length stays
                            // the same. Otherwise, such as going from 5 to 6 members,
                            // showRoomMembers switches to the four-item preview with show-all.
                            if(navigationActor.getMembers().size() <= 5) {
                                // Update UI directly
                                groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(navigationActor.getCurrentRoom(), 5));
                            } else if(groupMembersShowAllText.getVisibility() == View.VISIBLE) {
                                final UserProfileItem newUserProfile = UserProfileManager.getInstance().getUserProfile(addedUserProfileId);
                                // Update UI directly
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        groupMembersRecyclerAdapter.removeLastItem();
                                        groupMembersRecyclerAdapter.addToTopPosition(newUserProfile);
                                    }
                                });
                            }else {
                                showRoomMembers(navigationActor.getCurrentRoom());
                            }
                            // Update users groups count text
                            updateMembersCount();
                            // Returns from the picker to this page after a successful add.
                            navigationActor.getNavigationController().navigateBack();
                        }
                    }
                }
            });
        // The picker actor is built directly in code, so it is initialized here with a null
        // configuration and empty parameters before navigation.
        NavigationActorUtils.initActor(null, selectRoomMemberActor, "");
        navigationActor.getNavigationController().navigateTo(selectRoomMemberActor);
    }

    /**
     * Delegates to the actor; the members adapter holds this view and can use these to decide what
     * to show.
     */
    public boolean isGroupOwner() { return navigationActor.isGroupOwner(); }

    public boolean isGroupRoom() { return navigationActor.isGroupRoom(); }

    public boolean isChannel() { return navigationActor.isChannel(); }

    /**
     * Asks the actor to remove the member; the UI changes only on success, and the actor's result
     * is returned to the caller.
     */
    public boolean removeGroupMember(@Nonnull final UserProfileItem userProfileItem) {
        boolean result = navigationActor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.REMOVE, userProfileItem.getUserId());
        if(result) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While the full list is shown (five or fewer members, no show-all), the
                    // single row is removed in place. Otherwise the preview is rebuilt; for
                    // example, going from 6 to 5 members rebuilds it with everyone and hides
                    // show-all.
                    if(navigationActor.getMembers().size() <= 5 && groupMembersShowAllText.getVisibility() == View.GONE) {
                        groupMembersRecyclerAdapter.removeItem(userProfileItem);
                    } else {
                        showRoomMembers(navigationActor.getCurrentRoom());
                    }
                    updateMembersCount();
                }
            });
        }
        return result;
    }

    /**
     * Detaches the room-checked callback so the actor no longer calls into this view;
     * setNavigationActorClosures attaches it again.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnRoomCheckedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnRoomCheckedClosure(onRoomCheckedClosure);
    }

    private void showMenuButton() {
        // The save item is shown only to the owner, and only for groups and channels; for other
        // rooms its visibility is left as inflated.
        if(appbarMenu != null && (navigationActor.isGroupRoom() || navigationActor.isChannel())) {
            MenuItem menuItem = appbarMenu.findItem(R.id.menu_group_title_save);
            if(menuItem != null) {
                menuItem.setVisible(navigationActor.isGroupOwner());
            }
        }
    }

    private void checkSaveButton() {
        // && binds tighter than ||, so save is enabled when the title is non-empty and differs
        // from the stored title, or the subtitle is non-empty and differs from the stored
        // subtitle. For example, title Team stored as Team with an empty subtitle keeps save
        // disabled.
        if (groupNameEditText.getText().length() > 0 && !groupNameEditText.getText().toString().equals(navigationActor.getCurrentRoom().getMessengerRoomItem().getTitle())
            || channelSubtitleEditText.getText().length() > 0 && !channelSubtitleEditText.getText().toString().equals(navigationActor.getCurrentRoom().getMessengerRoomItem().getSubtitle())) {
            enableSaveMenuButton(true);
        } else { enableSaveMenuButton(false); }
    }

    /**
     * Fills the separate administrator row from the owner's profile; it is called from a posted
     * runnable, so it returns early once the fragment is no longer added.
     */
    public void setRoomAdminUiValues(final UserProfileItem userProfileItem) {
        if(!isAdded()) { return; }

        SimpleDraweeView userIcon = (SimpleDraweeView) groupAdminProfileLayout.findViewById(R.id.image_user_profile_icon);
        TextView userNames = (TextView) groupAdminProfileLayout.findViewById(R.id.user_profile_names);
        TextView userWorks = (TextView) groupAdminProfileLayout.findViewById(R.id.user_profile_works);
        View layoutRemoveFromMembers = groupAdminProfileLayout.findViewById(R.id.layout_remove_from_members);
        RelativeLayout userStatusIconLayout = (RelativeLayout) groupAdminProfileLayout.findViewById(R.id.relative_user_profile_status_icon_layout);

        // The generated icon serves as both placeholder and failure image, so a missing or broken
        // photo still shows something.
        BitmapDrawable generatedUserProfileIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(groupAdminProfileLayout, userProfileItem, getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size), getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));
        userIcon.getHierarchy().setPlaceholderImage(generatedUserProfileIcon, ScalingUtils.ScaleType.FIT_CENTER);
        userIcon.getHierarchy().setFailureImage(generatedUserProfileIcon, ScalingUtils.ScaleType.FIT_CENTER);
        Uri userPicUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfileItem, getResources().getDimensionPixelSize(R.dimen.loading_small_user_avatar_size));

        if(userPicUri != null) {
            userIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            userIcon.setImageURI(userPicUri);
        } else {
            // With no photo URI, an empty URI clears any earlier image and leaves the generated
            // placeholder showing.
            userIcon.setImageURI("");
        }

        // Check if status should be displayed
        if(UserProfileManager.getInstance().isActivityIndicatorEnabled() && userProfileItem.getUserId() != null && UserProfileManager.getInstance().getUserActivityDateFromCache(userProfileItem.getUserId()) != null) {
            // Set status icon layout background
            final GradientDrawable backgroundShape = (GradientDrawable) userStatusIconLayout.getBackground().getCurrent();
            backgroundShape.setColor(getAccentColor());
            backgroundShape.setStroke(getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width), Color.WHITE);
            userStatusIconLayout.setVisibility(View.VISIBLE);
        } else {
            userStatusIconLayout.setVisibility(View.GONE);
        }


        userNames.setText(userProfileItem.getNameText());

        // Joins company and position with a comma when both exist. For example, company Sales and
        // position Manager give Sales, Manager; a null company with position Manager gives
        // Manager; if both are null the line is hidden.
        StringBuilder userWorksText = new StringBuilder();
        if(userProfileItem.getCompany() != null) {
            userWorksText.append(userProfileItem.getCompany());
        }
        if(userProfileItem.getPosition() != null) {
            if(userWorksText.length() > 0) { userWorksText.append(", "); }
            userWorksText.append(userProfileItem.getPosition());
        }

        if(userWorksText.length() > 0) {
            userWorks.setVisibility(View.VISIBLE);
            userWorks.setText(userWorksText.toString());
        } else {
            userWorks.setVisibility(View.GONE);
        }

        // The remove control from the shared profile row layout is hidden, so the administrator
        // cannot be removed from this row.
        layoutRemoveFromMembers.setVisibility(View.GONE);

        groupAdminLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Besides toggling enabled, this dims the icon: alpha 255 is fully opaque and 137 is about 54
     * percent. mutate() keeps the alpha change from spreading to other drawables that share the
     * same icon state.
     */
    private void enableSaveMenuButton(boolean enable) {
            if (appbarMenu != null) {
                MenuItem menuSaveItem = appbarMenu.findItem(R.id.menu_group_title_save);
                if (menuSaveItem == null) return;
                if (enable) {
                    menuSaveItem.setEnabled(true);
                    Drawable icon = (Drawable) menuSaveItem.getIcon();
                    icon.mutate();
                    icon.setAlpha(255);
                } else {
                    menuSaveItem.setEnabled(false);
                    Drawable icon = (Drawable) menuSaveItem.getIcon();
                    icon.mutate();
                    icon.setAlpha(137);
                }
            }
    }

    /**
     * Turns the actor's member ids into profiles for display. It returns null when there are no
     * members, and a null or non-positive maxItemsCount means no limit. For example, 7 ids with a
     * maximum of 4 fetch only the first four profiles.
     */
    @Nullable
    private List<UserProfileItem> getMemberUserProfileItems(final MessengerRoom messengerRoom, @Nullable Integer maxItemsCount) {
        if(navigationActor.getMembers().isEmpty()) { return null; }

        // Works on a copy so that trimming and removing ids never changes the actor's member
        // collection.
        List<Integer> memberProfileIds = new LinkedList<>(navigationActor.getMembers());
        if(maxItemsCount != null && maxItemsCount > 0) { memberProfileIds = memberProfileIds.subList(0, maxItemsCount > memberProfileIds.size() ? memberProfileIds.size() : maxItemsCount); }

        List<UserProfileItem> userProfileItems = UserProfileManager.getInstance().getUserProfiles(memberProfileIds.toArray(new Integer[memberProfileIds.size()]));

        // For any room type other than direct, the owner is removed from the returned list and
        // drawn in the administrator row on the UI thread.
        if(messengerRoom.getMessengerRoomItem().getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.direct) {
            final int ownerIndexInItems = IterableUtils.indexOf(userProfileItems, new Predicate<UserProfileItem>() {
                @Override
                public boolean evaluate(UserProfileItem userProfileItem) {
                    return userProfileItem != null && userProfileItem.getUserId() != null && messengerRoom.getMessengerRoomItem() != null && userProfileItem.getUserId().equals(messengerRoom.getMessengerRoomItem().getOwnerId());
                }
            });
            if(ownerIndexInItems >= 0) {
                final UserProfileItem ownerUserProfile = userProfileItems.get(ownerIndexInItems);
                // Owner is shown separately as administrator, not among members
                userProfileItems.remove(ownerIndexInItems);
                memberProfileIds.remove(ownerUserProfile.getUserId());
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRoomAdminUiValues(ownerUserProfile);
                    }
                });
            }
        }
        // Prepare members
        // Remove all loaded profiles from ids list
        for(UserProfileItem userProfileItem : userProfileItems) {
            memberProfileIds.remove(userProfileItem.getUserId());
        }
        // If not loaded profiles found
        if(!memberProfileIds.isEmpty()) {
            // Each missing member gets a placeholder profile with only its user id and an empty
            // id, added after the loaded ones, so the displayed count still matches.
            for (Integer userId : memberProfileIds) {
                UserProfileItem userProfileItem = new UserProfileItem();
                userProfileItem.setUserId(userId);
                userProfileItem.setId("");
                userProfileItems.add(userProfileItem);
            }
        }
        return userProfileItems;
    }

    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

    /**
     * Called by the actor once the room check completes. The UI work is posted to the main thread,
     * then the values are filled in and the owner-only menu item is updated.
     */
    private ExecuteOnViewClosure onRoomCheckedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUiValues();
                    showMenuButton();
                }
            });
        }
    };
}
