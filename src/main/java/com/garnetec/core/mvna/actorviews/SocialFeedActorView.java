/*
 * Shows a feed of social posts in a recycler list driven by a SocialFeedActor, on top of the
 * shared catalog view. onCreateView wires the views, registers closures on the actor, builds the
 * adapter and starts the first load. The actor answers through the loaded-items closure, which on
 * the UI thread appends posts, picks which placeholder frame to show and toggles the
 * infinite-scroll loader row. A floating button creates posts when the actor allows it, and a
 * post's context menu offers edit and delete, with delete confirmed in a dialog before the row
 * goes. Reload closures clear the list and load again, one of them restoring the first visible row
 * afterwards.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class SocialFeedActorView extends BaseCatalogActorView<SocialFeedPostItem, SocialFeedActor> {

    /**
     * Taps on the add button closer than this to the last accepted tap are ignored.
     */
    private static final int FAB_CLICK_DELAY_IN_MILLISECONDS = 600;

    /**
     * Top segment of the three-part keys passed to getLocalizedString; the ActionsMenu and
     * DeletePost groups below sit under it.
     */
    private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
    private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
    /**
     * Read through getCoreLocalizedString, not through the social feed key chain.
     */
    private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";

    private FloatingActionButton floatingActionButtonAdd;

    /**
     * Zero lets the first tap through unless the device booted less than 600 ms ago.
     */
    private long lastFabClickTime = 0;

    public SocialFeedActorView() {
        super();
        // Field initializers run before this body, so the handler below is already built when it
        // replaces the base class's loaded-items closure.
        onItemsLoadedClosure = onSocialPostItemsLoadedClosure;

    }

    /**
     * Receives each batch of posts from the actor and updates the list, the placeholders and the
     * refresh state; branches are tested in order, so a search miss wins over the favorites and
     * tag cases.
     */
    protected ExecuteWithParamOnViewClosure onSocialPostItemsLoadedClosure =
            new ExecuteWithParamOnViewClosure<List<SocialFeedPostItem>>() {
                @Override
                public void execute(@Nullable final List<SocialFeedPostItem> childItems) {
                    // Posts the work to the UI thread so every view change below runs there,
                    // whatever thread calls execute.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no adapter there is nothing to update, so the whole batch is
                            // dropped.
                            if (catalogRecyclerAdapter == null)
                                return;

                            setTagFilterTags();

                            // Clear items with pull to refresh, also when it brings no items
                            if (swipeRefreshLayout.isRefreshing() == true) {
                                // A refresh replaces the list, so old rows are removed even when
                                // the new batch is empty.
                                catalogRecyclerAdapter.clearChildItems();
                            }

                            // A non-empty batch is appended and all three placeholder frames are
                            // hidden.
                            if (childItems != null && childItems.size() > 0) {

                                catalogRecyclerAdapter.addChildItems(childItems);

                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);

                                // The loader row stays only when a full page arrived; with a load
                                // count of 20, a batch of 20 keeps it, 13 hides it, and so does a
                                // disabled infinite scroll or a null count.
                                if (navigationActor.isInfinityScrollEnabled() &&
                                                        navigationActor.getLoadItemsCount() != null &&
                                        childItems.size() == navigationActor.getLoadItemsCount().intValue()){
                                    catalogRecyclerAdapter.showLoading(true);
                                }
                                else{
                                    catalogRecyclerAdapter.showLoading(false);
                                }

                            } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                                // Empty list after an active search: only the search placeholder
                                // shows, with the search text in its message.
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);

                                searchNotFoundFrame.setVisibility(View.VISIBLE);
                                searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

                                catalogRecyclerAdapter.showLoading(false);
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.isFavoritesOnly()
                                    && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0))) {
                                // Empty list in favorites mode with no tag filter selected shows
                                // the empty-favorites placeholder.
                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);

                                showEmptyFavoritesPlaceholder();

                                catalogRecyclerAdapter.showLoading(false);
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
                                // Empty list with tags selected shows the tag placeholder; the
                                // search string is null here, because a non-null one is caught by
                                // the earlier branch.
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        emptyFavoritesFrame.setVisibility(View.GONE);
                                        searchNotFoundFrame.setVisibility(View.GONE);

                                        notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                                        notFoundTagsFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                // Reached when an empty batch arrives but the list still holds
                                // rows, such as a last page that came back empty, so only the
                                // loader row is hidden.
                                catalogRecyclerAdapter.showLoading(false);
                            }

                            // Hides the full-screen progress shown by onCreateView or the reload
                            // closures, whichever branch ran.
                            loadingProgressFrame.setVisibility(View.GONE);

                            // The spinner is stopped only here, after its state decided whether to
                            // clear the list above.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Restores the row saved by reloadWithSavePositionClosure once items
                            // are back, then resets it so later loads do not jump; zero means
                            // nothing pending.
                            if (getCurrentScrollPosition() > 0) {
                                catalogRecyclerLayoutManager.scrollToPosition(getCurrentScrollPosition());
                                setCurrentScrollPosition(0);
                            }
                        }
                    });
                }
            };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu entries are added only when the adapter holds a post as its context item; otherwise
        // the menu stays empty and the base handler is not called.
        if (catalogRecyclerAdapter.getContextMenuItem() != null &&
                catalogRecyclerAdapter.getContextMenuItem() instanceof SocialFeedPostItem) {
            super.onCreateContextMenu(menu, view, menuInfo);
            // The group id carries the action: group 0 is edit and group 1 is delete, read back in
            // onContextItemSelected.
            menu.add(0, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
            menu.add(1, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast relies on onCreateContextMenu adding entries only for a post; true is returned
        // for every item, so the selection is always consumed.
        SocialFeedPostItem socialPostItem = (SocialFeedPostItem) catalogRecyclerAdapter.getContextMenuItem();
        switch (item.getGroupId()) {
            case 0: {
                navigationActor.editPost(socialPostItem);
                break;
            }
            case 1: {
                deletePost(socialPostItem);
                break;
            }
        }
        return true;
    }

    /**
     * Asks for confirmation through the lifecycle manager's dialog with confirm and cancel labels;
     * on confirm the actor deletes the post and the matching row is removed.
     */
    private void deletePost(final SocialFeedPostItem socialFeedPostItem) {
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.showError(
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
                navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY),
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // The row goes only when the actor reports success and the adapter still
                        // exists.
                        if (navigationActor.deletePost(socialFeedPostItem) && catalogRecyclerAdapter != null) {
                            // Matches by post id, so a reloaded copy of the same post is still
                            // found; the raw List cast lets the adapter's items go to the
                            // predicate.
                            final int position = ListUtils.indexOf((List) catalogRecyclerAdapter.getItems(), new Predicate<BaseCatalogListItem>() {
                                @Override
                                public boolean evaluate(BaseCatalogListItem object) {
                                    return object.getItem() instanceof SocialFeedPostItem
                                            && ((SocialFeedPostItem) object.getItem()).getId().equals(socialFeedPostItem.getId());
                                }
                            });
                            // ListUtils.indexOf gives -1 when no row matches, and then nothing is
                            // removed.
                            if (position >= 0) {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because the runnable runs later than the
                                        // check above.
                                        if (catalogRecyclerAdapter != null)
                                            catalogRecyclerAdapter.deleteItem(position);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views are looked up before values and handlers use them, and closures and
        // adapter are set before loadItems so the result reaches a ready list.
        View viewContent = inflater.inflate(R.layout.fragment_social_feed_catalog_actor, container, false);

        // The fragment sets its own options menu from its visibility only when the actor does not
        // claim one.
        if (navigationActor.isHasOptionsMenu() == false) {
            setHasOptionsMenu(isVisibleToUser());
        }
        getUiVariables(viewContent);

        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);

        return viewContent;
    }

    @Override
    protected void getUiVariables(@Nonnull View viewContent) {
        super.getUiVariables(viewContent);
        // Looked up after the base class fills the shared views from the same layout.
        this.floatingActionButtonAdd = (FloatingActionButton) viewContent.findViewById(R.id.floating_button_add);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Creating allowed tints the button with the actor's accent color; otherwise it is hidden,
        // and setUiEventHandlers checks the same flag, so it gets no listener either.
        if (navigationActor.isAllowCreatePost()) {
            this.floatingActionButtonAdd.setBackgroundTintList(ColorStateList.valueOf(navigationActor.getAccentColor()));
        } else {
            this.floatingActionButtonAdd.setVisibility(View.GONE);
        }

        this.catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sfa_background_color, null));
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();
        if (navigationActor.isAllowCreatePost()) {
            floatingActionButtonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps at 1000 ms and 1400 ms open one editor; the second is 400 ms after the
                    // first.
                    if ((SystemClock.elapsedRealtime() - lastFabClickTime) < FAB_CLICK_DELAY_IN_MILLISECONDS) {
                        return;
                    }
                    // Only accepted taps update the time, so steady rapid tapping still gets
                    // through about every 600 ms.
                    lastFabClickTime = SystemClock.elapsedRealtime();
                    // The actor gets reloadClosure along with the request.
                    navigationActor.newSocialPost(reloadClosure);
                }
            });
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Undoes the three registrations made in setNavigationActorClosures.
        navigationActor.setShowContextMenuClosure(null);
        navigationActor.setReloadClosure(null);
        navigationActor.setReloadWithSavePositionClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setShowContextMenuClosure(showContextMenuClosure);
        navigationActor.setReloadClosure(reloadClosure);
        navigationActor.setReloadWithSavePositionClosure(reloadWithSavePositionClosure);
    }

    @Override
    protected void setRecyclerAdapter() {
        // Each row uses the social feed item layout, with the actor as the items' parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter<SocialFeedPostItem, SocialFeedActor>(SocialFeedPostItem.class, R.layout.partial_social_feed_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new SocialFeedItemDecoration());
        // Keeps up to 30 off-screen item views before they are recycled.
        catalogRecyclerView.setItemViewCacheSize(30);
        catalogRecyclerView.setDrawingCacheEnabled(true);
        catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Registering the list lets showContextMenu on it reach onCreateContextMenu.
        registerForContextMenu(this.catalogRecyclerView);
    }

    private void setCurrentScrollPosition(int currentScrollPosition) {
        this.currentScrollPosition = currentScrollPosition;
    }

    private int getCurrentScrollPosition() {
        return currentScrollPosition;
    }

    /**
     * First visible row saved before a position-keeping reload; zero means no restore.
     */
    private int currentScrollPosition;

    private class SocialFeedItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row gets the bottom margin, and only adapter position 0 gets the top margin;
            // with a top of 8 px, row 0 sits 8 px down and row 1 has none.
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginBottom);
            int topMargin = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginTop);
            if (parent.getChildAdapterPosition(view) == 0 && topMargin != 0) {
                outRect.top = topMargin;
            }
        }
    }

    /**
     * Shows the progress frame, empties the list and reloads; the loaded-items handler hides the
     * progress again.
     */
    private ExecuteOnViewClosure reloadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });
        }
    };

    private ExecuteOnViewClosure reloadWithSavePositionClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    // Saved before the clear, since an empty list has no visible row; a result of
                    // -1 is skipped by the handler's greater-than-zero check.
                    setCurrentScrollPosition(catalogRecyclerLayoutManager.findFirstVisibleItemPosition());
                    clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });
        }
    };

    private ExecuteWithParamOnViewClosure showContextMenuClosure = new ExecuteWithParamOnViewClosure<SocialFeedPostItem>() {
        @Override
        public void execute(@Nullable final SocialFeedPostItem socialFeedPostItem) {
            // The post is stored first so onCreateContextMenu and onContextItemSelected can read
            // it from the adapter.
            catalogRecyclerAdapter.setContextMenuItem(socialFeedPostItem);
            catalogRecyclerView.showContextMenu();
        }
    };
}
