/*
 * Stands in for an EmptyNavigationActor with a fixed layout and no toolbar. Its only link to the
 * actor is a dismiss closure.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;

/**
 * Shows an empty page with a progress indicator until the screen it stands in for is ready.
 */
public class EmptyNavigationActorView extends BaseNavigationActorView<EmptyNavigationActor> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_navigation_actor, container, false);
        // Dialog mode is on when the fragment is shown as a dialog.
        setIsDialogMode(getDialog() != null);
        setNavigationActorClosures();
        return view;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setDismissClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                // The dismiss is skipped when there is no current activity, and again on the UI
                // thread if the fragment is no longer added by then.
                if (getCurrentActivity() != null) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setDismissClosure(null);
    }
}
