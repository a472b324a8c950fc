/*
 * Builds the screen for creating a messenger channel: the user enters a name and a description,
 * picks contacts from a paged catalog, and taps save to create the room on the server.
 * onCreateView binds the views, wires the handlers and starts the first load, while the actor's
 * showLoading flag shows or hides a progress frame. Picked contacts live in an insertion-ordered
 * map whose put and remove refresh the save menu item, which is enabled only while the name is
 * non-empty. Saving runs on a background thread and posts UI changes to the main thread. It sends
 * a creation request with the picked ids plus the current user, then adds the members and opens
 * the room, or restores the save button on failure.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.databinding.Observable;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChannelActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/*
   Class: MessengerNewChannelActorView
*/

public class MessengerNewChannelActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewChannelActor> {

    /**
     * Log tag for the error logged when room creation fails with a code other than 401 or 404.
     */
    private static final String TAG = MessengerNewChannelActorView.class.getSimpleName();

    private RelativeLayout channelTitleLayout;
    private TextView channelNameLabel;
    private EditText channelNameEditText;
    private RelativeLayout channelSubtitleLayout;
    private TextView channelSubtitleLabel;
    private EditText channelSubtitleEditText;
    private TextView channelMemberList;
    private AppBarLayout appBarLayout;
    private View channelDividerLayout;
    private ImageView channelCatalogShadow;

    /**
     * Underline color for the edit texts when they are not focused. It is loaded once in
     * getUiVariables, before setUiValues and the focus listener read it.
     */
    private int defaultHighlightColor;

