/*
 * Shows a news catalog screen on top of the shared catalog view. It sets a background color,
 * builds the search and tag-filter menu either in the host menu or, in dialog mode, in the
 * internal toolbar, and renders each loaded batch of news items through a closure that the
 * constructor installs as the base class's items-loaded callback. That closure runs on the UI
 * thread. It resets the list on pull-to-refresh, puts a banner block first when the list is empty,
 * appends the batch, and switches placeholder frames and the loading footer. The recycler adapter
 * pairs a news item layout with a banner delegate and spacing decorations.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.delegates.NewsBannersAdapterDelegate;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ActorHasNewItemUtils;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class NewsCatalogActorView extends BaseCatalogActorView<NewsCatalogItem, NewsCatalogActor> {
    //region Properties

    private MenuItem filterMenuItem;

    //endregion


    //region ActorView

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null theme resolves the color from the resource alone.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.nca_background_color, null));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in appbarMenu and cleared first, so creating the menu again does not
        // duplicate items.
        appbarMenu = menu;
        appbarMenu.clear();

        // In dialog mode the items are inflated into internalToolbar instead of the host menu. Its
        // previous items are cleared first for the same reason.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null)
                internalToolbar.getMenu().clear();

            internalToolbar.inflateMenu(R.menu.menu_news_catalog);
            // Routes toolbar clicks to onOptionsItemSelected, so both menu styles share one
            // handler.
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return NewsCatalogActorView.this.onOptionsItemSelected(item);
                }
            });
            // Reassigned so the lookups below find the items in whichever menu was inflated, and
            // appbarMenu holds that menu too.
            menu = internalToolbar.getMenu();
            appbarMenu = menu;
        } else {
            inflater.inflate(R.menu.menu_news_catalog, menu);
        }

        // The search item is shown only when the actor enables search.
        MenuItem search = menu.findItem(R.id.menu_base_catalog_search);
        if (navigationActor.isSearchEnabled()) {
            Drawable icon = search.getIcon();
            if (icon != null) {
                // Mutating first keeps the tint from reaching other users of the same drawable.
                // SRC_IN keeps the icon's shape and replaces its color with the panel foreground
                // color.
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            search.setVisible(true);
        } else {
            search.setVisible(false);
        }

        filterMenuItem = menu.findItem(R.id.menu_news_catalog_filter);
        // The filter item is wired up only when a tag filter exists and tags are enabled.
        // Otherwise it keeps its inflated state.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter item is handled here only when a tag filter exists. Every other case falls
        // through to the base class.
        if (item.getItemId() == R.id.menu_news_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion


    //region Fields

    protected ExecuteWithParamOnViewClosure onNewstemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<NewsCatalogItem>>() {
        @Override
        public void execute(@Nullable final List<NewsCatalogItem> childItems) {

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is null until setRecyclerAdapter has run, so a batch that
                    // arrives before then is dropped.
                    if (catalogRecyclerAdapter == null)
                        return;

                    setTagFilterTags();

                    // A batch that arrives during pull-to-refresh replaces the list, an empty one
                    // too, so old items and their show listeners are cleared before anything is
                    // added and before the empty-state checks below.
                    if (swipeRefreshLayout.isRefreshing()) {
                        catalogRecyclerAdapter.clearChildItems();
                        clearViewShowListeners();
                    }

                    if (childItems != null && childItems.size() > 0) {
                        // The banner tuple goes in only when the schema id is non-empty, the tuple
                        // has banners, and the adapter is still empty. That places it first, once
                        // per list. After a refresh clears the adapter, the count is 0 again and
                        // the banner is added again.
                        if (navigationActor.getBannerSchemaId() != null && !navigationActor.getBannerSchemaId().isEmpty()
                                && navigationActor.getNewsBannerTuple() != null
                                && navigationActor.getNewsBannerTuple().getBannerItems() != null
                                && !navigationActor.getNewsBannerTuple().getBannerItems().isEmpty()
                                && catalogRecyclerAdapter.getItemCount() == 0) {
                            // Only banners whose deep link resolves to a target actor get a
                            // closure. It forwards their show listener to addViewShowListener, so
                            // a later refresh clears those listeners along with the rest.
                            for (final NewsBannerItem item : navigationActor.getNewsBannerTuple().getBannerItems()) {
                                if (ActorHasNewItemUtils.getInstance().getTargetActor(item.getDeepLink()) != null) {
                                    item.setAddViewShowListener(new ExecuteWithParamOnViewClosure<ViewShowListener>() {
                                        @Override
                                        public void execute(@Nullable ViewShowListener currentViewShowListener) {
                                            addViewShowListener(currentViewShowListener);
                                        }
                                    });
                                }
                            }

                            // addChildItems takes a list, so the single tuple is wrapped in a
                            // one-element list.
                            catalogRecyclerAdapter.addChildItems(new LinkedList() {{
                                add(navigationActor.getNewsBannerTuple());
                            }});
                        }

                        // The batch's first item is passed to markActorItemAsRead for every
                        // non-empty batch, later pages included.
                        ActorHasNewItemUtils.getInstance().markActorItemAsRead(childItems.get(0));

                        catalogRecyclerAdapter.addChildItems(childItems);

                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);

                        // The loading footer stays only when the batch is exactly full. With
                        // loadItemsCount 20, a batch of 20 shows it, since more may follow, and a
                        // batch of 13 hides it. A null count always hides it.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && childItems.size() == navigationActor.getLoadItemsCount())
                            catalogRecyclerAdapter.showLoading(true);
                        else
                            catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        // The message is formatted with the current search string.
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

                        catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.isFavoritesOnly() && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        showEmptyFavoritesPlaceholder();

                        catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                                notFoundTagsFrame.setVisibility(View.VISIBLE);
                            }
                        });
                    } else
                        catalogRecyclerAdapter.showLoading(false);

                    // The initial progress frame is hidden after every batch, empty or not.
                    loadingProgressFrame.setVisibility(View.GONE);

                    // The refresh spinner stops only after the list has been rebuilt.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    };

    //endregion


    //region Configuration overrides - Subclasses

    public NewsCatalogActorView() {
        // Replaces the base class's items-loaded callback with the news closure. The constructor
        // must set it before any loading starts.
        onItemsLoadedClosure = onNewstemsLoadedClosure;
    }

    //endregion


    //region Configuration overrides - Recycler adapter

    @Override
    protected void setRecyclerAdapter() {
        // The generic adapter is given the item class and the news item layout, with the actor as
        // its parent model.
        BaseCatalogRecyclerAdapter<NewsCatalogItem, NewsCatalogActor> recyclerAdapter = new BaseCatalogRecyclerAdapter<>(NewsCatalogItem.class, R.layout.partial_news_catalog_item);
        recyclerAdapter.setItemsParentModel(navigationActor);

        // This delegate renders the banner tuple that the load closure puts first.
        recyclerAdapter.addDelegate(new NewsBannersAdapterDelegate(navigationActor));

        catalogRecyclerAdapter = recyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);

        // Adds bottom spacing under every item.
        catalogRecyclerView.addItemDecoration(new NewsCatalogItemDecoration());
        // Tells the RecyclerView that adapter changes do not alter its own size.
        catalogRecyclerView.setHasFixedSize(true);
    }

    private class NewsCatalogItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The bottom offset comes from the vca_items_marginTop dimension and is read on each
            // call.
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.vca_items_marginTop);
        }
    }

    public static class NewsCatalogBannerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The class is static, so it reads resources through the item view instead of the
            // fragment. It adds right spacing after each item.
            outRect.right = view.getResources().getDimensionPixelSize(R.dimen.nca_banner_item_marginRight);
        }
    }

    //endregion
}
