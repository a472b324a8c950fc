/*
 * Shows a navigation actor's catalog as a scrollable list, with pull-to-refresh, paged loading on
 * scroll, tag filtering, favorites placeholders and a search panel in the action bar. onCreateView
 * finds the views, registers this view's closures on the actor, creates the adapter and layout
 * manager, computes the page size and then asks the actor for the first page. The actor returns
 * each page through onItemsLoadedClosure, which fills the adapter and picks which placeholder to
 * show. Typing in the search panel is debounced by a Timer and ends in searchString, which sets
 * the actor's search string and reloads from the first page. Lifecycle callbacks close the search
 * panel and set needRestoreSearchPanel so it can be reopened later, and the favorites listener
 * sets needReloadItems when it cannot reload at once.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.controls.TagFilter;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.FavoritesUpdateListener;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * ItemType is the Realm model type of the list items and ActorType is the catalog actor that loads
 * them and holds the search string, the filter tags and the paging flags. The protected setup
 * methods called from onCreateView are the points where a subclass can change the layout manager,
 * the adapter or the UI wiring.
 */
public abstract class BaseCatalogActorView<ItemType extends RealmObject, ActorType extends BaseCatalogActor> extends BaseNavigationActorView<ActorType> {
    /**
     * Used for the text shown when the selected filter tags give no items, looked up with
     * BaseCatalogActor.class as the class scope.
     */
    public static final String LOCALIZATION_NO_RESULT_KEY = "NoResults";
    /**
     * Used for the no-results text after a search; the current search string is passed as the
     * format argument.
     */
    public static final String LOCALIZATION_NO_RESULT_REQUEST_KEY = "NoResultsForRequest";
    /**
     * Core localization key for the hint of the search field.
     */
    public static final String LOCALIZATION_CORE_SEARCH_KEY = "SearchButton.Placeholder";

    /**
     * Passed to startIntentForResult for speech recognition; the result comes back through the
     * closure given in the same call.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 4242;

    protected TextView notFoundMessage;
    protected FrameLayout notFoundTagsFrame;
    protected RecyclerView catalogRecyclerView;
    protected LinearLayoutManager catalogRecyclerLayoutManager;
    protected BaseCatalogRecyclerAdapter catalogRecyclerAdapter;
    protected FrameLayout searchNotFoundFrame;
    protected FrameLayout emptyFavoritesFrame;
    protected ImageView emptyFavoritesIcon;
    protected TextView searchNotFoundMessage;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in the constructor and cleared before each new search and when a search is reset, so
     * clear() never meets null.
     */
    protected List<ItemType> loadedChildItems;
    protected TagFilter tagFilter;
    private TextView emptyFavoritesTitle;
    private TextView emptyFavoritesText;
    private TextView emptyFavoritesButton;
    private FrameLayout tagFilterLayout;
    /**
     * True from showSearchPanel until hideSearchPanel; the lifecycle callbacks read it to decide
     * whether the panel must be closed and restored later.
     */
    private boolean searchPanelVisible;
    protected Menu appbarMenu;
    /**
     * The action bar custom view saved when the search panel opens; it is only stored while this
     * is null, so repeated openings keep the first saved view.
     */
    private View previousCustomView;
    private FavoritesUpdateListener favoritesUpdateListener;
    /**
     * Set when the panel is closed because the fragment paused, was hidden or left the user's
     * view; onResume or onPrepareOptionsMenu reopens it with the actor's search string and then
     * clears the flag.
     */
    private boolean needRestoreSearchPanel;
    /**
     * Set by the favorites listener when it cannot reload right away; the next
     * onHiddenChanged(false) reloads and clears it.
     */
    private boolean needReloadItems;

    /**
     * Holds the latest debounce timer; it is canceled on each text change, when a search is reset
     * and in onDestroy.
     */
    private Timer searchTimer = null;
    // Debounce delay (ms) between the last keystroke and the search request
    private final long SEARCH_DELAY = 800L;

    /**
     * Passed to the TagFilter so it can show the filter button and its indicator.
     */
    private MenuItem filterMenuItem;

