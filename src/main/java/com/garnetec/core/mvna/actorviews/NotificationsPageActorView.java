/*
 * Shows one notification message from the actor in a text view, with the actor's title in the
 * toolbar. onCreateView binds the view and then fills it in. Inside a bottom-navigation parent,
 * the text gets bottom padding equal to the tab bar height so the message is not hidden behind the
 * tabs.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.NotificationsPageActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationsPageActorView extends BaseNavigationActorView<NotificationsPageActor> {

    private TextView textMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_page_actor, container, false);
        setIsDialogMode(getDialog() != null);
        getUiVariables(view);
        setUiValues();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        textMessage = (TextView) view.findViewById(R.id.text_notification_message);
    }

    /**
     * Must run after getUiVariables has bound textMessage. The padding replaces any padding the
     * text view had, leaving only the bottom value.
     */
    private void setUiValues() {
        if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)) {
            int tabsHeight = getResources().getDimensionPixelSize(R.dimen.bna_tabs_layout_height);
            textMessage.setPadding(0, 0, 0, tabsHeight);
        }
        textMessage.setText(navigationActor.getMessage());
    }

    /**
     * The actor pushes no callbacks to this screen, so there are no closures to set or remove.
     */
    @Override
    protected void removeNavigationActorClosures() {
        // nothing
    }

    @Override
    protected void setNavigationActorClosures() {
        // nothing
    }
}
