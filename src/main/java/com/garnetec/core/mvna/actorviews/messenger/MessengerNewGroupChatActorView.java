/*
 * Lists contacts through the base catalog machinery, and a tap toggles a contact in groupMembers.
 * The picked names appear in a title line and, together with a non-empty name, decide whether the
 * save menu item is enabled. Saving runs on a background thread. It sends a creation request with
 * the picked ids plus the current user's, parses the returned room, adds the members through
 * MessengerRoomManager and asks the actor to open the room. On a failure it re-enables saving and
 * hides the stack loading. The spinner follows the actor's showLoading observable through a
 * callback added in onCreateView and removed in onDestroyView.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.databinding.Observable;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewGroupChatActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates a group room: its name, whether anyone may join it, and the members picked from the
 * contacts (at most the messenger's group size). Saving creates the room, adds the members and
 * opens the room, like the new-channel screen.
 */
public class MessengerNewGroupChatActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewGroupChatActor> {

    /**
     * Tag for logging failed creation requests.
     */
    private static final String TAG = MessengerNewGroupChatActorView.class.getSimpleName();
    /**
     * Alpha of the save icon while saving is not possible.
     */
    private static final int DISABLED_ICON_ALPHA = 137;

    private TextView groupNameLabel;
    private EditText groupNameEditText;
    private TextView groupPrivacyLabel;
    private SwitchCompat groupPrivacySwitch;
    private TextView groupMembersText;
    /**
     * Underline colour of the name field while it is unfocused; the focused underline uses the
     * accent colour.
     */
    private int defaultHighlightColor;

    /**
     * Picked members in the order they were picked: user id to display name.
     */
    private final Map<Integer, String> groupMembers = new LinkedHashMap<>();

