/*
 * Edits the actor's commentText: the field starts with its value and writes every change back. A
 * save item in the internal toolbar is enabled by isSaveAvailable, which is checked at start,
 * after each edit and after each save. Saving hides the keyboard and calls saveComment. The actor
 * closes the view through the dismiss closure, which always runs on the UI thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.EditCommentActor;

import javax.annotation.Nullable;

/**
 * The comment text in one field, with a save action in the toolbar that is on while the text is
 * changed.
 */
public class EditCommentActorView extends BaseNavigationActorView<EditCommentActor> {

    private EditText commentEditText;
    private MenuItem saveMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_comment_actor, container, false);
        getUiVariables(view);
        commentEditText = view.findViewById(R.id.edittext_comment_edit);
        // The text is set before the watcher is added, so the starting value is not written back
        // or rechecked.
        commentEditText.setText(navigationActor.commentText.get());
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                navigationActor.commentText.set(s.toString());
                // Each keystroke rechecks whether saving is available.
                updateSaveItem();
            }
        });
        setToolbar();
        // Without an internal toolbar there is no save item; saveMenuItem stays null and
        // updateSaveItem does nothing.
        if (internalToolbar != null) {
            internalToolbar.inflateMenu(R.menu.menu_save);
            saveMenuItem = internalToolbar.getMenu().findItem(R.id.menu_save);
            internalToolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_save) {
                        hideKeyboard();
                        navigationActor.saveComment();
                        // Checked again after saving, since the save may change whether another
                        // save is available.
                        updateSaveItem();
                        return true;
                    }
                    // Other items are not handled here.
                    return false;
                }
            });
        }
        setToolbarTitle();
        setNavigationActorClosures();
        // Sets the save item's starting state before the user types.
        updateSaveItem();
        return view;
    }

    private void updateSaveItem() {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(navigationActor.isSaveAvailable());
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setDismissClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                // A detached view has no activity, and the dismiss is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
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