    //region Closures
    protected ExecuteOnViewClosure clearAdapterClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (catalogRecyclerAdapter != null) {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                }
            });
        }
    };

    /**
     * Registered in ToolbarUtils while this actor is visible; runs after a toolbar foreground
     * color change and shows the filter indicator again.
     */
    protected ExecuteOnViewClosure onFinishChangeForegroundToolbarColorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
                        getTagFilter().setFilterIconIndicator();
                    }
                }
            });
        }
    };

    /**
     * Runs before a toolbar foreground color change and hides the filter indicator until the
     * finish closure shows it again.
     */
    protected ExecuteOnViewClosure onStartChangeForegroundToolbarColorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
                        getTagFilter().hideFilterIconIndicator();
                    }
                }
            });
        }
    };

    /**
     * Main result path: the actor calls this with each loaded page, and it moves to the UI thread
     * before touching the adapter or the placeholders.
     */
    protected ExecuteWithParamOnViewClosure onItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<ItemType>>() {
        @Override
        public void execute(@Nullable final List<ItemType> childItems) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tags are refreshed on each load, since the available and selected tags can
                    // change with the loaded data.
                    setTagFilterTags();

                    // The refreshing flag is read here to replace the list rather than append to
                    // it, also when the reload brings no items. The indicator is only switched off
                    // at the end of this runnable, so that step must stay after this check.
                    if (swipeRefreshLayout.isRefreshing()) {
                        catalogRecyclerAdapter.clearChildItems();
                    }

                    // A non-empty page is appended to whatever the adapter holds and hides all
                    // three placeholders.
                    if (childItems != null && childItems.size() > 0) {
                        catalogRecyclerAdapter.addChildItems(childItems);

                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);

                        // The loading footer stays only when the page is full. With loadItemsCount
                        // 12, a page of 12 items means more may follow, so the footer is shown; a
                        // page of 7 is the last one, so it is removed.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && childItems.size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else {
                        // Placeholders are chosen only while the adapter is still empty, in this
                        // order: search, favorites, tag filter. An empty later page of infinite
                        // scroll leaves all three conditions false and just removes the footer in
                        // the last branch.
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, LOCALIZATION_NO_RESULT_REQUEST_KEY, new String[]{navigationActor.getSearchString()}));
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
                                    notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, LOCALIZATION_NO_RESULT_KEY, new String[]{navigationActor.getSearchString()}));
                                    notFoundTagsFrame.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }

                    // The loading frame is hidden on every path, whatever the result.
                    loadingProgressFrame.setVisibility(View.GONE);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };
    //endregion

    private ExecuteOnViewClosure onBackPressedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSearchPanel(true);
                }
            });
        }
    };

    /**
     * The actor can only switch swiping off beyond the configuration: the layout is enabled only
     * when pull-to-refresh is configured and the parameter is true.
     */
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean parameter) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled() && parameter);
                    }
                }
            });
        }
    };

    /**
     * Lets the actor close the soft keyboard from any thread.
     */
    private ExecuteOnViewClosure closeKeyboardClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            });
        }
    };

    /**
     * A LinkedList is created up front so the search code can clear it before any load.
     */
    public BaseCatalogActorView() {
        loadedChildItems = new LinkedList<>();
    }

    /**
     * The steps run in a fixed order: views are found first, setUiValues creates the TagFilter
     * before setUiEventHandlers attaches its listeners, and the adapter exists before
     * calculateAndSetLoadItemsCount inflates its item layout. loadItems runs last, after the
     * closures are registered, so the first page reaches onItemsLoadedClosure.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_base_catalog_actor, container, false);

        // When the actor reports isHasOptionsMenu false, the options menu follows whether the
        // fragment is visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(result);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        navigationActor.loadItems(true);

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The title is set after super so the toolbar prepared by the base class is already in
        // place.
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The panel is reopened only when the fragment is really on screen; otherwise the flag
        // stays set for a later onPrepareOptionsMenu.
        if (getNeedRestoreSearchPanel() && isVisibleToUser() && isVisible() && !isFragmentHidden()) {
            showSearchPanel(navigationActor.getSearchString());
            setNeedRestoreSearchPanel(false);
        }

        analyticsSendOpenScreen();
    }

    @Override
    public void onPause() {
        super.onPause();


        // Closing with (false, false) neither reloads nor restores the saved custom view, and the
        // actor keeps its search string, so resume can reopen the panel with the same text.
        if (isSearchPanelVisible() && isVisibleToUser() && isVisible() && !isFragmentHidden()) {

            hideSearchPanel(false, false);

            setNeedRestoreSearchPanel(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();

            // The action bar is shared between pages, so when this page comes back with its panel
            // open, home and up are hidden again.
            if (isSearchPanelVisible()) {
                ActionBar actionBar = getActivityActionBar();
                if (actionBar != null) {
                    changeBaseNavigationVisible(actionBar, false);
                }
            }

        } else {
            // When the page leaves the user's view with the panel open, the panel is closed
            // without a reload and marked for restore.
            if (isVisible() && !isVisibleToUser && isSearchPanelVisible() && isSearchPanelVisible()) {
                hideSearchPanel(false, false);
                setNeedRestoreSearchPanel(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (isSearchPanelVisible()) {
                hideSearchPanel(false, false);
                setNeedRestoreSearchPanel(true);
            }
        } else {
            analyticsSendOpenScreen();

            if (needReloadItems) {
                needReloadItems = false;
                // The list is emptied and the loader shown before the reload, so the old favorites
                // are not shown while the new ones load.
                loadingProgressFrame.setVisibility(View.VISIBLE);

                catalogRecyclerAdapter.clearChildItems();
                navigationActor.loadItems(true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Canceling the timer stops a pending debounced search from firing after the fragment is
        // gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        if (isSearchPanelVisible()) {
            hideSearchPanel(true);
        }

        // The favorites listener is removed here so FavoritesManager stops calling back into this
        // destroyed fragment.
        if (favoritesUpdateListener != null) {
            FavoritesManager.getInstance().removeFavoritesUpdateListener(navigationActor.getSchemaId(), favoritesUpdateListener);
            favoritesUpdateListener = null;
        }

        // ToolbarUtils holds one closure of each kind, so it is cleared only when it is still this
        // instance's; a closure registered later by another catalog is left alone.
        if (ToolbarUtils.getOnFinishChangeForegroundColorClosure() != null && ToolbarUtils.getOnFinishChangeForegroundColorClosure().equals(onFinishChangeForegroundToolbarColorClosure)) {
            ToolbarUtils.setOnFinishChangeForegroundColorClosure(null);
        }

        if (ToolbarUtils.getOnStartChangeForegroundColorClosure() != null && ToolbarUtils.getOnStartChangeForegroundColorClosure().equals(onStartChangeForegroundToolbarColorClosure)) {
            ToolbarUtils.setOnStartChangeForegroundColorClosure(null);
        }

        // super runs last so the clean-up above can still use the actor and the activity.
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The panel is closed before detaching, while getCurrentActivity still gives the activity
        // whose action bar holds the search view.
        if (isSearchPanelVisible()) {
            hideSearchPanel(true);
        }

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (catalogRecyclerAdapter != null) {
            catalogRecyclerAdapter = null;
        }

        if (catalogRecyclerView != null) {
            catalogRecyclerView.setAdapter(null);
            catalogRecyclerView.setLayoutManager(null);
            catalogRecyclerView.setItemAnimator(null);

            // Index 0 is removed until the count reaches zero, since each removal shifts the rest
            // down.
            while (catalogRecyclerView.getItemDecorationCount() > 0) {
                catalogRecyclerView.removeItemDecorationAt(0);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != getLastOrientation()) {
            if (emptyFavoritesFrame != null && emptyFavoritesFrame.getVisibility() == View.VISIBLE) {
                ((RelativeLayout.LayoutParams) emptyFavoritesIcon.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_icon_marginTop);
                ((RelativeLayout.LayoutParams) emptyFavoritesTitle.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_title_marginTop);
                ((RelativeLayout.LayoutParams) emptyFavoritesButton.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_button_marginTop);
            }
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getToolbarTitle();
    }

    //region Menu interface
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        appbarMenu = menu;

        if (navigationActor.isSearchEnabled()) {
            // Dialog mode uses the internal toolbar's own menu. The menu variable is reassigned so
            // the item lookups below find items in that menu, and appbarMenu holds that menu too.
            if (isDialogMode()) {
                if (internalToolbar.getMenu() != null)
                    internalToolbar.getMenu().clear();

                internalToolbar.inflateMenu(R.menu.menu_base_catalog);
                internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });

                menu = internalToolbar.getMenu();
                appbarMenu = menu;
            } else {
                inflater.inflate(R.menu.menu_base_catalog, menu);
            }

            Drawable searchDrawable = menu.findItem(R.id.menu_base_catalog_search).getIcon();

            if (searchDrawable != null) {
                // mutate gives this icon its own state, so the tint is not shared with other users
                // of the same drawable.
                searchDrawable.mutate();
                searchDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

            filterMenuItem = menu.findItem(R.id.menu_base_catalog_filter);

            // The filter item is handed to the TagFilter only when tags are enabled for this
            // actor.
            if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
                getTagFilter().setFilterMenuItem(filterMenuItem);
                getTagFilter().setFilterIconIndicator();
                getTagFilter().showTagsMenuButton();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (isRealyVisibleActor()) {
            if (ToolbarUtils.getOnFinishChangeForegroundColorClosure() == null || !ToolbarUtils.getOnFinishChangeForegroundColorClosure().equals(onFinishChangeForegroundToolbarColorClosure)) {
                ToolbarUtils.setOnFinishChangeForegroundColorClosure(onFinishChangeForegroundToolbarColorClosure);
            }

            if (ToolbarUtils.getOnStartChangeForegroundColorClosure() == null || !ToolbarUtils.getOnStartChangeForegroundColorClosure().equals(onStartChangeForegroundToolbarColorClosure)) {
                ToolbarUtils.setOnStartChangeForegroundColorClosure(onStartChangeForegroundToolbarColorClosure);
            }
        }

        // A panel that onResume could not reopen, because the fragment was not yet visible, is
        // reopened here when the menu is prepared.
        if (getNeedRestoreSearchPanel()) {
            showSearchPanel(navigationActor.getSearchString());
            setNeedRestoreSearchPanel(false);
        }

        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().showTagsMenuButton();

            // While a menu icon color change is running, the indicator stays hidden; the finish
            // closure shows it again afterwards.
            if (ToolbarUtils.isChangeMenuIconsColorProcessActive()) {
                getTagFilter().hideFilterIconIndicator();
            } else {
                getTagFilter().setFilterIconIndicator();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (isRealyVisibleActor()) {
            if (id == R.id.menu_base_catalog_search) {
                showSearchPanel();
                return true;
            } else if (id == R.id.menu_base_catalog_filter && getTagFilter() != null) {
                getTagFilter().showTagsMenu();
                return true;
            } else if (id == android.R.id.home && isDialogMode()) {
                dismiss();
            }
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region BaseActorView inteface
    @Override
    protected void getUiVariables(@Nonnull View result) {
        super.getUiVariables(result);

        catalogRecyclerView = (RecyclerView) result.findViewById(R.id.recycler_catalog_view);
        swipeRefreshLayout = (SwipeRefreshLayout) result.findViewById(R.id.swipe_catalog_refresh_layout);
        searchNotFoundFrame = (FrameLayout) result.findViewById(R.id.frame_search_not_found);
        searchNotFoundMessage = (TextView) result.findViewById(R.id.text_search_not_found_message);
        notFoundMessage = (TextView) result.findViewById(R.id.text_not_found_message);
        notFoundTagsFrame = (FrameLayout) result.findViewById(R.id.frame_not_found);
        emptyFavoritesFrame = (FrameLayout) result.findViewById(R.id.frame_empty_favorites);
        emptyFavoritesIcon = (ImageView) result.findViewById(R.id.image_empty_favorites_icon);
        emptyFavoritesTitle = (TextView) result.findViewById(R.id.text_empty_favorites_title);
        emptyFavoritesText = (TextView) result.findViewById(R.id.text_empty_favorites_text);
        emptyFavoritesButton = (TextView) result.findViewById(R.id.button_empty_favorites);
        tagFilterLayout = (FrameLayout) result.findViewById(R.id.frame_tag_filter);
    }

    /**
     * Applies configuration from the actor to the views found by getUiVariables; it must run
     * before setUiEventHandlers, which needs the TagFilter.
     */
    protected void setUiValues() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
            swipeRefreshLayout.setColorSchemeResources(android.R.color.black, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }

        // Up to 20 off-screen item views are kept ready for reuse when scrolling back.
        catalogRecyclerView.setItemViewCacheSize(20);
        catalogRecyclerView.setDrawingCacheEnabled(true);
        catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The TagFilter exists only when the layout has the tag frame; every later use checks for
        // null.
        if (tagFilterLayout != null) {
            tagFilter = new TagFilter(this, tagFilterLayout, navigationActor.getPanelAccentColor(), navigationActor.getPanelForegroundColor(), navigationActor.getPanelBackgroundColor(), navigationActor.getAccentColor());
        }
    }

    protected void setUiEventHandlers() {
        // The scroll listener that loads further pages is added only when infinity scroll is
        // enabled.
        if (navigationActor.isInfinityScrollEnabled()) {
            catalogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolling can reach the end of the list, so other scrolls are
                    // ignored.
                    if (dy > 0) {
                        int visibleItemCount = catalogRecyclerLayoutManager.getChildCount();
                        int totalItemCount = catalogRecyclerLayoutManager.getItemCount();
                        int pastVisibleItems = catalogRecyclerLayoutManager.findFirstVisibleItemPosition();

                        // The next page loads when the last item is on screen: with 5 visible
                        // children, first visible position 15 and 20 items, 5 + 15 = 20 >= 20.
                        // isAllItemsLoaded and isLoadingData stop repeated requests, and
                        // loadItems(false) appends to the list.
                        if (!(navigationActor.isAllItemsLoaded()) && !navigationActor.isLoadingData() && (visibleItemCount + pastVisibleItems) >= totalItemCount && navigationActor.getLoadItemsCount() != null) {
                            navigationActor.loadItems(false);
                        }
                    }
                }
            });
        }

        if (navigationActor.isPullToRefreshEnabled() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A visible refresh panel is hidden before the reload starts.
                    if (refreshPanelLayout != null && refreshPanelLayout.getVisibility() == View.VISIBLE) {
                        refreshPanelLayout.setVisibility(View.GONE);
                    }

                    // The swipe layout is refreshing at this point, so onItemsLoadedClosure
                    // replaces the list instead of appending to it.
                    navigationActor.loadItems(true, true);
                }
            });
        }

        if (navigationActor.isFavoritesOnly()) {

            // Any earlier listener is removed first, so repeated calls leave only one registered
            // for the schema.
            if (favoritesUpdateListener != null) {
                FavoritesManager.getInstance().removeFavoritesUpdateListener(navigationActor.getSchemaId(), favoritesUpdateListener);

                favoritesUpdateListener = null;
            }

            favoritesUpdateListener = new FavoritesUpdateListener() {
                @Override
                public void onFavoritesUpdate() {
                    // A visible fragment with immediate refresh reloads now; otherwise the reload
                    // waits for needReloadItems to be handled in onHiddenChanged.
                    if (isVisible() && navigationActor.isRefreshImmediatelyOnFavoritesChanged()) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                loadingProgressFrame.setVisibility(View.VISIBLE);

                                catalogRecyclerAdapter.clearChildItems();
                                navigationActor.loadItems(true, false);
                            }
                        });
                    } else {
                        needReloadItems = true;
                    }
                }
            };

            FavoritesManager.getInstance().addFavoritesUpdateListener(navigationActor.getSchemaId(), favoritesUpdateListener);
        }

        // Both filter buttons empty the list and reload from the first page: reset with an empty
        // tag list, apply with the tags chosen in the filter.
        if (tagFilter != null) {
            tagFilter.setOnResetButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    notFoundTagsFrame.setVisibility(View.GONE);
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    catalogRecyclerAdapter.clearChildItems();

                    navigationActor.setSelectedFilterTags(new LinkedList<String>());
                    navigationActor.loadItems(true);
                }
            });

            tagFilter.setOnApplyButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    notFoundTagsFrame.setVisibility(View.GONE);
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    catalogRecyclerAdapter.clearChildItems();

                    navigationActor.setSelectedFilterTags(tagFilter.getFilteredTags());
                    navigationActor.loadItems(true);
                }
            });
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnItemsLoadedClosure(null);
        navigationActor.setOnBackPressedClosure(null);
        navigationActor.setClearAdapterClosure(null);
        navigationActor.setChangeSwipeEnabledClosure(null);
        navigationActor.setCloseKeyboardClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnItemsLoadedClosure(onItemsLoadedClosure);
        navigationActor.setOnBackPressedClosure(onBackPressedClosure);
        navigationActor.setClearAdapterClosure(clearAdapterClosure);
        navigationActor.setChangeSwipeEnabledClosure(changeSwipeEnabledClosure);
        navigationActor.setCloseKeyboardClosure(closeKeyboardClosure);
    }
    //endregion

    protected void setRecyclerAdapter() {
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(BaseItem.class, R.layout.partial_base_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    protected void setRecyclerLayoutManager() {
        catalogRecyclerLayoutManager = new LinearLayoutManager(getCurrentActivity());
        catalogRecyclerView.setLayoutManager(catalogRecyclerLayoutManager);
    }

    // With infinity scroll, one page holds about two screens of items
    protected void calculateAndSetLoadItemsCount() {
        // Stays null when infinity scroll is disabled; the scroll listener and the footer check
        // both test for null.
        Integer loadItemsCount = null;

        if (navigationActor.isInfinityScrollEnabled()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            View view = LayoutInflater.from(catalogRecyclerView.getContext())
                    .inflate(catalogRecyclerAdapter.getItemLayoutId(), catalogRecyclerView, false);

            view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);

            // Integer division drops the remainder: a 1920 px screen with 240 px items gives 1920
            // / 240 = 8, so 16 items per page; with 250 px items it gives 7, so 14.
            loadItemsCount = ((displayMetrics.heightPixels / view.getMeasuredHeight()) * 2);
        }

        navigationActor.setLoadItemsCount(loadItemsCount);
    }

    /**
     * Fills the favorites placeholder from the actor's params; with no params the frame is left as
     * it is.
     */
    protected void showEmptyFavoritesPlaceholder() {
        final BaseCatalogActor.EmptyFavoritesParams emptyFavoritesParams = navigationActor.getEmptyFavoritesParams();

        if (emptyFavoritesParams != null) {
            // Title and text are each shown only when non-empty.
            if (emptyFavoritesParams.getTitle() != null && !emptyFavoritesParams.getTitle().isEmpty()) {
                emptyFavoritesTitle.setText(emptyFavoritesParams.getTitle());
                emptyFavoritesTitle.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesTitle.setVisibility(View.GONE);
            }

            if (emptyFavoritesParams.getText() != null && !emptyFavoritesParams.getText().isEmpty()) {
                emptyFavoritesText.setText(emptyFavoritesParams.getText());
                emptyFavoritesText.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesText.setVisibility(View.GONE);
            }

            // The button needs both a label and an actor id; the click opens that actor through
            // UrlResolver with the "actor:" scheme.
            if (emptyFavoritesParams.getButton() != null && !emptyFavoritesParams.getButton().isEmpty() && emptyFavoritesParams.getActorId() != null) {
                emptyFavoritesButton.setText(emptyFavoritesParams.getButton());
                emptyFavoritesButton.setTextColor(navigationActor.getPanelForegroundColor());
                ((GradientDrawable)emptyFavoritesButton.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());
                emptyFavoritesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlResolver.openUrl("actor:" + emptyFavoritesParams.getActorId());
                    }
                });
                emptyFavoritesButton.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesButton.setVisibility(View.GONE);
            }

            emptyFavoritesFrame.setVisibility(View.VISIBLE);
        }
    }

    protected void setTagFilterTags() {
        // Returns when there is no filter or no actor, so catalogs without the tag frame skip this
        // work.
        if (tagFilter == null || navigationActor == null) {
            return;
        }

        // Tags are collected on a background thread, and the menu views are updated later on the
        // main looper.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (navigationActor.isTagsEnabled()) {
                    // Tags narrowed down by the current data are preferred; when there are none,
                    // every tag is offered.
                    if (navigationActor.getFilteredTagItems() != null && navigationActor.getFilteredTagItems().size() > 0) {
                        tagFilter.setAvailableTags(navigationActor.getFilteredTagItems());
                    } else {
                        tagFilter.setAvailableTags(navigationActor.getAllTags());
                    }

                    // Only a non-empty selection is passed on, so an empty one leaves the filter's
                    // earlier selection untouched.
                    if (navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0) {
                        tagFilter.setFilteredTags(navigationActor.getSelectedFilterTags());
                    }

                    // View changes go back to the main thread, and tags enabled is checked again
                    // there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (navigationActor.isTagsEnabled()) {
                                tagFilter.setFilterIconIndicator();
                                tagFilter.showTagsMenuButton();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the panel with empty text, as the search menu item does.
     */
    protected void showSearchPanel() {
        showSearchPanel("");
    }

    private void showSearchPanel(@Nullable String searchPredefinedText) {
        // A new search view is inflated on each opening, so its listeners are bound again by
        // bindSearchPanel.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.partial_base_catalog_toolbar_search_view, null, false);

        // The actor's search string is set to the restored text, which is empty when the menu item
        // opens the panel.
        navigationActor.setSearchString(searchPredefinedText);

        searchView.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        bindSearchPanel(searchPredefinedText, searchView, null, true);

        clearToolbarTitle();

        ActionBar actionBar = getActivityActionBar();

        if (actionBar != null) {
            changeBaseNavigationVisible(actionBar, false);

            ActionBar.LayoutParams searchViewLayoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The original custom view is saved only once, so opening the panel again does not
            // overwrite it with the search view.
            if (getPreviousCustomView() == null) {
                setPreviousCustomView(actionBar.getCustomView());
            }

            actionBar.setCustomView(searchView, searchViewLayoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (appbarMenu != null) {
            MenuItem searchItem = appbarMenu.findItem(R.id.menu_base_catalog_search);

            if (searchItem != null) {
                // The search item is hidden while the panel is open, and hideSearchPanel shows it
                // again.
                searchItem.setVisible(false);
            }
        }

        setSearchPanelVisible(true);
    }

    /**
     * Home and up are switched together; the logo is switched only when the actor's parent or
     * grandparent is a BottomNavigationActor that is the real root actor.
     */
    private void changeBaseNavigationVisible(@Nonnull ActionBar actionBar, boolean visible) {
        actionBar.setDisplayHomeAsUpEnabled(visible);
        actionBar.setHomeButtonEnabled(visible);

        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (applicationLifecycleManager.getRealRootActor() != null) {
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof BottomNavigationActor && applicationLifecycleManager.getRealRootActor().equals(navigationActor.getParent()) ||
                    navigationActor.getParent() != null && navigationActor.getParent().getParent() != null && navigationActor.getParent().getParent() instanceof BottomNavigationActor && applicationLifecycleManager.getRealRootActor().equals(navigationActor.getParent().getParent())) {
                actionBar.setDisplayUseLogoEnabled(visible);
            }
        }
    }

    /**
     * Binds one inflated search view; a null color means the panel foreground color, and isFocused
     * opens the keyboard on it.
     */
    protected void bindSearchPanel(@Nullable String searchText, View view, @Nullable Integer color, boolean isFocused) {
        final int textColor = color != null ? color : navigationActor.getPanelForegroundColor();
        final EditText searchEditText = (EditText) view.findViewById(R.id.edit_text_catalog_search);

        searchEditText.setTextColor(textColor);
        // The hint uses the text colors at alpha 96 of 255, so it appears faded next to typed
        // text.
        searchEditText.setHintTextColor(searchEditText.getTextColors().withAlpha(96));
        searchEditText.setHint(navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_SEARCH_KEY));

        final ImageView backButtonIcon = (ImageView) view.findViewById(R.id.image_bca_search_back_button_icon);
        final ImageView voiceButtonIcon = (ImageView) view.findViewById(R.id.image_bca_search_voice_button_icon);
        final ImageView clearButtonIcon = (ImageView) view.findViewById(R.id.image_bca_search_clear_button_icon);

        backButtonIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        voiceButtonIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        clearButtonIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        final FrameLayout backButton = (FrameLayout) view.findViewById(R.id.frame_bca_search_back_button);
        final FrameLayout voiceButton = (FrameLayout) view.findViewById(R.id.frame_bca_search_voice_button);
        final FrameLayout clearButton = (FrameLayout) view.findViewById(R.id.frame_bca_search_clear_button);

        // Back shows the loader and closes the panel with a reset, which reloads the list without
        // the search string.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });
                        hideSearchPanel(true);
                    }
                });
            }
        });

        // The first recognition result is written into the field, which runs the text watcher and
        // so the debounced search.
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak the word");

                lifecycleManager.startIntentForResult(intent, VOICE_SEARCH_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                    @Override
                    public void execute(@Nullable Intent parameter1, @Nullable Boolean parameter2) {
                        if (parameter2 && parameter1 != null) {
                            ArrayList<String> result = parameter1.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                            if (!result.isEmpty()) {
                                final String voiceQuery = result.get(0);

                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchEditText.setText(voiceQuery);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // clearSearchPanel shows the loader, and emptying the field runs the watcher's empty
        // branch, which reloads the full list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSearchPanel();
                        searchEditText.setText("");
                    }
                });
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change cancels the pending timer, so only a pause of SEARCH_DELAY leads to a
            // request: when "a" is followed by "b" 300 ms later, only "ab" is searched, 800 ms
            // after the "b".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(@Nonnull final Editable editable) {
                if (editable.length() >= 1) {
                    voiceButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);

                    // A new Timer is made for each change, and the task holds it in a local so it
                    // cancels its own timer thread after running.
                    final Timer timer = new Timer();
                    searchTimer = timer;
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            // Runs on the timer thread, so the loader is shown through the UI
                            // thread; searchString itself still returns when the actor is busy or
                            // the text is empty.
                            if (!navigationActor.isLoadingData() || navigationActor.getSearchString() != null && !navigationActor.getSearchString().equals(editable.toString())) {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingProgressFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                                searchString(editable.toString());
                            }
                        }
                    }, SEARCH_DELAY);
                } else {
                    // An empty field clears the search string and reloads the full list from the
                    // first page.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceButton.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            loadingProgressFrame.setVisibility(View.VISIBLE);

                            if (catalogRecyclerAdapter != null) {
                                catalogRecyclerAdapter.clearChildItems();
                            }

                            navigationActor.setSearchString(null);
                            navigationActor.loadItems(true);
                        }
                    });
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action searches at once, without waiting for the timer.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    searchString(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The field takes focus and the keyboard is opened so typing can start right away.
        if (isFocused) {
            searchEditText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

            imm.showSoftInput(searchEditText, 0);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // The restored text is set last, after the watcher is attached, so it starts a debounced
        // search for that text.
        if (searchText != null && !searchText.isEmpty()) {
            searchEditText.setText(searchText);
        }
    }

    /**
     * Hook for the clear button; this version only shows the loader before the field is emptied.
     */
    protected void clearSearchPanel() {
        loadingProgressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the search, and restores the saved custom view when the flag is true.
     */
    protected void hideSearchPanel(boolean isNeedPassNullString) {
        hideSearchPanel(true, isNeedPassNullString);
    }

    /**
     * The first flag clears the search string and reloads; the second restores the saved custom
     * view instead of removing it and showing the home, up and logo controls again.
     */
    protected void hideSearchPanel(boolean isNeedSearchNullString, boolean isNeedPassNullString) {
        InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = getCurrentActivity().getCurrentFocus();

        // The keyboard is hidden using the focused view's window, or the fragment's root view when
        // nothing has focus.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            if (getView() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }

        ActionBar actionBar = getActivityActionBar();

        if (actionBar != null) {
            // A saved custom view is put back only when one exists and restore is asked for;
            // otherwise the custom view is removed and the base navigation shown again.
            if (getPreviousCustomView() != null && isNeedPassNullString) {
                actionBar.setCustomView(getPreviousCustomView(), (ActionBar.LayoutParams) getPreviousCustomView().getLayoutParams());
            } else {
                actionBar.setCustomView(null);
                actionBar.setDisplayShowCustomEnabled(false);

                changeBaseNavigationVisible(actionBar, true);
            }

            setNavigationButton();
            setToolbarTitle();
        }

        if (appbarMenu != null) {
            MenuItem searchItem = appbarMenu.findItem(R.id.menu_base_catalog_search);

            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        }

        if (searchNotFoundFrame != null) {
            searchNotFoundFrame.setVisibility(View.GONE);
        }

        // With a reset, the pending search is canceled and the list reloads from the first page
        // without a search string.
        if (isNeedSearchNullString) {
            if (searchTimer != null) {
                searchTimer.cancel();
            }

            setToolbarTitle();
            loadedChildItems.clear();

            if (catalogRecyclerAdapter != null) {
                catalogRecyclerAdapter.clearChildItems();
            }

            navigationActor.setSearchString(null);
            navigationActor.loadItems(true);
        }

        setSearchPanelVisible(false);
    }

    private void searchString(@Nonnull final String text) {
        // Empty text and requests made while the actor is loading are ignored.
        if (text.isEmpty() || navigationActor.isLoadingData()) {
            return;
        }

        String screenTitle = getAnalyticsScreenTitle(null);

        // Sends the search text as the event label, with the actor's class name and the screen
        // title.
        GoogleAnalyticsUtils.getInstance().sendEvent("Catalog",
                "Searched", null, text,
                getNavigationActor().getClass().getSimpleName(), screenTitle);

        // The list is emptied and the actor reloaded from the first page with the new text;
        // onItemsLoadedClosure then shows results or the no-results text.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchNotFoundFrame.setVisibility(View.GONE);
                loadedChildItems.clear();

                if (catalogRecyclerAdapter != null) {
                    catalogRecyclerAdapter.clearChildItems();
                }

                navigationActor.setSearchString(text);
                navigationActor.loadItems(true);
            }
        });
    }

    // region getters and setters

    public boolean isSearchPanelVisible() {
        return searchPanelVisible;
    }

    /**
     * Only records the state; showSearchPanel and hideSearchPanel call this after changing the
     * action bar.
     */
    public void setSearchPanelVisible(boolean searchPanelVisible) {
        this.searchPanelVisible = searchPanelVisible;
    }

    /**
     * Set by the lifecycle callbacks when they close the panel, and cleared once it is reopened.
     */
    public void setNeedRestoreSearchPanel(boolean needRestoreSearchPanel) {
        this.needRestoreSearchPanel = needRestoreSearchPanel;
    }

    public boolean getNeedRestoreSearchPanel() {
        return needRestoreSearchPanel;
    }

    @Nullable
    public TagFilter getTagFilter() {
        return tagFilter;
    }

    /**
     * Setting null lets the next showSearchPanel save the action bar's current custom view again.
     */
    public void setPreviousCustomView(@Nullable View view) {
        previousCustomView = view;
    }

    @Nullable
    public View getPreviousCustomView() {
        return previousCustomView;
    }
    //endregion
}
