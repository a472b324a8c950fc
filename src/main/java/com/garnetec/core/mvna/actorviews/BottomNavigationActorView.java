/*
 * Renders a BottomNavigationActor as a bar of tabs over a content frame, with one child fragment
 * per tab whose tag is the prefix plus the tab position. The menu is built from the actor's tab
 * list. A selection calls showTab, which hides the other tab fragments and shows or creates the
 * chosen one through createTabStack. The actor calls back through two closures that are set in
 * onCreateView and cleared in onDestroyView. Both closures post to the main looper, so the actor
 * may call them from any thread. A menu item id, a tab position and a fragment tag suffix are the
 * same number, which keeps the bar, the actor and the fragments in step.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The bottom bar. Every tab runs in its own stack, made when the tab is first opened; switching
 * tabs hides one stack and shows the other, so each keeps its pages.
 */
public class BottomNavigationActorView extends BaseNavigationActorView<BottomNavigationActor> {

    /**
     * A tab's fragment tag is this prefix plus its position, e.g. "bottomTab2" for the third tab;
     * showTab hides only fragments whose tag has this prefix.
     */
    private static final String TAB_TAG_PREFIX = "bottomTab";
    /**
     * Closures may be invoked by the actor off the UI thread, so the view work they do is posted
     * here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BottomNavigationView bottomNavigationView;

    /**
     * The actor selects a tab by the actor id it holds; the id is mapped to a position, which is
     * also the menu item id.
     */
    private final ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(final Integer actorId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null bar means the view was never created; a null id is ignored.
                    if (bottomNavigationView != null && actorId != null) {
                        int position = navigationActor.getPositionByActorId(actorId);
                        bottomNavigationView.setSelectedItemId(position);
                        // showTab is called directly whether or not the selection listener also
                        // ran; a second call for the same position finds the committed fragment
                        // and only re-records the selected id.
                        showTab(position);
                    }
                }
            });
        }
    };

    private final ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getChildFragmentManager needs the fragment to be attached, so a refresh
                    // after detaching is dropped.
                    if (bottomNavigationView == null || !isAdded()) {
                        return;
                    }
                    // Tabs whose stack the actor dropped lose their fragment and are made again.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    List<BottomNavigationActorObjects.TabInfoTuple> tabs = navigationActor.getChildTabActors();
                    for (int i = 0; i < tabs.size(); i++) {
                        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAB_TAG_PREFIX + i);
                        // Only tabs with a null stack tuple lose their fragment; showTab then
                        // finds no fragment under the tag and builds a fresh stack.
                        if (fragment != null && tabs.get(i).getNavigationControllerTuple() == null) {
                            transaction.remove(fragment);
                        }
                    }
                    // Committed at once so the removals are done before showTab looks the tags up
                    // again.
                    transaction.commitNow();
                    // setMenu clears and re-adds every item, so changed titles, icons and colours
                    // take effect.
                    setMenu();
                    Integer selected = navigationActor.getSelectedActorId();
                    // With no tab selected yet, the actor's start actor decides the tab.
                    int position = navigationActor.getPositionByActorId(selected != null ? selected : navigationActor.getStartActorId());
                    bottomNavigationView.setSelectedItemId(position);
                    showTab(position);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_navigation, container, false);
        getUiVariables(view);
        setMenu();
        // The item id is the tab position, so it is passed straight to showTab.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        // Closures are set after the bar exists, since they use it.
        setNavigationActorClosures();
        setToolbar();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown, so the actor stops posting work to a view that is
        // going away.
        removeNavigationActorClosures();
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        bottomNavigationView = view.findViewById(R.id.bottom_navigation_view);
    }

    /**
     * One menu entry per tab, its id the tab position; icons are drawables named by the tab.
     */
    private void setMenu() {
        Menu menu = bottomNavigationView.getMenu();
        menu.clear();
        List<BottomNavigationActorObjects.TabInfoTuple> tabs = navigationActor.getChildTabActors();
        for (int i = 0; i < tabs.size(); i++) {
            // In no-title mode each item gets an empty title instead of the tab title.
            MenuItem item = menu.add(Menu.NONE, i, i, navigationActor.isNoTitleMode() ? "" : tabs.get(i).getTabTitle());
            String icon = tabs.get(i).getTabIcon();
            // getIdentifier returns 0 for an unknown name, so a missing or null icon leaves the
            // item without an icon.
            int iconId = icon != null ? getResources().getIdentifier(icon, "drawable", getContext().getPackageName()) : 0;
            if (iconId != 0) {
                item.setIcon(iconId);
            }
        }
        // The first matching state wins: checked items take the active colour, and the empty state
        // set matches every other item.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{navigationActor.getActiveForegroundColor(), navigationActor.getForegroundColor()});
        bottomNavigationView.setItemIconTintList(colors);
        bottomNavigationView.setItemTextColor(colors);
        bottomNavigationView.setBackgroundColor(navigationActor.getBackgroundColor());
    }

    /**
     * Shows the tab's stack, making it on first use; an actor a link left for this tab is then
     * opened in it.
     */
    private void showTab(int position) {
        // An unknown position gives a null tab, and nothing changes.
        BottomNavigationActorObjects.TabInfoTuple tab = navigationActor.getTabInfoTupleByPosition(position);
        if (tab == null || !isAdded()) {
            return;
        }
        // Recorded first, so getShownChildView and later refreshes see the new tab.
        navigationActor.setSelectedActorId(tab.getActorId());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().startsWith(TAB_TAG_PREFIX)
                    && !fragment.getTag().equals(TAB_TAG_PREFIX + position) && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment tabFragment = fragmentManager.findFragmentByTag(TAB_TAG_PREFIX + position);
        if (tabFragment == null) {
            // The tab's stack is built on its first show; its view is the fragment added under the
            // tab's tag.
            transaction.add(R.id.frame_bottom_navigation_content, (Fragment) createTabStack(tab).getActorView(), TAB_TAG_PREFIX + position);
        } else if (tabFragment.isHidden()) {
            // An existing but visible fragment needs no show.
            transaction.show(tabFragment);
        }
        // At once, so a second call for the same tab finds the fragment.
        transaction.commitNowAllowingStateLoss();
    }

    @Nullable
    @Override
    protected BaseNavigationActorView getShownChildView() {
        // Returns the selected tab's stack view, or null when nothing is selected or that tab's
        // stack has not been built.
        Integer selected = navigationActor.getSelectedActorId();
        BottomNavigationActorObjects.TabInfoTuple tab = selected != null
                ? navigationActor.getTabInfoTupleByPosition(navigationActor.getPositionByActorId(selected)) : null;
        return tab != null && tab.getNavigationControllerTuple() != null
                ? (BaseNavigationActorView) tab.getNavigationControllerTuple().getActorView() : null;
    }

    @Nonnull
    private NavigationActorUtils.ActorViewTuple createTabStack(@Nonnull BottomNavigationActorObjects.TabInfoTuple tab) {
        // A tab that already has a stack with a view reuses it, so showing a tab twice never
        // builds a second stack.
        if (tab.getNavigationControllerTuple() != null && tab.getNavigationControllerTuple().getActorView() != null) {
            return tab.getNavigationControllerTuple();
        }
        final StackNavigationActor stack = new StackNavigationActor(tab.getActor());
        stack.setParent(navigationActor);
        stack.setHasOptionsMenu(false);
        // The stack's hash joins the hash generated for the stack class with the tab actor's hash,
        // so the stacks of different tab actors differ.
        stack.setActorHash(NavigationActorUtils.generateNavigationActorHash(StackNavigationActor.class.getName(), null)
                + tab.getActor().getActorHash());
        NavigationActorView stackView = DependencyResolver.resolve(stack);
        // onNavigatingTo runs before the view is shown; onNavigatedTo waits for the view's resume
        // and runs on a background thread.
        stack.onNavigatingTo();
        stackView.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        stack.onNavigatedTo();
                        BaseNavigationActor required = navigationActor.getRequiredActorAfterOpenTab();
                        if (required != null) {
                            // Cleared before navigating, so a pending actor is opened only once,
                            // in the first tab stack that resumes.
                            navigationActor.setRequiredActorAfterOpenTab(null);
                            stack.navigateTo(required);
                        }
                    }
                });
                return true;
            }
        });
        NavigationActorUtils.ActorViewTuple tuple = new NavigationActorUtils.ActorViewTuple(stack, stackView);
        // Stored on the tab, so later shows, refreshes and getShownChildView reach this stack.
        tab.setNavigationControllerTuple(tuple);
        return tuple;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setSelectTabByActorIdClosure(selectTabByActorIdClosure);
        navigationActor.setRefreshViewClosure(refreshViewClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setSelectTabByActorIdClosure(null);
        navigationActor.setRefreshViewClosure(null);
    }
}
