/*
 * Lists a room's members as a searchable, tag-filterable catalog and lets a member be removed
 * after a confirmation dialog. As in other catalog views, the constructor installs the
 * items-loaded callback, and onCreateView builds the UI before requesting the first page from
 * RoomMembersCatalogActor. The callback runs on the UI thread: it resets the list on refresh,
 * refreshes the tag filter, appends items or picks one placeholder among search-not-found, empty
 * favorites and no tag results, and then clears the progress indicators. removeRoomMember shows
 * the dialog built by showDialog, and on confirmation hands the removal to a background thread.
 * The dialog field is shared between showDialog and its button listeners.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RoomMembersCatalogActorView
    extends BaseCatalogActorView<UserProfileItem, RoomMembersCatalogActor> {
    public static final String LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE = "RemoveUserConfirmMessage";
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";

    private MenuItem filterMenuItem;
    private Dialog dialog;

    public RoomMembersCatalogActorView() {
        // The field initializer has already run when the constructor body executes, so the
        // assigned callback is non-null.
        onItemsLoadedClosure = onEventItemsLoadedClosure;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contacts_catalog_actor, container, false);
        getUiVariables(v);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();
        loadingProgressFrame.setVisibility(View.VISIBLE);
        // Loading starts only after the adapter and closures are in place, because results are
        // delivered into catalogRecyclerAdapter.
        navigationActor.loadItems(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        appbarMenu = menu;
        // Clearing first keeps repeated menu creation from duplicating items.
        menu.clear();
        Menu currentMenu = appbarMenu;

        // In dialog mode the menu is inflated into internalToolbar, and its clicks are routed
        // through onOptionsItemSelected so that the filter item is handled the same way in both
        // modes.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_contacts_catalog);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    return RoomMembersCatalogActorView.this.onOptionsItemSelected(menuItem);
                }
            });

            currentMenu = internalToolbar.getMenu();
        }
        else {
            inflater.inflate(R.menu.menu_contacts_catalog, currentMenu);
        }

        // The search item is always looked up and is shown or hidden by visibility, instead of
        // being left out of the menu.
        MenuItem searchMenuItem = currentMenu.findItem(R.id.menu_base_catalog_search);

        if (navigationActor.isSearchEnabled()) {
            Drawable colorIcon = searchMenuItem.getIcon();
            if (colorIcon != null) {
                // mutate() keeps the tint from affecting other drawables that share this icon's
                // resource state.
                colorIcon.mutate();
                colorIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            searchMenuItem.setVisible(true);
        }
        else {
            searchMenuItem.setVisible(false);
        }

        // The filter item is kept in a field. It is handed to the tag filter only when a tag
        // filter exists and the actor has tags enabled.
        filterMenuItem = currentMenu.findItem(R.id.menu_contacts_catalog_filter);
        if (getTagFilter() != null) {
            if (navigationActor.isTagsEnabled()) {
                getTagFilter().setFilterMenuItem(filterMenuItem);
                getTagFilter().setFilterIconIndicator();
                getTagFilter().showTagsMenuButton();
            }
        }
    }


    /**
     * May be called off the UI thread, so all view updates are posted through runOnUiThread.
     */
    protected ExecuteWithParamOnViewClosure onEventItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<UserProfileItem>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void execute(@Nullable final List<UserProfileItem> childItems) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On pull-to-refresh the old rows are dropped before the new page is added, so
                    // the refreshed result replaces the list.
                    if (swipeRefreshLayout.isRefreshing()) {
                        catalogRecyclerAdapter.clearChildItems();
                    }

                    setTagFilterTags();

                    // A null list and an empty list are handled alike and both fall into the
                    // placeholder branches.
                    if (childItems != null && childItems.size() > 0) {
                        catalogRecyclerAdapter.addChildItems(childItems);
                        searchNotFoundFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);

                        // The footer stays on only for a full page, which suggests more may
                        // follow. For example, with a load count of 20, 20 items keep it and 7
                        // remove it.
                        if (navigationActor.isInfinityScrollEnabled()
                            && navigationActor.getLoadItemsCount() != null
                            && childItems.size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        }
                        else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }
                    else {
                        // These branches are checked in order, so an active search wins over the
                        // favorites and tag cases. Each branch hides the other placeholder frames
                        // before showing its own.
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            catalogRecyclerAdapter.showLoading(false);
                        }
                        else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.isFavoritesOnly() && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            showEmptyFavoritesPlaceholder();
                            catalogRecyclerAdapter.showLoading(false);
                        }
                        else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyFavoritesFrame.setVisibility(View.GONE);
                                    searchNotFoundFrame.setVisibility(View.GONE);
                                    notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                                    notFoundTagsFrame.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }


                    // The callback is already on the UI thread, so this hides the progress frame
                    // immediately.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * The confirmation text is localized under MessengerRoomPageActor's strings, with the member's
     * display name filled in. The removal runs only after the positive button is pressed.
     */
    public void removeRoomMember(final UserProfileItem userProfileItem) {
        showDialog(
            LocalizationManager.getClassLocalizedString(
                MessengerRoomPageActor.class,
                new String[]{ LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE },
                new String[]{ userProfileItem.getNameText() }),
            "OK",
            new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    // The actor call is submitted to a background thread so that it does not run
                    // on the UI thread that handled the click.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(
                        new Runnable() {
                        @Override
                        public void run() {
                            navigationActor.removeRoomMember(userProfileItem);
                        }
                    });
                }
            });
    }

    /**
     * Builds a two-button dialog from a custom layout. The result is stored in the dialog field,
     * which both click listeners read at click time to dismiss it. The positive button dismisses
     * the dialog and then runs onPositiveClosure. The negative button only dismisses it, with its
     * label coming from the core localization.
     */
    public void showDialog(@Nonnull final String message,
                           @Nonnull final String positiveButtonText,
                           @Nonnull final ExecuteOnViewClosure onPositiveClosure
                            ) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The layout is inflated with a null root because the AlertDialog supplies the parent,
        // which is why the lint warning is suppressed.
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.dialog_user_profile_logout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        TextView logoutMessage = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_message);
        TextView negativeButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        TextView positiveButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
        RelativeLayout negativeButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        RelativeLayout positiveButtonLayout = (RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        logoutMessage.setText(message);

        positiveButton.setText(positiveButtonText);
        positiveButton.setTextColor(navigationActor.getAccentColor());
        positiveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPositiveClosure.execute();
            }
        });

        negativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
        negativeButton.setTextColor(navigationActor.getAccentColor());
        negativeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(dialogView);
        builder.create();
        // builder.show() creates and displays the dialog. The returned instance is the one the
        // buttons dismiss, and it is assigned before any click can happen.
        dialog = builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item opens the tags menu only when a tag filter exists. Otherwise the click
        // falls through to the base class.
        if (item.getItemId() == R.id.menu_contacts_catalog_filter) {
            if (getTagFilter() != null) {
                getTagFilter().showTagsMenu();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter recyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_room_member_catalog_item);
        // The view itself is the adapter's items parent model.
        recyclerAdapter.setItemsParentModel(this);
        catalogRecyclerAdapter = recyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new SimpleDividerContactsDecoration(getContext()));
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so layout can skip re-measuring it.
        catalogRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
    }

    /**
     * Draws one divider line under each visible row, indented on the left by a dimension resource
     * and running to the parent's right padding.
     */
    public static class SimpleDividerContactsDecoration extends RecyclerView.ItemDecoration {
        /**
         * Drawable to use as a divider.
         */
        private Drawable mDivider;

        private Context context;

        /**
         * Default divider will be used
         */
        public SimpleDividerContactsDecoration(@Nonnull Context context) {
            // The divider drawable is loaded once, and the context is kept for resolving the left
            // inset on each draw.
            mDivider = ContextCompat.getDrawable(context, R.drawable.cca_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = context.getResources().getDimensionPixelSize(R.dimen.cca_items_divider_paddingLeft);
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            // Only the children currently laid out are visited. Rows that have scrolled off screen
            // get no divider until they are rebound.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider sits just below the row's bottom margin. For example, a bottom of
                // 300 with a margin of 0 and an intrinsic height of 2 gives bounds from 300 to
                // 302.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }
}
