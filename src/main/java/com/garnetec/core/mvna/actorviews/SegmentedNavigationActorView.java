/*
 * Builds a tabbed pager from the actor's segments: onCreateView ties the TabLayout to a ViewPager
 * backed by ActorViewPagerAdapter and fills it with one page per segment. Swiping writes the
 * selected segment's title back to the actor, and that title is also the toolbar title. One
 * refresh closure is handed to the actor while the view exists and taken back in onDestroyView;
 * when the actor runs it, all pages are rebuilt on the main thread.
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
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Segments (for example "groups | channels"): the segment titles above a pager of their actors.
 */
public class SegmentedNavigationActorView extends BaseNavigationActorView<SegmentedNavigationActor> {

    /**
     * Bound to the main looper, so closure work posted here runs on the UI thread whichever thread
     * invoked the closure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ActorViewPagerAdapter pagerAdapter;

    /**
     * Registered as both the refresh-view and the refresh-pager closure, so either request
     * rebuilds every page from the current segment list.
     */
    private final ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // clear() runs before setPages so the rebuild starts from an empty adapter
                    // rather than adding to the old pages.
                    if (pagerAdapter != null) {
                        pagerAdapter.clear();
                        setPages();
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
        // Pages are in getSegments() order because setPages adds exactly one page per segment in
        // that order, so position 1 maps to the second segment's title.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                navigationActor.setCurrentSegmentTitle(navigationActor.getSegments().get(position).getTitle());
            }
        });
        // Pages need the adapter and pager set above; the toolbar title comes after setPages,
        // which may pick the first segment's title on first show.
        setPages();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closures are detached before the view goes away, so the actor no longer calls back into
        // this destroyed view.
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
        // Returns the fragment on the current page, or null when there are no pages; the cast
        // expects every page to be a BaseNavigationActorView.
        return pagerAdapter != null && pagerAdapter.getCount() > 0
                ? (BaseNavigationActorView) pagerAdapter.getItem(viewPager.getCurrentItem()) : null;
    }

    private void setPages() {
        List<NavigationActorUtils.ActorViewTuple> tuples = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (SegmentedNavigationActor.SegmentInfo segment : navigationActor.getSegments()) {
            tuples.add(segment.getActorViewTuple());
            titles.add(segment.getTitle());
        }
        pagerAdapter.setPages(tuples, titles);
        // The limit equals the page count (never below 1), so all segment pages stay alive; with 3
        // segments the limit is 3.
        viewPager.setOffscreenPageLimit(Math.max(1, tuples.size()));
        // A default is set only when nothing is selected yet, so a rebuild keeps the earlier
        // choice; with titles ["groups", "channels"] and no selection, "groups" becomes current.
        if (!titles.isEmpty() && navigationActor.getCurrentSegmentTitle() == null) {
            navigationActor.setCurrentSegmentTitle(titles.get(0));
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getCurrentSegmentTitle();
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setRefreshPagerClosure(refreshViewClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(null);
        navigationActor.setRefreshPagerClosure(null);
    }
}
