/*
 * Shows a single tab page whose content is a centered TextView filling the inflated layout with
 * the actor's title, the same title the toolbar shows. It needs no callbacks from its actor, so it
 * registers and removes no closures.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.databinding.FragmentTabActorBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.TabActor;

/**
 * A plain tab page showing its title.
 */
public class TabActorView extends BaseNavigationActorView<TabActor> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is cast to ViewGroup because the title view is added to it in code.
        ViewGroup root = (ViewGroup) FragmentTabActorBinding.inflate(inflater, container, false).getRoot();
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(navigationActor.getActorTitle());
        root.addView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getActorTitle();
    }

    /**
     * Left empty: no actor event has to reach this page.
     */
    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void removeNavigationActorClosures() {
    }
}
