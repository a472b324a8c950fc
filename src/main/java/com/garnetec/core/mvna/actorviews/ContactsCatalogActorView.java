/*
 * Lists UserProfileItem rows for a ContactsCatalogActor on top of the base catalog view, then
 * starts the first load. The options menu holds a search action and a tag filter button. In dialog
 * mode it is inflated into the fragment's own toolbar, otherwise into the menu the host passes in.
 * The filter item opens the tag menu, and every other item goes to the base class.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Catalog of contacts (user profiles) with search, tag filter, favourite stars and activity
 * indicators. Rows open the contact's page through the actor they are bound to.
 */
public class ContactsCatalogActorView extends BaseCatalogActorView<UserProfileItem, ContactsCatalogActor> {

    /**
     * Handed to the tag filter, which sets its indicator and shows the button.
     */
    private MenuItem filterMenuItem;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same steps as the base catalog, in the same order, over the contacts layout.
        View view = inflater.inflate(R.layout.fragment_contacts_catalog_actor, container, false);
        // When the actor does not turn the options menu on, the menu follows whether the page is
        // visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();
        // The progress frame stays up until loaded items come back from loadItems(true).
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // appbarMenu ends up as whichever menu received the items.
        appbarMenu = menu;
        menu.clear();
        Menu currentMenu = menu;
        // A dialog has no host app bar, so the items go into internalToolbar; it is cleared first
        // so that repeated calls do not stack up duplicate items.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null) {
                internalToolbar.getMenu().clear();
            }
            internalToolbar.inflateMenu(R.menu.menu_contacts_catalog);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Toolbar clicks are routed to onOptionsItemSelected, so both menu placements
                    // are handled by the same code.
                    return ContactsCatalogActorView.this.onOptionsItemSelected(menuItem);
                }
            });
            currentMenu = internalToolbar.getMenu();
            appbarMenu = currentMenu;
        } else {
            inflater.inflate(R.menu.menu_contacts_catalog, currentMenu);
        }

        MenuItem searchMenuItem = currentMenu.findItem(R.id.menu_base_catalog_search);
        if (navigationActor.isSearchEnabled()) {
            Drawable icon = searchMenuItem.getIcon();
            if (icon != null) {
                // mutate lets the tint change this icon alone, not the drawable it shares with
                // other users of the same resource.
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        filterMenuItem = currentMenu.findItem(R.id.menu_contacts_catalog_filter);
        // Without a tag filter, or with tags off, the filter item is left as inflated.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed here only when a tag filter exists; otherwise the base class gets the item.
        if (item.getItemId() == R.id.menu_contacts_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setRecyclerAdapter() {
        // A single row type, bound to the actor as parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        // Rows are split by the contacts divider shared with the room members list.
        catalogRecyclerView.addItemDecoration(new SimpleDividerContactsDecoration(getContext()));
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The list background comes from a fixed colour resource, set after the base values.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
    }

    /**
     * The divider under contact rows that the contacts lists of other pages use too. It is the
     * room members' divider, under the name those pages ask for.
     */
    public static class SimpleDividerContactsDecoration extends RoomMembersCatalogActorView.SimpleDividerContactsDecoration {
        public SimpleDividerContactsDecoration(@Nonnull Context context) {
            super(context);
        }
    }
}