    /**
     * Kept so onDestroyView can unregister the same instance from the actor's showLoading
     * observable.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;


    public MessengerNewChannelActorView() {

        // Field initializers run before the constructor body, so onUserItemsLoadedClosure is
        // already built when it is handed to the base class here.
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }


    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // The order below matters: views must be bound before handlers and values touch them, and
        // the adapter must exist before any load result arrives.
        View view = inflater.inflate(R.layout.fragment_messenger_new_channel_chat_actor, container, false);

        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();

        // Shown until the first batch arrives; onUserItemsLoadedClosure hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);

        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(final Observable observable, final int i) {

                // The observable may fire from any thread, so the visibility change is posted to
                // the UI thread and reads the flag's current value there.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        // Registered before loadItems so a showLoading change made during the first load is not
        // missed.
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        // First load of the contact catalog. Results come back through onItemsLoadedClosure.
        navigationActor.loadItems(true);

        return view;
    }


    @Override
    public void onDestroyView() {

        // Unregistering stops the actor from calling into a destroyed view. The null check and
        // reset make a repeated call harmless.
        if (showLoadingCallback != null) {
            navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
            showLoadingCallback = null;
        }
        super.onDestroyView();
    }


    @Override
    protected void getUiVariables(@Nonnull final View view) {
        // The base class binds its own views first; the fields below belong only to this screen.
        super.getUiVariables(view);

        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mngca_name_highlight_color, null);

        channelTitleLayout = (RelativeLayout)view.findViewById(R.id.relative_channel_title_layout);
        channelNameLabel = (TextView)view.findViewById(R.id.text_channel_name_label);
        channelNameEditText = (EditText)view.findViewById(R.id.edit_text_channel_name);
        channelSubtitleLayout = (RelativeLayout)view.findViewById(R.id.relative_channel_subtitle_layout);
        channelSubtitleLabel = (TextView)view.findViewById(R.id.text_channel_subtitle_label);
        channelSubtitleEditText = (EditText)view.findViewById(R.id.edit_text_channel_subtitle);
        channelMemberList = (TextView)view.findViewById(R.id.text_channel_members_list);
        appBarLayout = (AppBarLayout)view.findViewById(R.id.app_bar_layout);
        channelDividerLayout = view.findViewById(R.id.image_channel_divider);
        channelCatalogShadow = (ImageView)view.findViewById(R.id.image_catalog_shadow);
    }


    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        channelNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }


            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }


            @Override
            public void afterTextChanged(final Editable editable) {

                // Any edit of the name re-evaluates the save item, since an empty name keeps save
                // disabled.
                changeSaveButton();
            }
        });

        channelNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {

                // Only the name field switches its underline to the accent color on focus; the
                // subtitle keeps the default underline set in setUiValues.
                if (hasFocus) {
                    channelNameEditText.setBackground(createEditTextHighlightBackground(navigationActor.getAccentColor(),
                            getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
                } else {
                    channelNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                            getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {

                // AppBarLayout reports zero when fully expanded and negative values while
                // collapsing, so the absolute value is the number of pixels scrolled away.
                int offset = Math.abs(verticalOffset);

                int groupNameMarginTop = getResources().getDimensionPixelSize(R.dimen.mngca_group_name_label_marginTop);
                int groupPrivacyMarginTop = getResources().getDimensionPixelSize(R.dimen.mngca_group_privacy_layout_marginTop);
                int groupDividerMarginTop = getResources().getDimensionPixelSize(R.dimen.mngca_group_divider_marginTop);

                // Each header row hides once the scroll passes its top margin, e.g. with a 40px
                // margin, offset 40 hides the title and 39 shows it again. Checking the current
                // visibility limits setVisibility to real transitions. INVISIBLE keeps the row's
                // space so the header does not reflow mid-scroll.
                if (offset >= groupNameMarginTop && channelTitleLayout.getVisibility() == View.VISIBLE) {
                    channelTitleLayout.setVisibility(View.INVISIBLE);
                } else if (offset < groupNameMarginTop && channelTitleLayout.getVisibility() == View.INVISIBLE) {
                    channelTitleLayout.setVisibility(View.VISIBLE);
                }

                if (offset >= groupPrivacyMarginTop && channelSubtitleLayout.getVisibility() == View.VISIBLE) {
                    channelSubtitleLayout.setVisibility(View.INVISIBLE);
                } else if (offset < groupPrivacyMarginTop && channelSubtitleLayout.getVisibility() == View.INVISIBLE) {
                    channelSubtitleLayout.setVisibility(View.VISIBLE);
                }

                if (offset >= groupDividerMarginTop && channelDividerLayout.getVisibility() == View.VISIBLE) {
                    channelDividerLayout.setVisibility(View.INVISIBLE);
                } else if (offset < groupDividerMarginTop && channelDividerLayout.getVisibility() == View.INVISIBLE) {
                    channelDividerLayout.setVisibility(View.VISIBLE);
                }

                // The catalog shadow appears only when the bar is fully collapsed (offset equal to
                // the total scroll range) and uses GONE rather than INVISIBLE.
                if (offset >= appBarLayout.getTotalScrollRange() && channelCatalogShadow.getVisibility() == View.GONE) {
                    channelCatalogShadow.setVisibility(View.VISIBLE);
                } else if (offset < appBarLayout.getTotalScrollRange() && channelCatalogShadow.getVisibility() == View.VISIBLE) {
                    channelCatalogShadow.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Labels and hints come from the actor's localized strings, keyed by field name and role.
        channelNameLabel.setText(navigationActor.getActorLocalizedString("TitleField", "Title"));
        channelNameEditText.setHint(navigationActor.getActorLocalizedString("TitleField" , "Placeholder"));
        setEditTextColors(channelNameEditText, navigationActor.getAccentColor());
        channelNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                (getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height))));

        channelSubtitleLabel.setText(navigationActor.getActorLocalizedString("DescField", "Title"));
        channelSubtitleEditText.setHint(navigationActor.getActorLocalizedString("DescField", "Placeholder"));
        setEditTextColors(channelSubtitleEditText, navigationActor.getAccentColor());
        channelSubtitleEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                (getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height))));

        // channelMemberList only gets the header text for the contact list; the picked names are
        // not written into it.
        channelMemberList.setText(navigationActor.getActorLocalizedString("SubscribersList", "Title"));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // Stored so changeSaveButton can find the save item later when not in dialog mode.
        appbarMenu = menu;

        // When search is disabled the menu stays empty, and changeSaveButton then returns early
        // because the save item is not found.
        menu.clear();

        if (navigationActor.isSearchEnabled()) {
            // In dialog mode the menu goes on the fragment's own toolbar, and clicks are routed to
            // onOptionsItemSelected. The local menu is re-pointed so the lookups below act on that
            // toolbar.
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

            // Save starts disabled with the icon dimmed to 137, the same value changeSaveButton
            // uses for the disabled state. mutate keeps the alpha change from reaching other users
            // of the drawable.
            MenuItem saveItem = menu.findItem(R.id.menu_create_new_group_chat_save);
            saveItem.setEnabled(false);
            Drawable icon = saveItem.getIcon();
            icon.mutate();
            icon.setAlpha(137);

            // The search item comes from the same menu resource; its icon is tinted with the panel
            // foreground color when the menu provides one.
            MenuItem searchItem = menu.findItem(R.id.menu_base_catalog_search);
            Drawable searchIcon = searchItem.getIcon();
            if (searchIcon != null) {
                searchIcon.mutate();
                searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_create_new_group_chat_save) {
            // saveGroupRoom builds and sends the network request, so it runs off the UI thread.
            // Returning true marks the click as handled.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    saveGroupRoom();
                }
            });
            return true;
        }
        // In dialog mode home dismisses the dialog, and the event is still passed to the base
        // class afterwards.
        if (id == android.R.id.home && isDialogMode()) {
            dismiss();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    @Nullable
    protected String getToolbarTitle() {

        // Toolbar title comes from the actor, unlike getScreenTitle, which returns a fixed string.
        return navigationActor.getTitle();
    }


    @Override
    protected void setRecyclerAdapter() {

        // Each contact row is inflated from the channel contact layout, and this view is set as
        // the items' parent model.
        BaseCatalogRecyclerAdapter<UserProfileItem, MessengerNewChannelActorView> channelRecyclerAdapter =
                new BaseCatalogRecyclerAdapter<>(UserProfileItem.class, R.layout.partial_new_channel_chat_contact_catalog_item);
        channelRecyclerAdapter.setItemsParentModel(this);

        catalogRecyclerAdapter = channelRecyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }


    public boolean isGroupMember(final UserProfileItem userProfileItem) {

        // Membership is keyed by user id, so two profiles with the same id count as one member.
        return observableGroupMembersMap.containsKey(userProfileItem.getUserId());
    }


    public void onMemberClick(final View view, final UserProfileItem userProfileItem) {

        // Tapping toggles membership. Adding is allowed only below the messenger's group limit,
        // e.g. with a limit of 3 and 3 picked, a fourth tap changes nothing. The current user is
        // appended at save time, so the request can carry limit + 1 ids.
        if (observableGroupMembersMap.containsKey(userProfileItem.getUserId())) {
            // The map is locked for each change because saveGroupRoom reads it from a background
            // thread.
            synchronized (observableGroupMembersMap) { observableGroupMembersMap.remove(userProfileItem.getUserId()); }
            setGroupMemberStateIcon(view, false);
        } else if (observableGroupMembersMap.size() < MessengerManager.getInstance().getMaxUsersInGroup()) {
            synchronized (observableGroupMembersMap) { observableGroupMembersMap.put(userProfileItem.getUserId(), userProfileItem.getNameText()); }
            setGroupMemberStateIcon(view, true);
        }
    }


    private void setGroupMemberStateIcon(final View view, final boolean isGroupMember) {

        // Posted to the UI thread because the drawable change touches a view.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImageView addToGroupImage = (ImageView)view.findViewById(R.id.image_add_to_group);
                // Rows whose layout has no add-to-group image are left unchanged.
                if (addToGroupImage == null) return;

                Drawable addToGroupDrawable;
                if (isGroupMember) {
                    // The checked icon is tinted with the accent color; the unchecked icon keeps
                    // its own colors.
                    addToGroupDrawable = ContextCompat.getDrawable(getCurrentActivity(), R.drawable.ic_mngca_checkbox_on);
                    addToGroupDrawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    addToGroupDrawable = ContextCompat.getDrawable(getCurrentActivity(), R.drawable.ic_mngca_checkbox_off);
                }
                addToGroupImage.setImageDrawable(addToGroupDrawable);
            }
        });
    }


    /**
     * LinkedHashMap keeps the picking order, so the ids sent on save follow the order the user
     * tapped. put and remove always return null instead of the previous value, and every call
     * refreshes the save item through updateMembersView.
     */
    private Map<Integer, String> observableGroupMembersMap = new LinkedHashMap<Integer, String>() {
        @Override
        public String put(final Integer key, final String value) {
            super.put(key, value);

            updateMembersView();
            return null;
        }


        @Override
        public String remove(final Object key) {
            super.remove(key);

            updateMembersView();
            return null;
        }
    };

