/*
 * Shows a feed of posts in a recycler list and keeps it in step with a GembaFeedActor through
 * closures the view registers on that actor. onCreateView builds the views, registers the
 * closures, then asks the actor to load. Each loaded batch comes back through
 * onGembaPostItemsLoadedClosure, which runs on the UI thread and appends or replaces rows. That
 * handler also switches between the empty, search, favorites and tag placeholders, shows or hides
 * the paging footer and restores a saved scroll position. A one-permit semaphore makes successive
 * batches apply one after another. Long-pressed posts get an edit and a delete entry, and delete
 * asks for confirmation before the row is removed.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class GembaFeedActorView extends BaseCatalogActorView<GembaFeedPostItem, GembaFeedActor> {
    /**
     * Keys for the actor's localization lookups: the section key (feed, actions menu or delete
     * alert) is passed first, then the entry key.
     */
    private final static String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private final static String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
    private final static String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
    private final static String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";
    private final static String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private final static String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private final static String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private final static String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private final static String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
    private final static String TAG = "GembaFeedActorView";
    /**
     * One fair permit, taken on the thread that delivers a batch and given back at the end of the
     * UI runnable that applies it, so a second batch waits until the first has been applied.
     */
    private final Semaphore changeRecyclerSemaphore = new Semaphore(1, true);
    /**
     * First visible row saved by a position-keeping reload and restored after the next batch; 0
     * means there is nothing to restore.
     */
    private int currentScrollPosition;
    /**
     * Optional hooks supplied through the public setters; when a hook is null its event simply
     * does nothing.
     */
    private ExecuteOnViewClosure onShowSearchResultClosure;
    private ExecuteOnViewClosure onHideSearchResultClosure;
    private ExecuteOnViewClosure onHideSearchPanelClosure;
    /**
     * Generic empty-feed placeholder, used when no search, favorites-only or tag filter explains
     * an empty list.
     */
    private FrameLayout placeholderFrame;
    /**
     * Handler for every batch the actor loads; the constructor installs it as
     * onItemsLoadedClosure, and the batch may be null or empty.
     */
    protected ExecuteWithParamOnViewClosure<List<GembaFeedPostItem>> onGembaPostItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<GembaFeedPostItem>>() {
        @Override
        public void execute(@Nullable final List<GembaFeedPostItem> childItems) {
            // The permit is taken before posting to the UI thread so that runnables for
            // back-to-back batches cannot interleave; if the wait is interrupted, the error is
            // logged and the batch is still applied without a permit.
            try {
                changeRecyclerSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTagFilterTags();
                    // A non-empty search string triggers the show-search-result hook; a null or
                    // empty one triggers the hide hook.
                    if ((navigationActor.getSearchString() != null) && (!navigationActor.getSearchString().isEmpty())) {
                        if (GembaFeedActorView.this.onShowSearchResultClosure != null) {
                            GembaFeedActorView.this.onShowSearchResultClosure.execute();
                        }
                    } else {
                        if (GembaFeedActorView.this.onHideSearchResultClosure != null) {
                            GembaFeedActorView.this.onHideSearchResultClosure.execute();
                        }
                    }
                    // During pull-to-refresh the new batch replaces the list instead of being
                    // appended, an empty one too. The item counts below are read after this clear.
                    if (swipeRefreshLayout.isRefreshing()) {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                    if ((childItems != null) && (childItems.size() > 0)) {
                        // The same adapter instance is used for adding rows and for the footer
                        // below.
                        BaseCatalogRecyclerAdapter currentBaseCatalogAdapter = catalogRecyclerAdapter;
                        int adapterItemCount = catalogRecyclerAdapter.getItemCount();
                        // sequential post loading protection
                        if (adapterItemCount == 1
                                && childItems.size() == 1
                                && ((GembaFeedPostItem) ((List<BaseCatalogListItem>) catalogRecyclerAdapter.getItems()).get(0).getItem()).getId().equals(childItems.get(0).getId())) {
                            if (changeRecyclerSemaphore.availablePermits() == 0) {
                                changeRecyclerSemaphore.release();
                            }
                            return;
                        } else if (childItems.size() == 2 && childItems.get(0).getId().equals(childItems.get(1).getId())) {
                            childItems.remove(1);
                        }
                        currentBaseCatalogAdapter.addChildItems(childItems);
                        // Any placeholder from an earlier empty result is hidden once real rows
                        // exist.
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        placeholderFrame.setVisibility(View.GONE);
                        // The footer stays visible only when infinite scroll is on and the batch
                        // filled a whole page. With a page size of 20, a batch of 20 means more
                        // may follow; a batch of 13 means the end was reached.
                        if ((navigationActor.isInfinityScrollEnabled()) && (navigationActor.getLoadItemsCount() != null) && (childItems.size() == navigationActor.getLoadItemsCount())) {
                            currentBaseCatalogAdapter.showLoading(true);
                        } else {
                            currentBaseCatalogAdapter.showLoading(false);
                        }
                    } else {
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            placeholderFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            // The search text is passed as the format argument of the shared
                            // catalog "NoResultsForRequest" string.
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            catalogRecyclerAdapter.showLoading(false);
                        } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.isFavoritesOnly() && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            placeholderFrame.setVisibility(View.GONE);
                            showEmptyFavoritesPlaceholder();
                            catalogRecyclerAdapter.showLoading(false);
                        } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
                            // Unlike the other branches, this one posts its view changes as
                            // another UI runnable, so they apply after the current run, including
                            // the permit release, has finished. The footer is not touched here.
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyFavoritesFrame.setVisibility(View.GONE);
                                    searchNotFoundFrame.setVisibility(View.GONE);
                                    placeholderFrame.setVisibility(View.GONE);
                                    notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                                    notFoundTagsFrame.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (catalogRecyclerAdapter.getItemCount() == 0) {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            placeholderFrame.setVisibility(View.VISIBLE);
                            catalogRecyclerAdapter.showLoading(false);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }
                    // Shared finish for every path that did not return early. The refresh
                    // indicator is turned off only here, after the clear above has already checked
                    // it.
                    loadingProgressFrame.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Restores the position saved by reloadWithSavePositionClosure and then resets
                    // it, so later pages from infinite scroll do not jump back. A value of -1 from
                    // an empty list fails the > 0 test and is ignored.
                    if (getCurrentScrollPosition() > 0) {
                        catalogRecyclerLayoutManager.scrollToPosition(getCurrentScrollPosition());
                        setCurrentScrollPosition(0);
                    }
                    // Released only when no permit is free, which keeps the count at one even if
                    // acquire was interrupted or the early return already released it.
                    if (changeRecyclerSemaphore.availablePermits() == 0) {
                        changeRecyclerSemaphore.release();
                    }
                }
            });
        }
    };
    /**
     * Full reload requested by the actor: shows the spinner, empties the adapter and reloads from
     * the start. No position is saved, so the list shows its top.
     */
    private ExecuteOnViewClosure reloadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    GembaFeedActorView.this.clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });

        }
    };
    /**
     * Same as reloadClosure, but it records the first visible row before clearing, and the next
     * batch handler scrolls back to it.
     */
    private ExecuteOnViewClosure reloadWithSavePositionClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    setCurrentScrollPosition(catalogRecyclerLayoutManager.findFirstVisibleItemPosition());
                    GembaFeedActorView.this.clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });

        }
    };
    /**
     * The actor calls this with a post; the post is stored on the adapter so that
     * onCreateContextMenu and onContextItemSelected know which post the menu is for.
     */
    private ExecuteWithParamOnViewClosure<GembaFeedPostItem> showContextMenuClosure = new ExecuteWithParamOnViewClosure<GembaFeedPostItem>() {
        @Override
        public void execute(@Nullable GembaFeedPostItem param) {
            catalogRecyclerAdapter.setContextMenuItem(param);
            catalogRecyclerView.showContextMenu();
        }
    };

    /**
     * Replaces the inherited onItemsLoadedClosure with the feed handler, before any closures are
     * registered in onCreateView.
     */
    public GembaFeedActorView() {
        super();
        onItemsLoadedClosure = onGembaPostItemsLoadedClosure;
    }

    /**
     * Entries are added only when the stored item is a post. Edit uses group 0 and delete uses
     * group 1 while both item ids are 0, which is why selection switches on the group id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (catalogRecyclerAdapter.getContextMenuItem() != null) {
            if (catalogRecyclerAdapter.getContextMenuItem() instanceof GembaFeedPostItem) {
                super.onCreateContextMenu(menu, v, menuInfo);
                menu.add(0, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
                menu.add(1, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves the selection unconsumed when this actor view is not the one
        // really on screen.
        if (!isRealyVisibleActor()) {
            return false;
        }
        // Group ids other than 0 and 1 do nothing, but still report the selection as handled.
        GembaFeedPostItem selectedGembaPostItem = (GembaFeedPostItem) catalogRecyclerAdapter.getContextMenuItem();
        switch (item.getGroupId()) {
            case 0:
                navigationActor.editPost(selectedGembaPostItem);
                break;
            case 1:
                deletePost(selectedGembaPostItem);
                break;
        }
        return true;
    }

    /**
     * Asks for confirmation through the application's error dialog, using a localized title,
     * message, confirm label and core cancel label. On confirm the actor deletes the post; only if
     * it returns true is the matching row looked up by id and removed. Cancel does nothing.
     */
    private void deletePost(final GembaFeedPostItem postItem) {
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
                navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY),
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        if (((GembaFeedActor) navigationActor).deletePost(postItem)) {
                            // indexOf returns -1 when no row holds a post with this id, for
                            // example after a reload has already dropped it.
                            final int position = ListUtils.indexOf(catalogRecyclerAdapter.getItems(), new Predicate<BaseCatalogListItem>() {
                                @Override
                                public boolean evaluate(BaseCatalogListItem object) {
                                    if (object.getItem() instanceof GembaFeedPostItem) {
                                        return ((GembaFeedPostItem) object.getItem()).getId().equals(postItem.getId());
                                    }
                                    return false;
                                }
                            });
                            if (position >= 0) {
                                // Removal is posted to the UI thread; if it empties the list, the
                                // generic placeholder is shown just as for an empty first load.
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        catalogRecyclerAdapter.deleteItem(position);
                                        if (catalogRecyclerAdapter.getItemCount() == 0) {
                                            emptyFavoritesFrame.setVisibility(View.GONE);
                                            notFoundTagsFrame.setVisibility(View.GONE);
                                            searchNotFoundFrame.setVisibility(View.GONE);
                                            placeholderFrame.setVisibility(View.VISIBLE);
                                            catalogRecyclerAdapter.showLoading(false);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Order matters here. View references are fetched before values and handlers use them, and
     * closures and the adapter are set before loadItems, so the first batch already has a handler
     * and a list to fill.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gemba_feed_catalog_actor, container, false);
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        this.loadingProgressFrame.setVisibility(View.VISIBLE);
        this.navigationActor.loadItems(true);
        return view;
    }

    /**
     * Also fetches the placeholder frame that the batch handler and deletePost toggle; this must
     * happen before any batch arrives.
     */
    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        placeholderFrame = (FrameLayout) view.findViewById(R.id.frame_placeholder_layout);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        Resources res = getResources();
        // Paints the list background with the app's feed background color.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(res, R.color.sfa_background_color, null));
    }

    /**
     * Clears the three feed closures that setNavigationActorClosures registers, so the actor stops
     * calling back into this view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        this.navigationActor.setShowContextMenuClosure(null);
        this.navigationActor.setReloadClosure(null);
        this.navigationActor.setReloadWithSavePositionClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        this.navigationActor.setShowContextMenuClosure(showContextMenuClosure);
        this.navigationActor.setReloadClosure(reloadClosure);
        this.navigationActor.setReloadWithSavePositionClosure(reloadWithSavePositionClosure);
    }

    /**
     * Each row uses the feed item layout, and the actor is given to the adapter as the parent
     * model of its items. Up to 30 off-screen rows are kept bound, and registering for context
     * menus lets showContextMenuClosure open the menu built in onCreateContextMenu.
     */
    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter<GembaFeedPostItem, GembaFeedActor> baseCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter<>(GembaFeedPostItem.class, R.layout.partial_gemba_feed_catalog_item);
        baseCatalogRecyclerAdapter.setItemsParentModel(this.navigationActor);
        this.catalogRecyclerAdapter = baseCatalogRecyclerAdapter;
        this.catalogRecyclerView.setAdapter(this.catalogRecyclerAdapter);
        this.catalogRecyclerView.addItemDecoration(new GembaFeedItemDecoration());
        this.catalogRecyclerView.setItemViewCacheSize(30);
        this.catalogRecyclerView.setDrawingCacheEnabled(true);
        this.catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        registerForContextMenu(catalogRecyclerView);
    }

    private void setCurrentScrollPosition(int position) {
        currentScrollPosition = position;
    }

    private int getCurrentScrollPosition() {
        return currentScrollPosition;
    }

    public void showSearch() {
        super.showSearchPanel();
    }

    /**
     * Adds no options menu entries for this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
    }

    /**
     * A null title leaves the toolbar without a feed-specific title.
     */
    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Hides the panel through the base variant with the extra true flag, then runs the optional
     * hook.
     */
    @Override
    protected void hideSearchPanel(boolean animate) {
        super.hideSearchPanel(animate, true);
        if (onHideSearchPanelClosure != null) {
            onHideSearchPanelClosure.execute();
        }
    }

    /**
     * The three setters below store hooks that the batch handler and hideSearchPanel run when they
     * are not null.
     */
    public void setOnHideSearchPanelClosure(ExecuteOnViewClosure onHideSearchPanelClosure) {
        this.onHideSearchPanelClosure = onHideSearchPanelClosure;
    }

    public void setOnShowSearchResultClosure(ExecuteOnViewClosure onShowSearchResultClosure) {
        this.onShowSearchResultClosure = onShowSearchResultClosure;
    }

    public void setOnHideSearchResultClosure(ExecuteOnViewClosure onHideSearchResultClosure) {
        this.onHideSearchResultClosure = onHideSearchResultClosure;
    }

    /**
     * Adds the bottom margin under every row and the top margin above the first row only. With a 0
     * top dimension, the first row gets no extra space.
     */
    private class GembaFeedItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginBottom);
            final int marginTop = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginTop);
            if (parent.getChildAdapterPosition(view) == 0 && marginTop != 0) {
                outRect.top = marginTop;
            }
        }
    }
}
