/*
 * Shows a two-level catalog. Each top-level item becomes a titled row whose children appear as
 * tiles in a horizontal slider or in a grid. The constructor keeps the base class's items-loaded
 * closure and puts tilesLoadedClosure in its place. tilesLoadedClosure wraps the items in
 * GeneralCatalogTilesFirstLevelItem rows, shows them through the kept closure, then loads the
 * children and gives each row its own. A row shows its tiles only once both its children and its
 * bound inner list exist, whichever comes last. Search results and empty loads bypass the wrapping
 * and appear as plain rows.
 */
package com.garnetec.core.mvna.actorviews;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.interfaces.RecyclerViewBinder;
import com.garnetec.core.mvna.interfaces.SimpleDraweeViewBinder;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.ActorHasNewItemUtils;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Two-level catalog: each top-level item is a titled row holding its children as tiles, in a
 * slider or in a grid. The rows are shown at once and their tiles follow when the children have
 * loaded. A search lists the matching items of every level as plain rows.
 */
public class GeneralCatalogTilesActorView extends BaseCatalogActorView<GeneralCatalogItem, GeneralCatalogTilesActor> {
    /**
     * This is both the number of tiles per screen width and the grid's column count; a 1080 px
     * wide screen gives 360 px tiles.
     */
    private static final int TILES_PER_SCREEN = 3;

    /**
     * Holds the base class's closure, taken in the constructor before it is replaced, so rows can
     * still reach the base adapter.
     */
    private final ExecuteWithParamOnViewClosure baseItemsLoadedClosure;

    private final ExecuteWithParamOnViewClosure<List<GeneralCatalogItem>> tilesLoadedClosure = new ExecuteWithParamOnViewClosure<List<GeneralCatalogItem>>() {
        @Override
        public void execute(@Nullable List<GeneralCatalogItem> items) {
            // Null or empty lists, and any load while a non-empty search string is set, go to the
            // base closure unchanged. This is why search results are plain GeneralCatalogItem
            // rows. The && binds tighter than ||, so the search test is its own alternative.
            if (items == null || items.isEmpty() || navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                baseItemsLoadedClosure.execute(items);
                return;
            }

            List<GeneralCatalogTilesFirstLevelItem> rows = new ArrayList<>();
            for (GeneralCatalogItem item : items) {
                rows.add(new GeneralCatalogTilesFirstLevelItem(navigationActor, item, getTilesWidth()));
            }
            // The rows appear at once with childItemsLoaded false; their tiles come in later
            // through setChildItems.
            baseItemsLoadedClosure.execute(rows);

            // The actor calls this closure on its loading thread, so the children are loaded here.
            HashMap<String, List<GeneralCatalogItem>> children = navigationActor.loadSecondLevelItems(items);
            for (GeneralCatalogTilesFirstLevelItem row : rows) {
                // The children are looked up by item id. A row with no entry gets null, which
                // leaves it without tiles but still marks it as loaded.
                row.setChildItems(children.get(row.getGeneralCatalogItem().getId()));
            }
        }
    };

