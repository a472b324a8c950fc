/*
 * Shows a month-tabbed feed screen: a TabLayout of headers above a swipeable pager whose pages are
 * the views of navigationActor.getChildActors(), in list order. onCreateView looks up the views,
 * wires the tab and pager listeners, builds the title color list, creates tabs and adapter,
 * registers the refresh and tab-selection closures with the actor, and restores the stored month.
 * The actor later drives redraws through those closures, which post to the UI thread and run only
 * while the fragment is resumed. The menu opens a search panel on the selected feed or starts a
 * new post in a modal, and a saved post reloads the tab for its UTC month. The adapter creates a
 * child view only for the current page and uses an empty placeholder for the others.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.GembaTabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Bound to a GembaTabsNavigationActor. The fields below hold the pager, tabs, menu and color list
 * that the setup steps create and that refresh and destroy later tear down.
 */
public class GembaTabsNavigationActorView extends BaseNavigationActorView<GembaTabsNavigationActor> {

    private ControlSwipesViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * True while a search panel is open. onPrepareOptionsMenu hides both menu items while it is
     * set, and the hide-panel callback in showSearchPanel sets it back to false.
     */
    private boolean searchMode;
    /**
     * Replaced on every refresh. refreshViewClosure sets it to null before setupTabs builds a new
     * one, which is why onTabSelected checks it for null.
     */
    private TabNavigationPageAdapter viewPagerAdapter;
    /**
     * The menu that holds the search and create items. It is the activity menu, or the internal
     * toolbar's menu in dialog mode. onPrepareOptionsMenu and the search callbacks read it, so
     * they rely on onCreateOptionsMenu having run first.
     */
    private Menu appbarMenu;
    /**
     * Built from the panel foreground color before any header is made, because setHeaderTitle
     * applies it to every tab title.
     */
    private ColorStateList foregroundColorStateList;
    /**
     * Handed to each new-post actor and to each feed actor created in getItem, so both new and
     * edited posts reload the matching month tab.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ExecuteWithParamOnViewClosure onPostSavedClosure = new ExecuteWithParamOnViewClosure<Date>() {
        @Override
        public void execute(@Nonnull Date saveDate) {
            // Example: a post saved at 00:30 on 1 April in a UTC+2 zone is 22:30 on 31 March in
            // UTC, so it matches month 3.
            Calendar postCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            postCal.setTime(saveDate);

            // Finds which month tab the saved post belongs to, reading the month in UTC as the tabs
            // filter by it, and reloads that tab's collection. Nothing is reloaded when the month
            // is not among getMonths() (index -1) or there are no child actors.
            int selectedIdx = IterableUtils.indexOf(navigationActor.getMonths(), new Predicate<Integer>() {
                @Override
                public boolean evaluate(Integer idx) {
                    // Calendar.MONTH is zero-based and getMonths() holds 1 to 12, so a post saved
                    // in March gives 2 + 1 = 3. The tab is matched against the values in
                    // getMonths(), not against its own position.
                    return idx.equals(postCal.get(Calendar.MONTH) + 1);
                }
            });
            // Example: if getMonths() holds 1 to 6 and the post is from July, no predicate matches
            // and the index is -1.
            if (selectedIdx >= 0)
                if (navigationActor.getChildActors().size() > 0) {
                    // The child tabs are in the order of getMonths(). The reload runs only once
                    // that tab's view has been created.
                    BaseNavigationActor actor = ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(selectedIdx)).getActorViewTuple().getActor();
                    NavigationActorView actorView = ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(selectedIdx)).getActorViewTuple().getActorView();
                    // The tab actor is cast to BaseCatalogActor. The reload is called on the
                    // actor, and the view only has to exist.
                    if (actor != null && actorView != null)
                        ((BaseCatalogActor) actor).reloadCollectionData(true);
                }
        }
    };

    /**
     * Lets the actor rebuild every tab and header. The call is ignored unless the fragment is
     * resumed, and the rebuild is posted to the UI thread because it touches views.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (!isResumed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both positions are read before teardown because removing the tabs loses the
                    // current selection.
                    int lastSelectedMonth = tabLayout.getSelectedTabPosition();
                    int storedMonthIndex = navigationActor.getSelectedMonthIndex();
                    // Teardown order: clearAdapter lets the adapter destroy its fragments and
                    // report zero pages, then the pager drops its views and adapter, and the
                    // headers are removed, so setupTabs starts from nothing.
                    viewPagerAdapter.clearAdapter();
                    viewPager.removeAllViews();
                    viewPagerAdapter = null;
                    viewPager.setAdapter(null);
                    tabLayout.removeAllTabs();
                    // Rebuilt before setupTabs so the new headers use the current panel foreground
                    // color.
                    prepareForegroundColorStateList();
                    setupTabs();
                    setToolbar();
                    // Keeps the previously shown tab if it still exists. Example: with tab 4
                    // selected and only 3 tabs after the rebuild, the code falls back to the
                    // stored month index. With no earlier selection the position is -1, and
                    // getTabAt(-1) returns null, which also falls back.
                    if (tabLayout.getTabCount() > lastSelectedMonth && tabLayout.getTabAt(lastSelectedMonth) != null) {
                        viewPager.setCurrentItem(lastSelectedMonth);
                        tabLayout.getTabAt(lastSelectedMonth).getCustomView().setSelected(true);
                    } else
                        setSelectedTab(storedMonthIndex);
                }
            });
        }
    };

    /**
     * Lets the actor move the selection to a month index. It uses the same resumed check and
     * UI-thread posting as refreshViewClosure.
     */
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(@Nonnull Integer monthIndex) {
            if (!isResumed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSelectedTab(monthIndex);
                }
            });
        }
    };

    /**
     * Order matters: the views are looked up before handlers attach to them, and the color list
     * exists before setupTabs builds headers that use it.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_gemba_tabs_navigation, container, false);
        // An actor that does not report its own options menu lets this view add the menu only when
        // it is visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(result);
        setUiEventHandlers();
        prepareForegroundColorStateList();
        // Read before setupTabs: adding the first tab selects it, which fires onTabSelected and
        // stores index 0 on the actor, overwriting the saved month.
        int storedMonthIndex = navigationActor.getSelectedMonthIndex();
        setupTabs();
        setNavigationActorClosures();
        // Runs after the closures are registered, and expects storedMonthIndex to be a valid tab
        // index.
        setSelectedTab(storedMonthIndex);
        setToolbar();

        return result;
    }

    /**
     * Refreshes the selected tab's data when the fragment is shown. Under a BottomNavigationActor
     * the page must also be the one visible to the user; elsewhere being visible is enough.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && (isVisibleToUser() || !(navigationActor.getParent() instanceof BottomNavigationActor))) {
            // -1 when there are no tabs, which the guard below skips.
            int selectedTabIdx = tabLayout.getSelectedTabPosition();
            if (selectedTabIdx >= 0 && navigationActor.getChildActors().size() > 0) {
                BaseNavigationActor selectedTabActor = ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(selectedTabIdx)).getActorViewTuple().getActor();
                if (selectedTabActor != null) {
                    selectedTabActor.actualizeActorData();
                }
            }
        }
    }

    /**
     * Passes the hidden state to every child view created so far. Tabs whose view is still null
     * are skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (TabsNavigationActorObjects.ActorInfoTuple actorInfoTuple : navigationActor.getChildActors()) {
            BaseNavigationActorView childView = (BaseNavigationActorView) ((TabsNavigationActorObjects.TabInfoTuple) actorInfoTuple).getActorViewTuple().getActorView();
            if (childView != null) {
                childView.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * This can be called before onCreateView, while tabLayout is still null, hence the early
     * return.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tabLayout == null) return;
        int selectedIdx = tabLayout.getSelectedTabPosition();
        for (int i = 0; i < navigationActor.getChildActors().size(); i++) {
            BaseNavigationActorView childView = (BaseNavigationActorView) ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(i)).getActorViewTuple().getActorView();
            if (childView != null) {
                //only the selected child actor view is shown to the user
                if (selectedIdx == i && isVisibleToUser) {
                    childView.setUserVisibleHint(true);
                    childView.setMenuVisibility(true);
                } else {
                    childView.setUserVisibleHint(false);
                    childView.setMenuVisibility(false);
                }
            }
        }
    }

    /**
     * Lets the adapter destroy its fragments, empties the pager and tab strip, then asks the actor
     * to clear its child views, all before the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        viewPagerAdapter.clearAdapter();
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        tabLayout.removeAllViews();
        tabLayout.removeAllTabs();
        navigationActor.clearChildActorViews();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab strip background drawn in setTabColors paints its own shadow band along its
        // bottom edge.
        hideCurrentToolbarShadow();
    }

    /**
     * Both icons are mutated before tinting, so the color filter applies only to this menu's
     * drawable and not to every user of the shared drawable state. Search is made visible here,
     * while create keeps its visibility from the menu resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        appbarMenu = menu;
        // In dialog mode the items go on this view's own toolbar. The toolbar is cleared first so
        // repeated calls do not stack duplicate items, and its clicks are routed to
        // onOptionsItemSelected.
        if (isDialogMode()) {
            if (internalToolbar.getMenu() != null)
                internalToolbar.getMenu().clear();
            internalToolbar.inflateMenu(R.menu.menu_gtna);
            internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            // In dialog mode the icons below are tinted on the internal toolbar's menu, and
            // appbarMenu holds that menu too.
            menu = internalToolbar.getMenu();
            appbarMenu = menu;
        } else
            inflater.inflate(R.menu.menu_gtna, menu);
        MenuItem search = menu.findItem(R.id.menu_gtna_search);
        if (search != null && search.getIcon() != null) {
            search.getIcon().mutate();
            search.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            search.setVisible(true);
        }
        MenuItem createPost = menu.findItem(R.id.menu_gtna_create);
        if (createPost != null && createPost.getIcon() != null) {
            createPost.getIcon().mutate();
            createPost.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Toggles items through appbarMenu rather than the menu passed in, so in dialog mode the
     * internal toolbar's items change. Both items are hidden while search mode is on.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean enabled = !isSearchMode();
        MenuItem search = appbarMenu.findItem(R.id.menu_gtna_search);
        if (search != null) {
            search.setVisible(enabled);
        }
        MenuItem createPost = appbarMenu.findItem(R.id.menu_gtna_create);
        if (createPost != null) {
            createPost.setVisible(enabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_gtna_search) {
            showSearchPanel();
            return true;
        }
        if (itemId == R.id.menu_gtna_create) {
            createNewGembaPost();
            return true;
        }
        // In dialog mode, home dismisses the view and still falls through to super, whose result
        // is returned.
        if (itemId == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
    }

    /**
     * Sets both actor callbacks to null so the actor stops calling into this view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(null);
        navigationActor.setSelectedTabClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setSelectedTabClosure(selectedTabClosure);
    }

    /**
     * Builds headers and a new adapter from the actor's current child list. The offscreen limit
     * equals the tab count, so every page that has been created stays attached while swiping; a
     * count of 0 is raised to the ViewPager minimum of 1.
     */
    private void setupTabs() {
        if (tabLayout == null) return;
        setTabHeight();
        setTabColors();
        setTabHeaders(navigationActor.getChildActors());
        viewPagerAdapter = new TabNavigationPageAdapter(navigationActor.getChildActors(), getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(navigationActor.getChildActors().size());
        viewPager.setIsSwipeEnabled(true);
    }

    /**
     * All three entries use the same color, so titles keep the panel foreground color whether
     * selected or not. The empty state set at the end matches any state.
     */
    private void prepareForegroundColorStateList() {
        int foregroundColor = navigationActor.getPanelForegroundColor();
        foregroundColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.defaultValue},
                        new int[]{}
                },
                new int[]{
                        foregroundColor,
                        foregroundColor,
                        foregroundColor
                }
        );
    }

    /**
     * Expects a valid tab index, because getTabAt returns null outside 0 to count-1. Under a
     * bottom navigation parent, the selected child receives this fragment's own visibility hint.
     */
    private void setSelectedTab(int selectedTabPos) {
        viewPager.setCurrentItem(selectedTabPos);
        tabLayout.getTabAt(selectedTabPos).getCustomView().setSelected(true);

        if (navigationActor.getParent() instanceof BottomNavigationActor) {
            BaseNavigationActorView childView = (BaseNavigationActorView) ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(selectedTabPos)).getActorViewTuple().getActorView();
            if (childView != null) {
                childView.setUserVisibleHint(isVisibleToUser());
            }
        }
    }

    /**
     * The cast requires the tab layout's parent to be a RelativeLayout.
     */
    private void setTabHeight() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.tab_height);
        tabLayout.setLayoutParams(params);
    }

    private void setTabColors() {
        tabLayout.setBackground(new ShapeDrawable() {
            private Paint mPaint = new Paint();

            // Fills the panel background, then paints a band tab_shadow_height pixels tall along
            // the bottom. Example: with a 48 px strip and a 2 px shadow, the band covers y from 46
            // to 48.
            @Override
            public void draw(Canvas canvas) {
                // Skips drawing once the fragment has no host, because getResources and getContext
                // need one.
                if (getHost() == null)
                    return;
                int shadowHeight = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect bounds = getBounds();
                canvas.drawColor(((GembaTabsNavigationActor) navigationActor).getPanelBackgroundColor());
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, bounds.height() - shadowHeight, bounds.width(), bounds.height(), mPaint);
            }
        });
        //noinspection deprecation
        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelForegroundColor());
    }

    /**
     * One tab per child actor in list order, so tab i, pager page i and child i all refer to the
     * same entry.
     */
    private void setTabHeaders(List<TabsNavigationActorObjects.ActorInfoTuple> childActors) {
        for (TabsNavigationActorObjects.ActorInfoTuple childActorInfo : childActors) {
            TabsNavigationActorObjects.TabInfoTuple childTabActorInfo = (TabsNavigationActorObjects.TabInfoTuple) childActorInfo;

            //prepare view
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(prepareHeaderView(childTabActorInfo));
            tabLayout.addTab(tab);
        }
    }

    /**
     * Puts partial_tab_text inside the single-header wrapper. The header takes the text's width
     * and the full tab height.
     */
    @Nullable
    private View prepareHeaderView(@Nonnull TabsNavigationActorObjects.TabInfoTuple tabInfo) {
        View header = setSingleHeaderItem(R.layout.partial_tab_text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeaderTitle(header, tabInfo.getTabTitle());
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return header;
    }

    /**
     * The wrapper is inflated without a parent, so the stub's own layout params are set before it
     * inflates. If the stub id is not found, the wrapper is returned without inner content.
     */
    @Nonnull
    private View setSingleHeaderItem(@Nonnull int layoutResId, int width, int height) {
        //inflate the wrapper view and put the given layout into its stub
        View result = getActivity().getLayoutInflater().inflate(R.layout.partial_tab_single_header, null);
        ViewStub container = result.findViewById(R.id.stub_tab_single_item);
        if (container != null) {
            ViewGroup.LayoutParams parms = container.getLayoutParams();
            parms.height = height;
            parms.width = width;
            container.setLayoutParams(parms);
            container.setLayoutResource(layoutResId);
            container.inflate();
        }
        return result;
    }

    /**
     * The header must contain text_tab_title. The single-line top padding matches the titles being
     * forced onto one line, and the bottom padding is 0.
     */
    private void setHeaderTitle(@Nonnull View header, @Nonnull String title) {
        TextView txtTitle = header.findViewById(R.id.text_tab_title);
        txtTitle.setMaxLines(1);
        txtTitle.setSingleLine(true);
        header.setPadding(getResources().getDimensionPixelSize(R.dimen.tab_paddingStart), getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line),
                getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd), 0);
        txtTitle.setText(title);
        txtTitle.setAllCaps(true);

        txtTitle.setTextColor(foregroundColorStateList);
    }

    @Override
    protected void getUiVariables(@Nonnull View rootLayout) {
        super.getUiVariables(rootLayout);
        viewPager = rootLayout.findViewById(R.id.pager_tab_navigation);
        tabLayout = rootLayout.findViewById(R.id.tab_layout_tab_navigation);
    }

    /**
     * Keeps pager and tabs in step both ways: swipes move the tab indicator through
     * TabLayoutOnPageChangeListener, and tab taps move the pager and store the month index on the
     * actor.
     */
    private void setUiEventHandlers() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //noinspection deprecation
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tab.getCustomView().setSelected(true);
                navigationActor.setSelectedMonthIndex(tab.getPosition());
                // If the tapped page still has no child view, getItem returned a placeholder for
                // it earlier. notifyDataSetChanged makes the pager drop placeholders
                // (getItemPosition returns POSITION_NONE) and call getItem again, now that this
                // page is current.
                if (viewPagerAdapter != null && viewPagerAdapter.getChildActors() != null && viewPagerAdapter.getChildActors().size() > tab.getPosition()
                        && ((TabsNavigationActorObjects.TabInfoTuple) viewPagerAdapter.getChildActors().get(tab.getPosition())).getActorViewTuple().getActorView() == null) {
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Runs in the background: builds a params JSON holding schemaId, creates the new-post actor
     * from a configuration named after its class, attaches onPostSavedClosure, and has the root
     * actor present it modally.
     */
    private void createNewGembaPost() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("schemaId", navigationActor.getSchemaId());
                NewGembaPostActor newGembaActor = (NewGembaPostActor) NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(NewGembaPostActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});
                newGembaActor.setOnPostSavedClosure(onPostSavedClosure);
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(newGembaActor);
            }
        });
    }

    /**
     * Acts only when a tab is selected and its view exists, which is cast to GembaFeedActorView.
     * It installs three callbacks on that feed, each clearing itself after its first run, hides
     * the menu items, turns search mode on and opens the search.
     */
    private void showSearchPanel() {
        int selectedTabIdx = tabLayout.getSelectedTabPosition();
        if (selectedTabIdx >= 0 && navigationActor.getChildActors().size() > 0) {
            GembaFeedActorView selectedTabActor = (GembaFeedActorView) ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(selectedTabIdx)).getActorViewTuple().getActorView();
            if (selectedTabActor != null) {
                // While results are shown the tabs are hidden and swiping is disabled, so the
                // pager stays on the searched month.
                selectedTabActor.setOnShowSearchResultClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setVisibility(View.GONE);
                                viewPager.setIsSwipeEnabled(false);
                            }
                        });
                        selectedTabActor.setOnShowSearchResultClosure(null);
                    }
                });
                selectedTabActor.setOnHideSearchResultClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setVisibility(View.VISIBLE);
                                viewPager.setIsSwipeEnabled(true);
                            }
                        });
                        selectedTabActor.setOnHideSearchResultClosure(null);
                    }
                });
                selectedTabActor.setOnHideSearchPanelClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        // When this view is not the one actually shown, nothing runs, and both
                        // search mode and this callback stay set.
                        if (!isRealyVisibleActor())
                            return;
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setToolbar();
                                tabLayout.setVisibility(View.VISIBLE);
                                viewPager.setIsSwipeEnabled(true);

                                MenuItem searchItem = appbarMenu.findItem(R.id.menu_gtna_search);
                                if (searchItem != null) {
                                    searchItem.setVisible(true);
                                }
                                MenuItem createItemItem = appbarMenu.findItem(R.id.menu_gtna_create);
                                if (createItemItem != null) {
                                    createItemItem.setVisible(true);
                                }
                            }
                        });
                        setSearchMode(false);
                        selectedTabActor.setOnHideSearchPanelClosure(null);
                    }
                });

                MenuItem searchItem = appbarMenu.findItem(R.id.menu_gtna_search);
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                MenuItem createItemItem = appbarMenu.findItem(R.id.menu_gtna_create);
                if (createItemItem != null) {
                    createItemItem.setVisible(false);
                }

                // The home icon and logo are hidden during search. The setToolbar call in the
                // hide-panel callback rebuilds the toolbar afterwards.
                if (getActivityActionBar() != null) {
                    getActivityActionBar().setDisplayShowHomeEnabled(false);
                    getActivityActionBar().setDisplayUseLogoEnabled(false);
                }
                setSearchMode(true);
                selectedTabActor.showSearch();
            }
        }
    }

    /**
     * Read by onPrepareOptionsMenu, which is why the search callbacks reset it.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * Keeps its own copy of the child list, so changes to the actor's list show up only through
     * setChildActors or a new adapter. Fragments stay alive unless destruction is allowed or they
     * are placeholders.
     */
    private class TabNavigationPageAdapter extends FragmentStatePagerAdapter {
        private boolean allowDestroyChilds = false;
        private List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<>();

        public TabNavigationPageAdapter(List<TabsNavigationActorObjects.ActorInfoTuple> childActors, FragmentManager fm) {
            super(fm);
            this.childActors.clear();
            this.childActors.addAll(childActors);
        }

        /**
         * Creates a child view only for the page the pager is showing. Neighbours requested
         * because of the offscreen limit get an EmptyNavigationActor placeholder until they are
         * selected. Created views are stored in the tuple and reused, and each one runs its
         * actor's onNavigatedTo in the background every time it resumes.
         */
        @Override
        public Fragment getItem(int position) {
            TabsNavigationActorObjects.TabInfoTuple tabInfo = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(position);
            if (tabInfo.getActorViewTuple().getActorView() == null && viewPager.getCurrentItem() == position) {
                BaseNavigationActor navigationActor = tabInfo.getActorViewTuple().getActor();
                NavigationActorView actorView = DependencyResolver.resolve(navigationActor);
                actorView.addResumeListener(new ViewResumeListener() {
                    @Override
                    public boolean onResume() {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                navigationActor.onNavigatedTo();
                            }
                        });
                        return true;
                    }
                });
                ((GembaFeedActor) navigationActor).setOnEditedPostSavedClosure(onPostSavedClosure);
                tabInfo.getActorViewTuple().setActorView(actorView);
            }

            if (tabInfo.getActorViewTuple().getActorView() != null)
                return (Fragment) tabInfo.getActorViewTuple().getActorView();
            else {
                BaseNavigationActor emptyActor = new EmptyNavigationActor();
                NavigationActorView emptyView = DependencyResolver.resolve(emptyActor);
                emptyActor.onNavigatingTo();
                return (Fragment) emptyView;
            }
        }

        @Override
        public int getCount() {
            return childActors.size();
        }

        /**
         * Real child fragments survive page destruction, keeping the views stored in the tuples.
         * Only placeholders are removed, or every page once clearAdapter has run.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView)
                super.destroyItem(container, position, object);
        }

        /**
         * POSITION_NONE makes the pager drop the page and request it again. Placeholders are then
         * replaced by real views, and after clearAdapter every page is removed.
         */
        @Override
        public int getItemPosition(Object object) {
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView)
                return POSITION_NONE;
            else
                return super.getItemPosition(object);
        }

        /**
         * FragmentStatePagerAdapter's setPrimaryItem sets the page's menu visibility and user
         * hint. It is allowed only while this fragment is on screen: visible to the user under a
         * bottom navigation parent, visible otherwise.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if ((navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisibleToUser())
                    || (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisible()))
                super.setPrimaryItem(container, position, object);
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds) {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        /**
         * Called before teardown: it allows destruction and empties the list, so the pager removes
         * every page and sees a count of 0.
         */
        public void clearAdapter() {
            setAllowDestroyChilds(true);
            setChildActors(new LinkedList<>());
        }

        public void setChildActors(@Nonnull List<TabsNavigationActorObjects.ActorInfoTuple> childActors) {
            this.childActors.clear();
            this.childActors.addAll(childActors);
            notifyDataSetChanged();
        }

        @Nullable
        public List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors() {
            return childActors;
        }
    }
}
