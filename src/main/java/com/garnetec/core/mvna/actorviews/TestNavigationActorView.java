/*
 * Shows the actor's content text with "Next" and "Back" buttons that call the actor's nextPressed
 * and backPressed. The buttons do not call the actor on the UI thread: createButton wraps each
 * action in a click listener that submits it to the background executor. The page shows no toolbar
 * title and needs no closures from its actor.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetec.core.databinding.FragmentTestActorBinding;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.navigationactors.TestNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

/**
 * Developer page for stack navigation: the stack depth and buttons to push and pop. The actor
 * navigates on a background thread, since a stack waits for the running navigation.
 */
public class TestNavigationActorView extends BaseNavigationActorView<TestNavigationActor> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content column is added in code under the inflated root.
        ViewGroup root = (ViewGroup) FragmentTestActorBinding.inflate(inflater, container, false).getRoot();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(navigationActor.getActorContent());
        content.addView(text);
        content.addView(createButton("Next", new Runnable() {
            @Override
            public void run() {
                navigationActor.nextPressed();
            }
        }));
        content.addView(createButton("Back", new Runnable() {
            @Override
            public void run() {
                navigationActor.backPressed();
            }
        }));
        root.addView(content);
        return root;
    }

    /**
     * Builds a button whose click submits action to ThreadExecutorManager's background thread; the
     * action itself never runs on the click thread.
     */
    private Button createButton(String title, final Runnable action) {
        Button button = new Button(getContext());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(action);
            }
        });
        return button;
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // null leaves the toolbar title unset by this page.
        return null;
    }

    /**
     * Left empty: this page has no actor events to receive.
     */
    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void removeNavigationActorClosures() {
    }
}
