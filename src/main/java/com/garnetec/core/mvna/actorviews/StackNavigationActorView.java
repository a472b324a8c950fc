package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garnetec.core.R;
import com.garnetec.core.databinding.FragmentStackNavigationBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ToolbarUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the top actor of a stack. Each entry's view is a child fragment tagged with its actor
 * hash; the entries below stay hidden so they come back as they were.
 */
public class StackNavigationActorView extends BaseNavigationActorView<StackNavigationActor> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FragmentStackNavigationBinding binding;
    private int containerId;
    private ProgressBar progressBar;

    /**
     * Called from the stack's background thread; the fragments change on the UI thread.
     */
    private final ExecuteWithParamOnViewClosure<Boolean> showLastStackActorClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(final Boolean replaced) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTopActor(replaced != null && replaced);
                }
            });
        }
    };

    private final ExecuteWithParamOnViewClosure<String> removeFragmentByTagClosure = new ExecuteWithParamOnViewClosure<String>() {
        @Override
        public void execute(final String actorHash) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(actorHash);
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                    }
                }
            });
        }
    };

    private final ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(final Boolean show) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStackNavigationBinding.inflate(inflater, container, false);
        ViewGroup frame = (ViewGroup) binding.getRoot();
        // Nested stacks each need their own container id for their child fragments.
        containerId = View.generateViewId();
        frame.setId(containerId);
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A top-level stack lends its toolbar to the pages in it (see BaseNavigationActorView).
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(getContext());
        toolbar.setId(R.id.include_internal_toolbar);
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getUiVariables(root);
        setToolbar();
        setNavigationActorClosures();
        // Entries pushed while the view was away are shown again.
        if (!navigationActor.getStack().isEmpty()) {
            showLastStackActorClosure.execute(false);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        removeNavigationActorClosures();
        super.onDestroyView();
    }

    /**
     * The top entry's fragment is added or shown, every other one hidden; after a replacement the
     * fragments of actors no longer in the stack are removed.
     */
    private void showTopActor(boolean replaced) {
        if (!isAdded() || navigationActor.getStack().isEmpty()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        NavigationActorUtils.ActorViewTuple top = navigationActor.getStack().get(navigationActor.getStackSize() - 1);
        String topTag = top.getActor().getActorHash();
        Set<String> stackTags = new HashSet<>();
        for (NavigationActorUtils.ActorViewTuple tuple : navigationActor.getStack()) {
            stackTags.add(tuple.getActor().getActorHash());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == null || fragment.getTag() == null || fragment.getTag().equals(topTag)) {
                continue;
            }
            if (replaced && !stackTags.contains(fragment.getTag())) {
                transaction.remove(fragment);
            } else if (!fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment topFragment = fragmentManager.findFragmentByTag(topTag);
        Fragment topView = (Fragment) top.getActorView();
        if (topFragment != null && topFragment != topView) {
            transaction.remove(topFragment);
            topFragment = null;
        }
        top.getActor().navigationButtonClosure = navigationButtonClosure;
        if (topFragment == null) {
            transaction.add(containerId, topView, topTag);
        } else if (topFragment.isHidden()) {
            // Shown again, the page takes back the toolbar (BaseNavigationActorView.onHiddenChanged).
            transaction.show(topFragment);
        }
        transaction.commitNowAllowingStateLoss();
        // Pages take their toolbar menu when told they are seen (setUserVisibleHint), as in a pager.
        if (topView instanceof BaseNavigationActorView && isRealyVisibleActor()) {
            topView.setUserVisibleHint(true);
        }
    }

    @Nullable
    @Override
    protected BaseNavigationActorView getShownChildView() {
        int size = navigationActor.getStackSize();
        return size > 0 ? (BaseNavigationActorView) navigationActor.getStack().get(size - 1).getActorView() : null;
    }

    /**
     * The pages of a stack show a back arrow once there is a page below them; the first page
     * shows the drawer's button when there is a drawer. A modal stack keeps its close button.
     */
    private final ExecuteOnViewClosure navigationButtonClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDialogMode()) {
                        showNavigationButton(getActivity(), navigationActor.getStackSize() > 1);
                    }
                }
            });
        }
    };

    /**
     * Home shows the back arrow, or the drawer toggle, whose press MainActivity hands to the
     * toggle or treats as back.
     */
    static void showNavigationButton(@Nullable Activity activity, boolean back) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        ActionBarDrawerToggle toggle = ToolbarUtils.getDrawerToggle();
        if (toggle != null) {
            toggle.setDrawerIndicatorEnabled(!back);
            ToolbarUtils.setIsDrawerToggleArrow(back);
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(back || toggle != null);
        }
        if (toggle != null && !back) {
            toggle.syncState();
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setShowLastStackActorClosure(showLastStackActorClosure);
        navigationActor.setRemoveFragmentByTagClosure(removeFragmentByTagClosure);
        navigationActor.setShowLoadingClosure(showLoadingClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setShowLastStackActorClosure(null);
        navigationActor.setRemoveFragmentByTagClosure(null);
        navigationActor.setShowLoadingClosure(null);
    }
}
