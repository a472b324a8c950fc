/*
 * Shows the actor's child tabs as pages of a ViewPager with their titles in a TabLayout. setPages
 * turns each child tab that has a view tuple into a page, skipping the rest, and swipes report the
 * new position to the actor. Four closures let the actor select a tab by id, rebuild the pages and
 * show or hide the tab strip; each posts its work to the main thread, and all are registered in
 * onCreateView and cleared in onDestroyView.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.ActorViewPagerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Top tabs: one page per visible tab, the tab titles in a TabLayout.
 */
public class TabsNavigationActorView extends BaseNavigationActorView<TabsNavigationActor> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ActorViewPagerAdapter pagerAdapter;

    /**
     * Maps an actor id to a pager position by counting only tabs that have a view tuple, since
     * those are the only ones setPages turns into pages. With tabs A (view), B (none), C (view),
     * C's id selects page 1.
     */
    private final ExecuteWithParamOnViewClosure<Integer> selectedTabClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(final Integer actorId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<TabsNavigationActorObjects.ActorInfoTuple> tabs = navigationActor.getChildActors();
                    int page = 0;
                    for (int i = 0; i < tabs.size(); i++) {
                        // page is read before it is incremented for this tab, so it is this tab's
                        // index among the shown pages; the loop does not stop, so with duplicate
                        // ids the last match wins.
                        if (actorId != null && actorId.equals(tabs.get(i).getActorId()) && viewPager != null) {
                            viewPager.setCurrentItem(page);
                        }
                        // The cast expects every child actor to be a TabInfoTuple, the same
                        // assumption setPages makes.
                        if (((TabsNavigationActorObjects.TabInfoTuple) tabs.get(i)).getActorViewTuple() != null) {
                            page++;
                        }
                    }
                }
            });
        }
    };

    /**
     * Registered as both the refresh-view and refresh-pager closure; the adapter is emptied and
     * then refilled from the actor's current tabs.
     */
    private final ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pagerAdapter != null) {
                        pagerAdapter.clear();
                        setPages();
                    }
                }
            });
        }
    };

    /**
     * The value goes straight to setVisibility, so it is one of View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    private final ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(final Integer visibility) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tabLayout != null) {
                        tabLayout.setVisibility(visibility);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_navigation, container, false);
        getUiVariables(view);
        pagerAdapter = new ActorViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each swipe is reported twice, as the position itself and as the actor id derived from
        // it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationActor.setSelectedActorIdByPosition(position);
                navigationActor.setSelectedActorPosition(position);
            }
        });
        // Pages need the adapter and pager attached above; closures are registered only after the
        // first pages exist.
        setPages();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        removeNavigationActorClosures();
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        tabLayout = view.findViewById(R.id.tab_layout_tabs_navigation);
        viewPager = view.findViewById(R.id.pager_tabs_navigation);
    }

    @Nullable
    @Override
    protected BaseNavigationActorView getShownChildView() {
        // Returns the fragment on the current page, or null when no tab has a view; the cast
        // expects every page to be a BaseNavigationActorView.
        return pagerAdapter != null && pagerAdapter.getCount() > 0
                ? (BaseNavigationActorView) pagerAdapter.getItem(viewPager.getCurrentItem()) : null;
    }

    private void setPages() {
        List<NavigationActorUtils.ActorViewTuple> tuples = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (TabsNavigationActorObjects.ActorInfoTuple tab : navigationActor.getChildActors()) {
            TabsNavigationActorObjects.TabInfoTuple tabInfo = (TabsNavigationActorObjects.TabInfoTuple) tab;
            // A tab without a view tuple gets neither a page nor a title, so tuples and titles
            // stay index-aligned.
            if (tabInfo.getActorViewTuple() != null) {
                tuples.add(tabInfo.getActorViewTuple());
                titles.add(tabInfo.getTabTitle());
            }
        }
        pagerAdapter.setPages(tuples, titles);
        // The limit equals the page count (never below 1), keeping every tab page alive; with 4
        // pages the limit is 4.
        viewPager.setOffscreenPageLimit(Math.max(1, tuples.size()));
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // The toolbar shows the whole tab group's title, not the selected tab's.
        return navigationActor.getTitle();
    }

    @Override
    protected void setNavigationActorClosures() {
        // Both refresh closures get the same instance, so either request does a full rebuild.
        navigationActor.setSelectedTabClosure(selectedTabClosure);
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setRefreshPagerClosure(refreshViewClosure);
        navigationActor.setChangeTabsVisibilityClosure(changeTabsVisibilityClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setSelectedTabClosure(null);
        navigationActor.setRefreshViewClosure(null);
        navigationActor.setRefreshPagerClosure(null);
        navigationActor.setChangeTabsVisibilityClosure(null);
    }
}