    /**
     * With no search string set, this returns true and does nothing. Otherwise it closes the
     * search panel on the UI thread and returns false.
     */
    private final ExecuteWithParamReturnOnViewClosure<Boolean, Object> onSearchModeBackPressedClosure = new ExecuteWithParamReturnOnViewClosure<Boolean, Object>() {
        @Override
        public Boolean execute(@Nullable Object param) {
            // Only null counts as "no search" here, so an empty search string still closes the
            // panel.
            if (navigationActor.getSearchString() == null) {
                return true;
            }
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSearchPanel(true);
                }
            });
            return false;
        }
    };

    /**
     * The superclass's onItemsLoadedClosure has to be read before it is overwritten. Field
     * initializers run before this body, so tilesLoadedClosure already exists here.
     */
    public GeneralCatalogTilesActorView() {
        baseItemsLoadedClosure = onItemsLoadedClosure;
        onItemsLoadedClosure = tilesLoadedClosure;
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The text colour is overridden only when a colour for the background-image mode is
        // configured.
        if (navigationActor.getTextColorForBackgroundImage() != null) {
            navigationActor.setTextColor(ColorUtils.parseColor(navigationActor.getTextColorForBackgroundImage()));
        }
    }

    @Override
    protected void setRecyclerAdapter() {
        // The first-level rows use their own layout, mapped by class.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogTilesFirstLevelItem.class, R.layout.partial_general_catalog_tiles_first_level_item);
        // Search results are items of any level, shown as plain rows.
        catalogRecyclerAdapter.addItemType(GeneralCatalogItem.class, R.layout.partial_general_catalog_noicon_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setOnSearchModeBackPressedClosure(onSearchModeBackPressedClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        navigationActor.setOnSearchModeBackPressedClosure(null);
    }

    private int getTilesWidth() {
        // Integer division: at 1080 px and three tiles each tile is 360 px, and any remainder
        // pixels are dropped.
        return getResources().getDisplayMetrics().widthPixels / TILES_PER_SCREEN;
    }

    /**
     * A top-level item with its children. It fills the row's inner list once the children are there.
     */
    public static class GeneralCatalogTilesFirstLevelItem extends BaseObservable implements RecyclerViewBinder {
        private final GeneralCatalogTilesActor actor;
        private final GeneralCatalogItem generalCatalogItem;
        private final int tilesWidth;
        private final List<GeneralCatalogTilesSecondLevelItem> secondLevelItems = new LinkedList<>();
        /**
         * Starts false and is set true only by setChildItems, which showChildItems checks before
         * filling the list.
         */
        private Boolean childItemsLoaded = false;
        private boolean showAllButton;
        /**
         * recyclerView and adapter are set inside the runnable posted by bindRecyclerView; until
         * then showChildItems does nothing.
         */
        private RecyclerView recyclerView;
        private BaseCatalogRecyclerAdapter<GeneralCatalogTilesSecondLevelItem, GeneralCatalogTilesFirstLevelItem> adapter;

        public GeneralCatalogTilesFirstLevelItem(@Nonnull GeneralCatalogTilesActor actor, @Nonnull GeneralCatalogItem generalCatalogItem, int tilesWidth) {
            this.actor = actor;
            this.generalCatalogItem = generalCatalogItem;
            this.tilesWidth = tilesWidth;
        }

        @Nonnull
        public GeneralCatalogItem getGeneralCatalogItem() {
            return generalCatalogItem;
        }

        public String getTitle() {
            return generalCatalogItem.getTitle();
        }

        public String getShowAllTitle() {
            return actor.getActorLocalizedString(GeneralCatalogTilesActor.LOCALIZATION_SHOW_ALL_KEY);
        }

        public Boolean isBackgroundImageMode() {
            return actor.getBackgroundImageFileId() != null && !actor.getBackgroundImageFileId().isEmpty();
        }

        public int getTilesWidth() {
            return tilesWidth;
        }

        @Bindable
        public Boolean getChildItemsLoaded() {
            return childItemsLoaded;
        }

        @Bindable
        public boolean getShowAllButton() {
            return showAllButton;
        }

        /**
         * Up to MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT children become tiles. The actor loads one more,
         * so a longer list means there are more: an "All" tile and the "show all" link then open
         * the item's own page.
         */
        public void setChildItems(@Nullable List<GeneralCatalogItem> children) {
            // setChildItems runs on the actor's loading thread while showChildItems copies this
            // list on the UI thread, so both hold its lock.
            synchronized (secondLevelItems) {
                secondLevelItems.clear();
                if (children != null) {
                    // If the limit were 6, seven children would give six tiles plus an All tile,
                    // and exactly six would give six tiles and no All tile.
                    for (int i = 0; i < children.size() && i < GeneralCatalogTilesActor.MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT; i++) {
                        secondLevelItems.add(new GeneralCatalogTilesSecondLevelItem(children.get(i), children.get(i).getTitle(), false));
                    }
                    showAllButton = children.size() > GeneralCatalogTilesActor.MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT;
                    if (showAllButton) {
                        // The All tile wraps the parent item itself with ignoreDeeplinkOnOpen set,
                        // so it opens the item's own page instead of its deep link.
                        secondLevelItems.add(new GeneralCatalogTilesSecondLevelItem(generalCatalogItem, actor.getActorLocalizedString(GeneralCatalogTilesActor.LOCALIZATION_ALL_KEY), true));
                    }
                }
            }
            // The flag is set outside the lock, and the notifications let the bindings that read
            // showAllButton and childItemsLoaded update.
            childItemsLoaded = true;
            notifyPropertyChanged(BR.showAllButton);
            notifyPropertyChanged(BR.childItemsLoaded);
            // Fills the list if it is already bound; if not, bindRecyclerView will fill it when it
            // runs.
            showChildItems();
        }

        @Override
        public void bindRecyclerView(final RecyclerView recyclerView) {
            // The setup is posted, and the fields are assigned only inside the runnable, so a
            // showChildItems call made before then returns without acting.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    GeneralCatalogTilesFirstLevelItem.this.recyclerView = recyclerView;
                    // The slider scrolls horizontally; otherwise a grid of TILES_PER_SCREEN
                    // columns is used.
                    if (actor.IsSliderEnabled()) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), TILES_PER_SCREEN));
                    }
                    adapter = new BaseCatalogRecyclerAdapter<>(GeneralCatalogTilesSecondLevelItem.class, R.layout.partial_general_catalog_tiles_second_level_item);
                    adapter.setItemsParentModel(GeneralCatalogTilesFirstLevelItem.this);
                    recyclerView.setAdapter(adapter);
                    // Covers children that arrived before the list was bound.
                    showChildItems();
                }
            });
        }

        /**
         * Opens the tile's item: its deep link, or its page when the link is to be ignored.
         */
        public void navigate(@Nonnull GeneralCatalogItem item, @Nullable Boolean ignoreDeeplink) {
            // A null ignoreDeeplink is treated as false.
            actor.navigate(actor.getNavigationController(), item, ignoreDeeplink != null && ignoreDeeplink);
        }

        private void showChildItems() {
            // The fields are copied into locals so the check and the posted runnable use the same
            // list and adapter, even if a later bind replaces them.
            final RecyclerView view = recyclerView;
            final BaseCatalogRecyclerAdapter<GeneralCatalogTilesSecondLevelItem, GeneralCatalogTilesFirstLevelItem> currentAdapter = adapter;
            if (view == null || currentAdapter == null || !childItemsLoaded) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The row's list may meanwhile show another item.
                    if (view.getAdapter() == currentAdapter) {
                        synchronized (secondLevelItems) {
                            // The tiles are passed as a copy so a later setChildItems on the
                            // loading thread does not change the list the adapter holds.
                            currentAdapter.setChildItems(new ArrayList<>(secondLevelItems));
                        }
                    }
                }
            });
        }
    }

    /**
     * A child tile. Its "new" mark tells whether the actor behind its deep link has unread items.
     */
    public static class GeneralCatalogTilesSecondLevelItem extends BaseObservable implements SimpleDraweeViewBinder {
        private final GeneralCatalogItem generalCatalogItem;
        private final String title;
        private final boolean ignoreDeeplinkOnOpen;
        /**
         * Null means no check has started. The first getter call sets it to false and starts a
         * single background check for this tile.
         */
        private Boolean deeplinkContainsNewUnreadItem;

        public GeneralCatalogTilesSecondLevelItem(@Nonnull GeneralCatalogItem generalCatalogItem, @Nullable String title, boolean ignoreDeeplinkOnOpen) {
            this.generalCatalogItem = generalCatalogItem;
            this.title = title;
            this.ignoreDeeplinkOnOpen = ignoreDeeplinkOnOpen;
        }

        @Nonnull
        public GeneralCatalogItem getGeneralCatalogItem() {
            return generalCatalogItem;
        }

        @Bindable
        public String getTitle() {
            return title;
        }

        public Boolean getIgnoreDeeplinkOnOpen() {
            return ignoreDeeplinkOnOpen;
        }

        /**
         * False until the background check has answered.
         */
        @Bindable
        public Boolean getDeeplinkContainsNewUnreadItem() {
            if (deeplinkContainsNewUnreadItem == null) {
                deeplinkContainsNewUnreadItem = false;
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // All tiles skip the lookup, and a deep link with no target actor leaves
                        // the mark false without a notification.
                        NewItemReturner target = ignoreDeeplinkOnOpen ? null : ActorHasNewItemUtils.getInstance().getTargetActor(generalCatalogItem.getDeeplink());
                        if (target != null) {
                            deeplinkContainsNewUnreadItem = ActorHasNewItemUtils.getInstance().actorHasNewItem(target);
                            notifyPropertyChanged(BR.deeplinkContainsNewUnreadItem);
                        }
                    }
                });
            }
            return deeplinkContainsNewUnreadItem;
        }

        @Override
        public void bindSimpleDraweeView(final SimpleDraweeView simpleDraweeView) {
            // The item's image is preferred, and its icon is used otherwise.
            String fileId = generalCatalogItem.getImageFileId() != null ? generalCatalogItem.getImageFileId() : generalCatalogItem.getIconFileId();
            // The width is passed only when the view has been laid out; a width of 0 sends null
            // instead.
            final Uri uri = GarnetecServiceClient.getBackendImageUri(fileId, simpleDraweeView.getWidth() > 0 ? simpleDraweeView.getWidth() : null, null);
            simpleDraweeView.post(new Runnable() {
                @Override
                public void run() {
                    simpleDraweeView.setImageURI(uri);
                    // A null URI hides the view with INVISIBLE, so the tile keeps its space.
                    simpleDraweeView.setVisibility(uri != null ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }
}