    /**
     * Only the save item is refreshed here. Its state depends on the name text alone, so this has
     * no effect while the name is unchanged.
     */
    private void updateMembersView() {

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changeSaveButton();
            }
        });
    }


    /**
     * Runs on a background thread. UI changes are posted to the main thread, while the member ids
     * are read under the map's lock.
     */
    private void saveGroupRoom() {

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideKeyboard();
                // Save is forced off and the navigation loading indicator is shown, so the request
                // is not sent twice while it is in flight.
                changeSaveButton(false);
                NavigationController navigationController = navigationActor.getNavigationController();
                if (navigationController != null && navigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor)navigationController).showLoading(true);
                }
            }
        });

        final int[] userIds;
        synchronized (observableGroupMembersMap) {
            // One extra slot is reserved for the current user, e.g. picked ids {12, 7} become [12,
            // 7, currentUserId].
            userIds = new int[observableGroupMembersMap.size() + 1];
            int i = 0;
            Iterator<Integer> iterator = observableGroupMembersMap.keySet().iterator();
            while (iterator.hasNext()) {
                userIds[i++] = iterator.next();
            }
        }
        userIds[userIds.length - 1] = AuthenticationManager.getInstance().getUserId();

        // The name and description are sent as typed, with the channel room type and the actor's
        // group id.
        final RestServiceRequest createRequest = GarnetecServiceClient.createMessengerRoomCreationRequest(channelNameEditText.getText().toString(),
                channelSubtitleEditText.getText().toString(), MessengerRoomItem.MessengerRoomType.channel, navigationActor.getGroupId(), userIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull final String tag, @Nonnull final RestServiceRequestResult result) {

                // A successful response is parsed as a MessengerRoomItem. If parsing yields null,
                // save is restored instead of opening a room.
                if (result.getSuccess()) {
                    Gson serviceGson = new Gson();
                    Type messengerRoomItemType = new TypeToken<MessengerRoomItem>(){}.getType();
                    final MessengerRoomItem messengerRoomItem = serviceGson.fromJson(result.getResponse(), messengerRoomItemType);
                    if (messengerRoomItem != null) {
                        // Members are added through MessengerRoomManager on another background
                        // thread. The room is opened only if that succeeds; otherwise the screen
                        // returns to an editable state.
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {

                                boolean isAddSuccess = MessengerRoomManager.getInstance().addRoomMembers(messengerRoomItem.getId(), userIds);
                                if (isAddSuccess) {
                                    navigationActor.openRoom(messengerRoomItem.getId());
                                } else {
                                    restoreSaveState();
                                }
                            }
                        });
                    } else {
                        restoreSaveState();
                    }
                } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED && result.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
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
                    // 401 and 404 skip the dialog and only re-enable editing.
                    restoreSaveState();
                }
            }
        });
    }


    /**
     * Undoes the state set at the start of saveGroupRoom: save is re-evaluated from the name text
     * and the navigation loading indicator is hidden.
     */
    private void restoreSaveState() {

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changeSaveButton();
                NavigationController navigationController = navigationActor.getNavigationController();
                if (navigationController != null && navigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor)navigationController).showLoading(false);
                }
            }
        });
    }


    private void changeSaveButton() {

        // Null means follow the name text only.
        changeSaveButton(null);
    }


    /**
     * Picks the same menu onCreateOptionsMenu filled: the internal toolbar in dialog mode,
     * otherwise the stored app-bar menu. If no menu or no save item exists yet, it does nothing.
     */
    private void changeSaveButton(@Nullable final Boolean enable) {

        Menu menu;
        if (isDialogMode()) {
            menu = internalToolbar.getMenu();
        } else {
            menu = appbarMenu;
        }
        if (menu == null) return;

        MenuItem saveMenuItem = menu.findItem(R.id.menu_create_new_group_chat_save);
        if (saveMenuItem == null) return;

        // Enabled only for a non-empty name when enable is null or true; false always disables.
        // The isEnabled checks skip work when nothing changes. Enabled icons use alpha 255, full
        // opacity, and disabled icons use 137.
        if (channelNameEditText.getText().length() > 0 && (enable == null || enable)) {
            if(!saveMenuItem.isEnabled()) {
                saveMenuItem.setEnabled(true);
                Drawable saveIcon = saveMenuItem.getIcon();
                saveIcon.mutate();
                saveIcon.setAlpha(255);
            }
        } else {
            if(saveMenuItem.isEnabled()) {
                saveMenuItem.setEnabled(false);
                Drawable saveIcon = saveMenuItem.getIcon();
                saveIcon.mutate();
                saveIcon.setAlpha(137);
            }
        }
    }


    public int getAccentColor() {

        // Public so contact rows tied to this view can read the accent color.
        return navigationActor.getAccentColor();
    }


    /**
     * Receives each loaded batch of contacts. A null list means nothing was returned.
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

                        // With infinite scroll, a full page suggests more items, so the footer
                        // loader stays, e.g. a page size of 20 with 20 returned keeps it and 13
                        // returned removes it.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                childItems.size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }

                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

                        catalogRecyclerAdapter.showLoading(false);
                    } else {
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    // Already on the UI thread here, so Activity.runOnUiThread runs this at once
                    // and hides the first-load progress frame after every batch.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    };


    @Override
    @Nonnull
    protected String getScreenTitle() {

        // Fixed literal title for the screen, not looked up through the actor's localized strings.
        return "Новый канал";
    }
}
