/*
 * Feeds the pages of a tab or segmented container to a ViewPager from a list of actor/view tuples
 * and their titles. getItem resolves a tuple's view the first time it is requested, caches it in
 * the tuple, and hooks the view's resume so the actor's onNavigatedTo runs on a background thread.
 * Page fragments are kept while scrolling. destroyItem and getItemPosition only let them go while
 * clear() sets allowDestroyChilds.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Pages of the tabs and segmented containers: a child's view is made when its page is first
 * needed and kept in its tuple, and the child is told it was navigated to once the view resumes.
 */
public class ActorViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<NavigationActorUtils.ActorViewTuple> tuples = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * True only inside clear(); it switches destroyItem and getItemPosition from keeping pages to
     * dropping them.
     */
    private boolean allowDestroyChilds;

    public ActorViewPagerAdapter(@Nonnull FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setPages(@Nonnull List<NavigationActorUtils.ActorViewTuple> tuples, @Nonnull List<String> titles) {
        this.tuples.clear();
        this.tuples.addAll(tuples);
        this.titles.clear();
        this.titles.addAll(titles);
        // Titles are matched to tuples by index, so both lists need the same length.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NavigationActorUtils.ActorViewTuple tuple = tuples.get(position);
        // A tuple that already holds a view reuses it, so each actor gets one view and one resume
        // listener.
        if (tuple.getActorView() == null) {
            final BaseNavigationActor actor = tuple.getActor();
            NavigationActorView view = DependencyResolver.resolve(actor);
            view.addResumeListener(new ViewResumeListener() {
                @Override
                public boolean onResume() {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            // onNavigatedTo runs off the UI thread, so it must not touch views
                            // directly.
                            actor.onNavigatedTo();
                        }
                    });
                    return true;
                }
            });
            tuple.setActorView(view);
        }
        return (Fragment) tuple.getActorView();
    }

    @Override
    public int getCount() {
        return tuples.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Pages stay alive while the pager scrolls; clear() lets them go.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (allowDestroyChilds) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager remove every current page when clear() notifies the
        // change.
        return allowDestroyChilds ? POSITION_NONE : super.getItemPosition(object);
    }

    public void clear() {
        allowDestroyChilds = true;
        // The flag is set before setPages so the notifyDataSetChanged inside it can destroy the
        // pages. It is reset afterwards so later pages are kept again.
        setPages(new ArrayList<NavigationActorUtils.ActorViewTuple>(), new ArrayList<String>());
        allowDestroyChilds = false;
    }
}