    /**
     * Kept so onDestroyView can remove exactly this callback.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    public MessengerNewGroupChatActorView() {
        // Field initializers run before the constructor body, so onUserItemsLoadedClosure is
        // already set when the base class's closure is pointed at it.
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_new_group_chat_actor, container, false);

        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();

        // Visible until the first page arrives or the actor's showLoading turns false.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(final Observable observable, final int i) {
                // Property changes can arrive on any thread, so the visibility change is posted to
                // the UI thread.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        navigationActor.loadItems(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the callback stops the actor from touching the views after they are destroyed.
        navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull final View view) {
        super.getUiVariables(view);
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mngca_name_highlight_color, null);
        groupNameLabel = (TextView) view.findViewById(R.id.text_group_name_label);
        groupNameEditText = (EditText) view.findViewById(R.id.edit_text_group_name);
        groupPrivacyLabel = (TextView) view.findViewById(R.id.text_group_privacy_label);
        groupPrivacySwitch = (SwitchCompat) view.findViewById(R.id.switch_group_privacy);
        groupMembersText = (TextView) view.findViewById(R.id.text_group_members_title);
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-checks the save rule; null means no override.
                changeSaveButton(null);
            }
        });
        groupNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The underline takes the accent colour while focused and the default colour
                // otherwise.
                groupNameEditText.setBackground(createEditTextHighlightBackground(hasFocus ? navigationActor.getAccentColor() : defaultHighlightColor,
                        getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
            }
        });
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        groupNameLabel.setText(navigationActor.getActorLocalizedString(MessengerNewGroupChatActor.LOCALIZATION_ROOM_TITLE_FIELD,
                MessengerNewGroupChatActor.LOCALIZATION_TITLE));
        groupNameEditText.setHint(navigationActor.getActorLocalizedString(MessengerNewGroupChatActor.LOCALIZATION_ROOM_TITLE_FIELD,
                MessengerNewGroupChatActor.LOCALIZATION_PLACEHOLDER));
        setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
        groupNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
        groupPrivacyLabel.setText(navigationActor.getActorLocalizedString(MessengerNewGroupChatActor.LOCALIZATION_PUBLIC_ROOM_CHECKBOX));
        updateMembersView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // Stored so changeSaveButton can find the save item outside dialog mode.
        appbarMenu = menu;
        menu.clear();
        // In dialog mode the menu is inflated into the internal toolbar, its clicks go through
        // onOptionsItemSelected, and menu is reassigned so the lines below configure that toolbar
        // menu.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_create_new_group_chat);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return onOptionsItemSelected(menuItem);
                }
            });
            menu = internalToolbar.getMenu();
        } else {
            inflater.inflate(R.menu.menu_create_new_group_chat, menu);
        }
        menu.findItem(R.id.menu_base_catalog_search).setVisible(navigationActor.isSearchEnabled());
        Drawable searchIcon = menu.findItem(R.id.menu_base_catalog_search).getIcon();
        if (searchIcon != null) {
            searchIcon.mutate();
            searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
        MenuItem saveItem = menu.findItem(R.id.menu_create_new_group_chat_save);
        // Save starts disabled and dimmed; changeSaveButton enables it once a name and a member
        // are present.
        saveItem.setEnabled(false);
        saveItem.getIcon().mutate().setAlpha(DISABLED_ICON_ALPHA);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_create_new_group_chat_save) {
            // The network request runs off the UI thread; the click is consumed at once.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    saveGroupRoom();
                }
            });
            return true;
        }
        if (item.getItemId() == android.R.id.home && isDialogMode()) {
            // Dismissing does not return early: the item still reaches super.
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter<UserProfileItem, MessengerNewGroupChatActorView> adapter =
                new BaseCatalogRecyclerAdapter<>(UserProfileItem.class, R.layout.partial_new_group_chat_contact_catalog_item);
        // Rows get this view as their parent model.
        adapter.setItemsParentModel(this);
        catalogRecyclerAdapter = adapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

    public boolean isGroupMember(final UserProfileItem userProfileItem) {
        // Membership is looked up by user id, not by the item instance.
        return groupMembers.containsKey(userProfileItem.getUserId());
    }

    /**
     * Picks or drops the tapped contact; a contact beyond the group size is not picked.
     */
    public void onMemberClick(final View view, final UserProfileItem userProfileItem) {
        boolean member;
        // A tap toggles the contact. A picked contact is removed; an unpicked one is added only
        // below getMaxUsersInGroup. With a limit of 10 and 10 picked, tapping a new contact
        // changes nothing, but tapping a picked one still removes it.
        if (groupMembers.containsKey(userProfileItem.getUserId())) {
            // Changes are synchronized on the map because saveGroupRoom copies its keys on a
            // background thread.
            synchronized (groupMembers) { groupMembers.remove(userProfileItem.getUserId()); }
            member = false;
        } else if (groupMembers.size() < MessengerManager.getInstance().getMaxUsersInGroup()) {
            synchronized (groupMembers) { groupMembers.put(userProfileItem.getUserId(), userProfileItem.getNameText()); }
            member = true;
        } else {
            return;
        }
        // The icon on the tapped row is updated directly, without rebinding the row.
        setGroupMemberStateIcon(view, member);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMembersView();
            }
        });
    }

    private void setGroupMemberStateIcon(final View view, final boolean isGroupMember) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView addToGroupImage = (ImageView) view.findViewById(R.id.image_add_to_group);
                // A row without the checkbox image is left unchanged.
                if (addToGroupImage == null) return;
                Drawable drawable = ContextCompat.getDrawable(getCurrentActivity(),
                        isGroupMember ? R.drawable.ic_mngca_checkbox_on : R.drawable.ic_mngca_checkbox_off);
                if (isGroupMember) {
                    // Only the checked icon is tinted with the accent colour.
                    drawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
                }
                addToGroupImage.setImageDrawable(drawable);
            }
        });
    }

    private void updateMembersView() {
        String title = navigationActor.getActorLocalizedString(MessengerNewGroupChatActor.LOCALIZATION_SELECTED_MEMBERS_LIST);
        // Names follow the pick order of the LinkedHashMap: picking A then B shows the title, a
        // colon, then "A, B".
        groupMembersText.setText(groupMembers.isEmpty() ? title : title + ": " + TextUtils.join(", ", groupMembers.values()));
        changeSaveButton(null);
    }

    /**
     * The room is created with the picked members and the current user, last; then the members
     * are added and the room opens.
     */
    private void saveGroupRoom() {
        // saveGroupRoom runs off the UI thread, and a retry can run it again, so view changes are
        // posted. Passing false keeps save disabled until restoreSaveState.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                changeSaveButton(false);
                showStackLoading(true);
            }
        });

        final int[] userIds;
        synchronized (groupMembers) {
            // One extra slot holds the current user: picked ids 5 and 9 give [5, 9, current user
            // id].
            userIds = new int[groupMembers.size() + 1];
            int i = 0;
            for (Integer userId : groupMembers.keySet()) {
                userIds[i++] = userId;
            }
        }
        userIds[userIds.length - 1] = AuthenticationManager.getInstance().getUserId();
        // The switch on makes a public group; off makes a private group.
        MessengerRoomItem.MessengerRoomType type = groupPrivacySwitch.isChecked()
                ? MessengerRoomItem.MessengerRoomType.publicGroup : MessengerRoomItem.MessengerRoomType.privateGroup;

        // The name is sent as typed and the second argument as null; the request is kept so the
        // retry dialog can refer to it.
        final RestServiceRequest createRequest = GarnetecServiceClient.createMessengerRoomCreationRequest(
                groupNameEditText.getText().toString(), null, type, navigationActor.getGroupId(), userIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull final String tag, @Nonnull final RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    // The response is parsed with Gson; a null room restores the save state
                    // instead of opening anything.
                    final MessengerRoomItem room = new Gson().fromJson(result.getResponse(), MessengerRoomItem.class);
                    if (room != null) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same id array, including the current user, is passed to
                                // addRoomMembers on a further background thread; the room opens
                                // only if that returns true.
                                if (MessengerRoomManager.getInstance().addRoomMembers(room.getId(), userIds)) {
                                    navigationActor.openRoom(room.getId());
                                } else {
                                    restoreSaveState();
                                }
                            }
                        });
                    } else {
                        restoreSaveState();
                    }
                } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED
                        && result.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            saveGroupRoom();
                        }

                        @Override
                        public void onNegative() {
                            restoreSaveState();
                        }
                    }, createRequest, result);
                } else {
                    restoreSaveState();
                }
            }
        });
    }

    /**
     * Saving is re-enabled only if the name and members still allow it, and the stack loading is
     * hidden.
     */
    private void restoreSaveState() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSaveButton(null);
                showStackLoading(false);
            }
        });
    }

    private void showStackLoading(boolean show) {
        NavigationController navigationController = navigationActor.getNavigationController();
        // The indicator shows only when the controller is a StackNavigationActor; otherwise
        // nothing is displayed.
        if (navigationController instanceof StackNavigationActor) {
            ((StackNavigationActor) navigationController).showLoading(show);
        }
    }

    /**
     * Saving needs a name and at least one picked member; false disables it in any case.
     */
    private void changeSaveButton(@Nullable Boolean enable) {
        // Before any menu exists, the menu is null and the call does nothing, so edits made
        // earlier take effect only on the next change.
        Menu menu = isDialogMode() ? internalToolbar.getMenu() : appbarMenu;
        if (menu == null) return;
        MenuItem saveMenuItem = menu.findItem(R.id.menu_create_new_group_chat_save);
        if (saveMenuItem == null) return;
        // With name "x", one member and null, saving is enabled; with false it is disabled; with
        // an empty name or no members it is disabled whatever is passed.
        boolean enabled = groupNameEditText.getText().length() > 0 && !groupMembers.isEmpty() && (enable == null || enable);
        // The item is touched only when its state changes; 255 restores full opacity.
        if (saveMenuItem.isEnabled() != enabled) {
            saveMenuItem.setEnabled(enabled);
            saveMenuItem.getIcon().mutate().setAlpha(enabled ? 255 : DISABLED_ICON_ALPHA);
        }
    }

    /**
     * Each non-null page is appended. The loading row stays only when infinite scroll is on and
     * the page had exactly getLoadItemsCount items, so a short page ends paging. A null result on
     * an empty list during a search shows the not-found message. The spinner is hidden in every
     * case.
     */
    protected ExecuteWithParamOnViewClosure onUserItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final List<UserProfileItem> childItems) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childItems != null) {
                        catalogRecyclerAdapter.addChildItems(childItems);
                        searchNotFoundFrame.setVisibility(View.GONE);
                        catalogRecyclerAdapter.showLoading(navigationActor.isInfinityScrollEnabled()
                                && navigationActor.getLoadItemsCount() != null
                                && childItems.size() == navigationActor.getLoadItemsCount());
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else {
                        catalogRecyclerAdapter.showLoading(false);
                    }
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };
}
