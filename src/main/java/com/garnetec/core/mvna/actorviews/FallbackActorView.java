/*
 * Shows the FallbackActor's message in a text view and its title in the toolbar, and sends an
 * open-screen analytics event on each resume.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.FallbackActor;

import javax.annotation.Nonnull;

/**
 * Tells the user that the requested screen can't be shown.
 */
public class FallbackActorView extends BaseNavigationActorView<FallbackActor> {

    private TextView textMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fallback_actor, container, false);
        setIsDialogMode(getDialog() != null);
        // Looks up the message view, which must happen before the text is set.
        getUiVariables(view);
        textMessage.setText(navigationActor.getMessage());
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        textMessage = (TextView) view.findViewById(R.id.text_fallback_message);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, so returning to this screen counts as another
        // open.
        analyticsSendOpenScreen();
    }

    /** The view registers no callbacks on the actor. */
    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void removeNavigationActorClosures() {
    }
}
