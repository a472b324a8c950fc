/*
 * Shows a list of user profiles for picking room members, loading them in pages through the
 * navigation actor and rendering them with a shared catalog adapter. The constructor installs the
 * items-loaded callback. onCreateView then wires the UI, adapter and toolbar, shows the progress
 * frame and asks the actor for the first page. Results come back through the callback, which fills
 * the adapter on the UI thread, decides whether a further-page footer is shown, and clears the
 * progress and pull-to-refresh indicators. The search icon is tinted with the actor's panel
 * colour, and in dialog mode it goes into the view's own toolbar.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;

import java.util.List;

import javax.annotation.Nullable;

public class MessengerSelectRoomMemberActorView
    extends BaseCatalogActorView<UserProfileItem, MessengerSelectRoomMemberActor> {
    public MessengerSelectRoomMemberActorView() {
        // Instance field initializers run before the constructor body, so onUserItemsLoadedClosure
        // is already built when it is assigned to the inherited slot here.
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_messenger_select_room_members_actor, container, false);
        getUiVariables(v);
        setUiEventHandlers();
        setUiValues();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        // The load count is set before the first load, and the callback later compares each page's
        // size with it.
        calculateAndSetLoadItemsCount();
        loadingProgressFrame.setVisibility(View.VISIBLE);
        // The load is requested last, after the closures, adapter and layout manager exist,
        // because its results are delivered into catalogRecyclerAdapter through the callback.
        navigationActor.loadItems(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before it is filled so that repeated calls do not stack duplicate
        // items.
        appbarMenu = menu;
        menu.clear();

        // When search is disabled the menu stays empty.
        if (navigationActor.isSearchEnabled()) {
            Menu currentMenu = appbarMenu;

            // In dialog mode there is no host app bar, so the items go into internalToolbar and
            // its clicks are forwarded to onOptionsItemSelected.
            if (isDialogMode()) {
                if (internalToolbar.getMenu() != null) {
                    internalToolbar.getMenu().clear();
                }
                internalToolbar.inflateMenu(R.menu.menu_contacts_catalog);
                internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        return MessengerSelectRoomMemberActorView.this.onOptionsItemSelected(menuItem);
                    }
                });

                currentMenu = internalToolbar.getMenu();
            }
            else {
                inflater.inflate(R.menu.menu_contacts_catalog, currentMenu);
            }
            MenuItem searchMenuItem = currentMenu.findItem(R.id.menu_base_catalog_search);

            Drawable colorIcon = searchMenuItem.getIcon();
            if (colorIcon != null) {
                // mutate() gives this icon its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                colorIcon.mutate();
                colorIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter recyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_messenger_add_room_member_item);
        recyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = recyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new MessengerNewChatActorView.SimpleDividerUsersDecoration(getContext()));
    }

    /**
     * May be invoked off the UI thread, so all view work is posted with runOnUiThread.
     */
    protected ExecuteWithParamOnViewClosure onUserItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<UserProfileItem>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void execute(@Nullable final List<UserProfileItem> childItems) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childItems != null) {
                        // During pull-to-refresh the new page replaces the list instead of being
                        // appended to it.
                        if (swipeRefreshLayout.isRefreshing()) {
                            catalogRecyclerAdapter.clearChildItems();
                        }

                        catalogRecyclerAdapter.addChildItems(childItems);
                        searchNotFoundFrame.setVisibility(View.GONE);

                        // The loading footer stays on only when a full page arrived. For example,
                        // with a load count of 20, a page of 20 items shows it and a page of 13
                        // hides it.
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
                        // A null result with an empty list and an active search shows the
                        // not-found message built around the search string.
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            catalogRecyclerAdapter.showLoading(false);
                        }
                        else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }


                    // This already runs on the UI thread, so runOnUiThread executes the action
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
}
