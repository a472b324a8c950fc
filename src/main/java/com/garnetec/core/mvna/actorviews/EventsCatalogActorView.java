/*
 * Shows a catalog of events either as one scrolling list or as a row of day tabs, each tab holding
 * its own list. When the navigation actor delivers a load, the closure rebuilds the shared area
 * lookup and groups the events through groupChildItems, which runs on a background thread while
 * the caller waits. It then posts UI changes that show one list when searching or not grouping,
 * one list with a heading for a single group, tabs built by createTabs for several groups, or a
 * placeholder when nothing came back. createTabs picks the tab to select from the remembered tag,
 * then the remembered position, then today's date, and hands the groups to EventCatalogTabAdapter,
 * which gives each page a reusable RecyclerView. The static areasHash and groupThreadFuture are
 * shared by all instances, and onCreateView binds views and handlers before the first loadItems
 * call.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.EventsCatalogActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventsCatalogActorView extends BaseCatalogActorView<EventCatalogItem, EventsCatalogActor>
{
    private static final String TAG = "EventsCatalogActorView";

    /**
     * Container of the tab strip and pager; the load closure shows it only when there are several
     * day groups and hides it whenever the single list is shown.
     */
    private RelativeLayout relativeTabLayout;
    private TabLayout tabLayout;
    private ControlSwipesViewPager tabPager;
    /**
     * Pull-to-refresh for the tab pages, separate from the inherited swipeRefreshLayout of the
     * single list; the closure checks both to decide what to clear and which indicator to stop.
     */
    private SwipeRefreshLayout tabsSwipeRefreshLayout;

    /**
     * Replaced by a new adapter each time createTabs runs.
     */
    private EventCatalogTabAdapter viewPagerAdapter;
    /**
     * Static, so every instance shares one area lookup; the closure rewrites it and
     * groupChildItems copies it, both while holding the map's own lock.
     */
    private static final HashMap<String, AreaCatalogItem> areasHash = new HashMap<>();
    /**
     * Static future of the latest grouping task across all instances; groupChildItems waits on it
     * before submitting a new one.
     */
    private static Future groupThreadFuture;

    /**
     * True only while createTabs adds tabs, so the tab listener ignores selections TabLayout makes
     * by itself as tabs are added.
     */
    private boolean tabCreateProcess;

    /**
     * Remembers the user's tab between reloads; createTabs prefers the tag and falls back to this
     * position when the tag is no longer a key.
     */
    private Integer lastSelectedTabPosition;
    private String lastSelectedTabTag;

    private MenuItem filterMenuItem;

    /**
     * Called with each load's result, which may be null or empty. Every view change is posted
     * through runOnUiThread, so the posted runnables run on the UI thread in the order they are
     * posted: first the clears, then the content, and last the step that hides the loader and
     * stops the refresh indicators.
     */
    private ExecuteWithParamOnViewClosure<List<EventCatalogItem>> onEventItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<EventCatalogItem>>()
    {
        @Override
        public void execute(@Nullable List<EventCatalogItem> events)
        {
            setTagFilterTags();

            // During a pull-to-refresh on the single list, the old items are cleared before the
            // new ones are set by a later post.
            if (swipeRefreshLayout.isRefreshing())
            {
                getCurrentActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                });
            }

            // Same for tabs: during a tab pull-to-refresh the old tabs are removed before new ones
            // can be built.
            if (tabsSwipeRefreshLayout.isRefreshing())
            {
                getCurrentActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tabLayout.removeAllTabs();
                    }
                });
            }

            if (events != null && events.size() > 0)
            {
                List<AreaCatalogItem> areaItems = navigationActor.getAllAreas();

                // The map is rebuilt from the actor's current areas before grouping reads it; a
                // null list leaves it empty, and then grouping sets every item's area to null.
                synchronized (areasHash)
                {
                    areasHash.clear();
                    if (areaItems != null)
                    {
                        for (AreaCatalogItem area : areaItems)
                        {
                            areasHash.put(area.getId(), area);
                        }
                    }
                }

                // Keeps the ungrouped events as loaded.
                loadedChildItems = events;

                // Day tabs are used only with no search string and month grouping turned on;
                // otherwise every event goes into one list with date headings.
                if (navigationActor.getSearchString() == null && navigationActor.getGroupByMonth())
                {
                    // Blocks this thread until the background grouping finishes.
                    final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildItems = groupChildItems(events, false);

                    // A single group is shown as a plain list with a heading instead of one lone
                    // tab.
                    if (groupedChildItems.size() == 1)
                    {
                        Map.Entry<String, List<EventsCatalogRecyclerViewItem>> onlyGroup = groupedChildItems.entrySet().iterator().next();

                        final String onlyGroupKey = onlyGroup.getKey();
                        final List<EventsCatalogRecyclerViewItem> singleDateChildItems = onlyGroup.getValue();

                        // Year text in the selected language, compared below against the current
                        // year.
                        final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy")
                                .withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));

                        StringBuilder groupYearText = new StringBuilder();

                        if (singleDateChildItems.get(0) instanceof EventsCatalogTitleItem)
                        {
                            EventsCatalogTitleItem dateTitle = (EventsCatalogTitleItem) singleDateChildItems.get(0);

                            groupYearText.append(dateTitle.getTitle())
                                    .append(", ")
                                    .append(onlyGroupKey);

                            singleDateChildItems.set(0, new EventsCatalogTitleItem(groupYearText.toString()));
                        }
                        else
                        {
                            // Example: group key "5 March", first event in 2023, current year
                            // 2024, gives the heading "5 March 2023"; for an event in 2024 the
                            // heading is just "5 March". The heading is inserted at index 0 of the
                            // group's own list.
                            String currentYear = formatter.print(DateTime.now());
                            String yearFromDate = formatter.print(((EventCatalogItem) singleDateChildItems.get(0)).getBeginAtAsDateTime());

                            groupYearText.append(onlyGroupKey);

                            if (!currentYear.equals(yearFromDate))
                            {
                                groupYearText
                                        .append(" ")
                                        .append(yearFromDate);
                            }

                            singleDateChildItems.add(0, new EventsCatalogTitleItem(groupYearText.toString()));
                        }

                        // Two posts run in order: the items are set first, then the list is made
                        // visible and the tabs hidden.
                        getCurrentActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                catalogRecyclerAdapter.setChildItems(singleDateChildItems);
                            }
                        });

                        getCurrentActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                catalogRecyclerView.setVisibility(View.VISIBLE);
                                relativeTabLayout.setVisibility(View.GONE);

                                // The toolbar shadow is shown when the actor has no parent, a
                                // MenuNavigationActor parent, or a parent that is neither a
                                // TabsNavigationActor nor a SegmentedNavigationActor.
                                if (getCurrentToolbarShadow(true) != null &&
                                        (navigationActor.getParent() == null ||
                                        navigationActor.getParent() instanceof MenuNavigationActor ||
                                        (!(navigationActor.getParent() instanceof TabsNavigationActor) &&
                                        !(navigationActor.getParent() instanceof SegmentedNavigationActor))))
                                {
                                    getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                                    setActorHideShadow(false);
                                }
                            }
                        });
                    }
                    else if (groupedChildItems.size() > 1)
                    {
                        // Several groups become tabs; the toolbar shadow is hidden while the tab
                        // strip draws its own bottom shadow line in setTabColors.
                        getCurrentActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                createTabs(groupedChildItems);

                                catalogRecyclerView.setVisibility(View.GONE);
                                relativeTabLayout.setVisibility(View.VISIBLE);
                                hideCurrentToolbarShadow();
                            }
                        });
                    }
                    else
                    {
                        // No groups at all: both the list and the tabs are hidden.
                        getCurrentActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                catalogRecyclerView.setVisibility(View.GONE);
                                relativeTabLayout.setVisibility(View.GONE);

                                if (getCurrentToolbarShadow(true) != null &&
                                        (navigationActor.getParent() == null ||
                                        navigationActor.getParent() instanceof MenuNavigationActor ||
                                        (!(navigationActor.getParent() instanceof TabsNavigationActor) &&
                                        !(navigationActor.getParent() instanceof SegmentedNavigationActor))))
                                {
                                    getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                                    setActorHideShadow(false);
                                }
                            }
                        });
                    }

                    // After any month-mode outcome, all three placeholders are hidden.
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                        }
                    });
                }
                else
                {
                    // Search or ungrouped mode: one list under key "0" with a date heading
                    // wherever the day changes.
                    final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChilds = groupChildItems(events, true);

                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Search-mode grouping creates key "0" as soon as it sees one event,
                            // and this branch runs only for a non-empty list.
                            if (groupedChilds.get("0") != null)
                            {
                                catalogRecyclerAdapter.setChildItems(groupedChilds.get("0"));

                                catalogRecyclerView.setVisibility(View.VISIBLE);
                                relativeTabLayout.setVisibility(View.GONE);

                                if (getCurrentToolbarShadow() != null &&
                                        (navigationActor.getParent() == null ||
                                        navigationActor.getParent() instanceof MenuNavigationActor ||
                                        (!(navigationActor.getParent() instanceof TabsNavigationActor) &&
                                        !(navigationActor.getParent() instanceof SegmentedNavigationActor))))
                                {
                                    getCurrentToolbarShadow().setVisibility(View.VISIBLE);
                                }

                                searchNotFoundFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                            }
                            else
                            {
                                loadingProgressFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);

                                searchNotFoundFrame.setVisibility(View.VISIBLE);
                                searchNotFoundMessage.setText(navigationActor
                                        .getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            }
                        }
                    });
                }
            }
            else
            {
                // When nothing is loaded, the placeholder is chosen in this order: search with no
                // results, then favorites-only with no tags selected, then tags selected with no
                // match. Otherwise only the loading indicator is stopped. Each branch applies only
                // while the list adapter is empty, or is being emptied by the clear posted above
                // for a pull-to-refresh, which may not have run yet.
                if ((catalogRecyclerAdapter.getItemCount() == 0 || swipeRefreshLayout.isRefreshing()) && navigationActor.getSearchString() != null)
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor
                                    .getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        }
                    });
                }
                else if ((catalogRecyclerAdapter.getItemCount() == 0 || swipeRefreshLayout.isRefreshing()) && navigationActor.isFavoritesOnly() &&
                        (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0))
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            showEmptyFavoritesPlaceholder();
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    });
                }
                else if (
                    (catalogRecyclerAdapter.getItemCount() == 0 || swipeRefreshLayout.isRefreshing()) &&
                    (navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0))
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundMessage.setText(navigationActor
                                    .getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                            notFoundTagsFrame.setVisibility(View.VISIBLE);
                        }
                    });
                }
                else
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    });
                }
            }

            // Posted last, so it runs after every content update above; it hides the loader and
            // stops whichever refresh indicator is spinning.
            getCurrentActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingProgressFrame.setVisibility(View.GONE);

                    if (swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (tabsSwipeRefreshLayout.isRefreshing())
                    {
                        tabsSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    public EventsCatalogActorView()
    {
        // Sets the inherited onItemsLoadedClosure to this view's handler, which replaces the
        // generic behaviour with day grouping and tabs.
        onItemsLoadedClosure = onEventItemsLoadedClosure;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Order matters: getUiVariables binds the views that the later setup calls use, and
        // loadItems(true) comes last, with the loading frame visible, so the closure finds every
        // view bound.
        View view = inflater.inflate(R.layout.fragment_events_catalog_actor, container, false);

        // Asks for an options menu only when the actor does not already have one, and only while
        // this view is visible to the user.
        if (!navigationActor.isHasOptionsMenu())
        {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        navigationActor.loadItems(true);

        return view;
    }

    @Override
    public void onDetach()
    {
        // Makes the toolbar shadow visible again, since the load closure may have hidden it while
        // tabs were shown.
        super.onDetach();

        if (getCurrentToolbarShadow() != null)
        {
            getCurrentToolbarShadow().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared first so that repeated calls do not add the catalog items twice.
        appbarMenu = menu;

        appbarMenu.clear();

        // In dialog mode the menu is inflated into the internal toolbar, and clicks are routed to
        // onOptionsItemSelected. menu and appbarMenu are then reassigned so that the lookups below
        // and the search panel find items in that toolbar and not in the app bar menu.
        if (isDialogMode())
        {
            if (internalToolbar.getMenu() != null)
            {
                internalToolbar.getMenu().clear();
            }

            internalToolbar.inflateMenu(R.menu.menu_events_catalog);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
                    return onOptionsItemSelected(menuItem);
                }
            });

            menu = internalToolbar.getMenu();
            appbarMenu = menu;
        }
        else
        {
            inflater.inflate(R.menu.menu_events_catalog, menu);
        }

        // The search item stays in the menu but is shown only when the actor enables search; its
        // icon is tinted with the panel foreground color.
        MenuItem searchItem = menu.findItem(R.id.menu_base_catalog_search);

        if (navigationActor.isSearchEnabled())
        {
            Drawable icon = searchItem.getIcon();

            if (icon != null)
            {
                // mutate gives this icon its own drawable state, so the color filter does not
                // change other drawables loaded from the same resource.
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

            searchItem.setVisible(true);
        }
        else
        {
            searchItem.setVisible(false);
        }

        // The filter item is handed to the tag filter only when a tag filter exists and tags are
        // enabled; otherwise it stays as inflated.
        filterMenuItem = menu.findItem(R.id.menu_events_catalog_filter);

        if (getTagFilter() != null && navigationActor.isTagsEnabled())
        {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The filter item opens the tag menu when a tag filter exists; every other item goes to
        // the base handler, including clicks from the dialog toolbar.
        int itemId = item.getItemId();

        if (itemId == R.id.menu_events_catalog_filter && getTagFilter() != null)
        {
            getTagFilter().showTagsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View v)
    {
        // The base binds the shared catalog views first, then the tab strip, pager and tab refresh
        // layout are bound.
        super.getUiVariables(v);

        relativeTabLayout = (RelativeLayout) v.findViewById(R.id.relative_tabs_layout);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_events_catalog);
        tabPager = (ControlSwipesViewPager) v.findViewById(R.id.pager_events_catalog);
        tabsSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_catalog_tabs_refresh_layout);
    }

    @Override
    protected void setUiValues()
    {
        super.setUiValues();

        // The tab refresh layout follows the actor's pull-to-refresh setting, with the same color
        // scheme as the list.
        if (tabsSwipeRefreshLayout != null)
        {
            tabsSwipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
            tabsSwipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        }
    }

    @Override
    protected void setRecyclerAdapter()
    {
        // The single-list adapter has two view types, events and day headings; each tab page
        // builds an adapter with the same types in reuseOrCreateItemView.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter<>(EventCatalogItem.class, R.layout.partial_event_catalog_item);
        catalogRecyclerAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setUiEventHandlers()
    {
        // Adds the tab-specific handlers on top of the base ones.
        super.setUiEventHandlers();

        // Extends TabLayoutOnPageChangeListener so the tab indicator follows pager swipes. A
        // non-idle state disables pull-to-refresh when it is enabled, and any call made while it
        // is disabled restores the actor's setting.
        tabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state != ViewPager.SCROLL_STATE_IDLE && tabsSwipeRefreshLayout.isEnabled())
                {
                    tabsSwipeRefreshLayout.setEnabled(false);
                }
                else if (!tabsSwipeRefreshLayout.isEnabled())
                {
                    tabsSwipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
                }

                super.onPageScrollStateChanged(state);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Selecting a tab moves the pager to the same index, because tab and page order
                // both come from one map.
                tabPager.setCurrentItem(tab.getPosition());

                // Marks the header view selected so its ColorStateList shows the full panel
                // foreground color.
                tab.getCustomView().setSelected(true);

                // The tag is non-null once createTabs has finished at least once; the check on
                // tabCreateProcess keeps TabLayout's automatic selection of the first added tab
                // from overwriting the remembered choice.
                if (getLastSelectedTabTag() != null && !isTabCreateProcess())
                {
                    setLastSelectedTabTag((String) tab.getTag());
                    setLastSelectedTabPosition(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        // The tab refresh listener is set only when pull-to-refresh is enabled.
        if (navigationActor.isPullToRefreshEnabled() && tabsSwipeRefreshLayout != null)
        {
            tabsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // A visible refresh panel is hidden before reloading; the new items arrive
                    // through the load closure.
                    if (refreshPanelLayout != null && refreshPanelLayout.getVisibility() == View.VISIBLE)
                    {
                        refreshPanelLayout.setVisibility(View.GONE);
                    }

                    navigationActor.loadItems(true, true);
                }
            });
        }
    }

    /**
     * Groups child items by day on a background thread and waits for the result
     * @param childItems not null list of EventCatalogItem for processed group
     * @return map of grouped items, in search mode all items are under the key "0"
     */
    @Nullable
    public static LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupChildItems(@Nonnull List<EventCatalogItem> childItems, final boolean isSearchMode)
    {
        // Returns a map that the background task fills and that is read only after the wait below.
        // In day mode the keys are day text such as "5 March", with zero-width spaces appended for
        // later years; in search mode the only key is "0". The input is copied into eventList so
        // the task iterates its own list.
        final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedItems = new LinkedHashMap<>();
        final List<EventCatalogItem> eventList = new LinkedList<>();
        eventList.addAll(childItems);

        // The area map is copied under its lock, so a load that rewrites areasHash mid-grouping
        // does not affect this run.
        final HashMap<String, AreaCatalogItem> areas;
        synchronized (areasHash)
        {
            areas = new HashMap<>(areasHash);
        }

        // A one-element array is used as a mutable flag the anonymous task can write; it is read
        // and written only while holding monitor.
        final boolean[] waitThreadFlags = new boolean[1];
        waitThreadFlags[0] = true;

        final Object monitor = new Object();

        // Only one grouping task runs at a time across all instances, because groupThreadFuture is
        // static. Starting a new grouping waits for an unfinished earlier one before the new task
        // is submitted: that task's caller waits for its result, so it is not cancelled.
        if (groupThreadFuture != null && !groupThreadFuture.isDone() && !groupThreadFuture.isCancelled())
        {
            try
            {
                // An interrupted or failed wait is logged, and the earlier future is dropped
                // either way.
                groupThreadFuture.get();
            }
            catch (InterruptedException | ExecutionException e)
            {
                GarnetecLogger.logError(TAG, e);
            }
            groupThreadFuture = null;
        }

        // The task holds monitor for the whole grouping, so the waiting caller can only see the
        // flag cleared once every item has been placed.
        groupThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (monitor)
                {
                    String day = "";
                    String year = "";

                    // Formatters use the selected language; currentYear is read once per grouping.
                    DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("d MMMM")
                            .withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));

                    DateTimeFormatter yearFormatter = DateTimeFormat.forPattern("yyyy")
                            .withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));

                    String currentYear = yearFormatter.print(DateTime.now());

                    StringBuilder tempStringBuilder = new StringBuilder();

                    for (EventCatalogItem item : eventList)
                    {
                        DateTime beginDate = item.getBeginAtAsDateTime();

                        // Areas come from a copy of the static areasHash filled by the load
                        // closure before grouping. An item whose area id is not found has its
                        // area reset to null rather than keeping an older one.
                        if (!areas.isEmpty() && areas.containsKey(item.getAreaId()))
                        {
                            item.setArea(areas.get(item.getAreaId()));
                        }
                        else
                        {
                            item.setArea(null);
                            item.getArea();
                        }

                        String detectedDay = dateFormatter.print(beginDate);
                        String detectedYear = yearFormatter.print(beginDate);

                        // Example, with the current year 2024 and items dated 5 March 2024, 5
                        // March 2024 and 6 March 2023: key "0" becomes [heading "5 March", e1, e2,
                        // heading "6 March 2023", e3]. A heading is added whenever the day text
                        // differs from the previous item's.
                        if (isSearchMode)
                        {
                            if (!groupedItems.containsKey("0"))
                            {
                                groupedItems.put("0", new ArrayList<EventsCatalogRecyclerViewItem>());
                            }

                            if (!day.equals(detectedDay))
                            {
                                String dateString = detectedDay;

                                if (!currentYear.equals(detectedYear))
                                {
                                    dateString = detectedDay + " " + detectedYear;
                                }

                                groupedItems.get("0").add(new EventsCatalogTitleItem(dateString));

                                day = detectedDay;
                            }

                            groupedItems.get("0").add(item);
                        }
                        else
                        {
                            // zero-width spaces keep keys of the same day in different years apart
                            if (year != null && !year.isEmpty() && !year.equals(detectedYear))
                            {
                                tempStringBuilder.append("\u200B");
                            }

                            String dateString = detectedDay + tempStringBuilder.toString();

                            // Items are grouped with containsKey, so items with the same key join
                            // one list even when they are not adjacent. year is only updated when
                            // a new key is created.
                            if (!groupedItems.containsKey(dateString))
                            {
                                groupedItems.put(dateString, new ArrayList<EventsCatalogRecyclerViewItem>());
                                year = detectedYear;
                            }

                            groupedItems.get(dateString).add(item);
                        }
                    }

                    // The flag is cleared and notifyAll is called while holding monitor, which
                    // notifyAll requires.
                    waitThreadFlags[0] = false;
                    monitor.notifyAll();
                }
            }
        });

        // The loop re-checks the flag, which covers spurious wakeups and a task that finished
        // before this thread began waiting; an interrupt is logged and the waiting goes on.
        synchronized (monitor)
        {
            while (waitThreadFlags[0])
            {
                try
                {
                    monitor.wait();
                }
                catch (InterruptedException e)
                {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return groupedItems;
    }

    /**
     * Creates tabs: gets tabs titles from data, inflates tabs layout and add tabs to layout
     * Creates TabAdapter with tabs content and set it
     * Getting day from {@link #getLastSelectedTabTag()} or {@link #getLastSelectedTabPosition()} or current day as selected tab
     * @param data not null group items
     */
    private void createTabs(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> data)
    {
        // Tabs are removed before the attachment check, so when the layout is detached the tab
        // strip is left empty and the pager adapter is left unchanged.
        tabLayout.removeAllTabs();

        if (!tabLayout.isAttachedToWindow())
        {
            return;
        }

        int viewsLengthSum = 0;

        // One color list is built and shared by every tab header.
        ColorStateList textColorStateList = prepareForegroundColorStateList();

        setTabColors();
        // The flag is raised around addTab so the tab listener skips the selections TabLayout
        // makes as tabs are added.
        setTabCreateProcess(true);

        for (Map.Entry<String, List<EventsCatalogRecyclerViewItem>> entry : data.entrySet())
        {
            View cumulativeHeaderView = getTabHeaderView(textColorStateList, entry);
            // measure(0, 0) passes unspecified measure specs, so the measured width is the
            // header's natural width.
            cumulativeHeaderView.measure(0, 0);

            int width = cumulativeHeaderView.getMeasuredWidth();

            TabLayout.Tab currentTab = tabLayout.newTab();

            currentTab.setCustomView(cumulativeHeaderView);
            currentTab.setTag(entry.getKey());

            tabLayout.addTab(currentTab);

            // Each width is raised to at least eca_tab_min_width. Example: with a minimum of 100px
            // and headers of 80px and 150px, the sum is 100 + 150 = 250.
            int customViewWidth = (int) (width > getResources().getDimension(R.dimen.eca_tab_min_width) ? width : getResources().getDimension(R.dimen.eca_tab_min_width));

            viewsLengthSum += customViewWidth;
        }

        setTabCreateProcess(false);

        setTabMode(viewsLengthSum);

        // Pages are built from the same map as the tabs, so page index and tab index match.
        viewPagerAdapter = new EventCatalogTabAdapter(data);

        tabPager.setAdapter(viewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        tabPager.setOffscreenPageLimit(2);

        // Array holder so the anonymous Predicate can read a value that is chosen in the branches
        // below.
        final String[] monthCursor = new String[1];

        final List<String> keysList = new ArrayList<>(data.keySet());
        final Integer lastPosition = getLastSelectedTabPosition();

        // activated tab getting from last user selection
        if (getLastSelectedTabTag() != null && data.containsKey(getLastSelectedTabTag()))
        {
            monthCursor[0] = getLastSelectedTabTag();
        }
        // if tab tag not present, checking by tab with position
        else if (lastPosition != null && data.size() > lastPosition && lastPosition >= 0)
        {
            monthCursor[0] = keysList.get(lastPosition);
        }
        // if user not selected any tab automatically activate current day tab
        else
        {
            // Today's date in the same "d MMMM" form as the keys, for example "5 March".
            monthCursor[0] = DateTimeFormat.forPattern("d MMMM")
                    .withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()))
                    .print(new Date().getTime());
        }

        int tabPosition = ListUtils.indexOf(keysList, new Predicate<String>()
        {
            @Override
            public boolean evaluate(String currMonth)
            {
                return currMonth.contains(monthCursor[0]);
            }
        });

        // Index 0 and no match (-1) both take the else branch, which selects the first key at
        // position 0; only a match past the first tab keeps the matched key.
        if (tabPosition > 0)
        {
            monthCursor[0] = keysList.get(tabPosition);
        }
        else
        {
            Iterator<String> keysIterator = data.keySet().iterator();
            monthCursor[0] = keysIterator.next();

            tabPosition = keysList.indexOf(monthCursor[0]);
        }

        // Stores the choice so the next reload reselects it; from now on the tab listener also
        // records the user's selections.
        setLastSelectedTabTag(monthCursor[0]);
        setLastSelectedTabPosition(tabPosition);

        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabPosition);

        // The pager is moved and the header marked selected here so page and header color agree
        // with the chosen tab.
        tabPager.setCurrentItem(selectedTab.getPosition());

        selectedTab.getCustomView().setSelected(true);
    }

    /**
     * Inflates tab header view, sets its title from the key of renderData and its text color
     */
    @Nonnull
    private View getTabHeaderView(ColorStateList textColorStateList, Map.Entry<String, List<EventsCatalogRecyclerViewItem>> renderData)
    {
        // Inflated without a parent, so LayoutParams are set explicitly; the WRAP_CONTENT width
        // lets the measure in createTabs report the width of the text.
        View view = getCurrentActivity().getLayoutInflater().inflate(R.layout.partial_tab_events_header, null);
        TextView tabTitle = (TextView) view.findViewById(R.id.text_tab_title);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabTitle.setText(renderData.getKey());
        tabTitle.setTextColor(textColorStateList);

        // Start, top and end padding come from dimensions; the bottom padding is 0.
        view.setPadding(
            getResources().getDimensionPixelSize(R.dimen.tab_paddingStart),
                getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line),
                getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd),
                0
        );

        return view;
    }

    /**
     * Initialize ColorStateList: panel foreground color for the selected tab,
     * the same color with 0.7 alpha for all other states.
     * @return {@link ColorStateList}
     */
    private ColorStateList prepareForegroundColorStateList()
    {
        // A ColorStateList uses the first state set that matches and an empty set matches any
        // state, so selected headers get the full color and every other state gets the dimmer
        // color from ColorUtils.setAlpha.
        int primary = navigationActor.getPanelForegroundColor();
        int disabled = ColorUtils.setAlpha(primary, 0.7f);

        return new ColorStateList(
                new int[][]
                {
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.defaultValue},
                    new int[]{}
                },
                new int[]
                {
                    primary,
                    disabled,
                    disabled
                }
        );
    }

    /**
     * Initialize {@link #tabLayout} background with the panel background color and a shadow line at its bottom.
     * Shadow dimension &#064;dimen/tab_shadow_height and shadow color &#064;color/tabs_shadow_color
     */
    private void setTabColors()
    {
        // Background drawn on every draw call: a fill in the panel background color, then a shadow
        // strip along the bottom. Example: bounds 48px tall with a 2px shadow height fill the
        // shadow from y = 46 to 48.
        tabLayout.setBackground(new ShapeDrawable()
        {
            private Paint mPaint = new Paint();

            @Override
            public void draw(@Nonnull Canvas canvas)
            {
                float height = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect bounds = getBounds();

                canvas.drawColor(navigationActor.getPanelBackgroundColor());
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, bounds.height() - height, bounds.width(), bounds.height(), mPaint);
            }
        });

        // The selected-tab indicator uses the panel accent color.
        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelAccentColor());
    }

    /**
     * If calculated width of all items of tab layout greater then phone width, uses {@link TabLayout#MODE_SCROLLABLE} else uses {@link TabLayout#MODE_FIXED}
     */
    private void setTabMode(int elementsWidthPx)
    {
        // The width is the whole display's width in pixels from the system resources, not this
        // layout's width. Example: a sum of 250 on a 1080px screen gives fixed mode.
        final int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        if (elementsWidthPx > width)
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        else
        {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    private void setLastSelectedTabTag(@Nullable String lastSelectedTabTag)
    {
        this.lastSelectedTabTag = lastSelectedTabTag;
    }

    @Nullable
    private String getLastSelectedTabTag()
    {
        return lastSelectedTabTag;
    }

    private void setLastSelectedTabPosition(@Nullable Integer lastSelectedTabPosition)
    {
        this.lastSelectedTabPosition = lastSelectedTabPosition;
    }

    @Nullable
    private Integer getLastSelectedTabPosition()
    {
        return lastSelectedTabPosition;
    }

    private void setTabCreateProcess(boolean tabCreateProcess)
    {
        this.tabCreateProcess = tabCreateProcess;
    }

    private boolean isTabCreateProcess()
    {
        return tabCreateProcess;
    }

    /**
     * Pager adapter with one page per day group. Each page is a RecyclerView; pages removed by the
     * pager go on a stack for reuse, and their scroll positions are saved by page index and
     * restored when a view is reused.
     */
    private class EventCatalogTabAdapter extends PagerAdapter
    {
        /**
         * One list per group, in the map's insertion order.
         */
        private List<EventsCatalogRecyclerViewItem>[] childItems;
        private boolean allowDestroyChilds = false;
        private Stack<RecyclerView> recycledViews = new Stack<>();
        private Parcelable[] scrollingStates;

        public EventCatalogTabAdapter(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> grouppedData)
        {
            // Builds an array of the raw List type from the map values, since Java cannot create
            // an array of a generic list type.
            childItems = grouppedData.values().toArray(new List[0]);
            scrollingStates = new Parcelable[childItems.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view itself is the page key returned to the pager, which isViewFromObject
            // matches by equality.
            View v = reuseOrCreateItemView(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount()
        {
            return childItems.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            RecyclerView rv = (RecyclerView) object;
            // The scroll state is saved before the view is detached and pushed for reuse.
            scrollingStates[position] = rv.getLayoutManager().onSaveInstanceState();
            container.removeView(rv);
            recycledViews.push(rv);
        }

        private View reuseOrCreateItemView(int position)
        {
            RecyclerView result;
            // A new page gets its own adapter with the same two view types as the single list.
            if (recycledViews.isEmpty())
            {
                result = (RecyclerView) LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.partial_eca_recycler_view, null);
                // Keeps up to 20 off-screen item views cached and turns on high-quality drawing
                // cache for this page.
                result.setItemViewCacheSize(20);
                result.setDrawingCacheEnabled(true);
                result.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                result.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                BaseCatalogRecyclerAdapter catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter<>(EventCatalogItem.class, R.layout.partial_event_catalog_item);
                catalogRecyclerAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
                catalogRecyclerAdapter.setItemsParentModel(navigationActor);
                result.setAdapter(catalogRecyclerAdapter);

                catalogRecyclerAdapter.setChildItems(childItems[position]);
                return result;
            }
            else
            {
                // A reused view takes this position's items, is notified of the change, and gets
                // back any scroll state saved for the position.
                result = recycledViews.pop();

                BaseCatalogRecyclerAdapter adapter = (BaseCatalogRecyclerAdapter) result.getAdapter();
                adapter.setChildItems(childItems[position]);
                adapter.notifyDataSetChanged();
                result.getLayoutManager().onRestoreInstanceState(scrollingStates[position]);

                return result;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view.equals(object);
        }

        /**
         * By default allowDestroyChilds is FALSE
         */
        public void setAllowDestroyChilds(boolean allowDestroyChilds)
        {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        public void clearAdapter()
        {
            // Turns on allowDestroyChilds and replaces the data with an empty map, which leaves no
            // pages.
            setAllowDestroyChilds(true);
            setChildItems(new LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>>());
        }

        public void setChildItems(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> grouppedData)
        {
            // Replaces the groups and notifies the pager; the scrollingStates array keeps the size
            // it had when the adapter was created.
            this.childItems = grouppedData.values().toArray(new List[0]);

            notifyDataSetChanged();
        }
    }
}
