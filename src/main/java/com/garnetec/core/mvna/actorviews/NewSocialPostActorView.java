/*
 * Shows the social post form: a text field bound to NewSocialPostActor, a horizontal strip of
 * attachment previews and a save item in the toolbar. Its three package-level static helpers are
 * also used by NewGembaPostActorView: addSaveMenuItem wires the toolbar, addAttachPreview appends
 * a preview row, and setAttachCountColor colours the counter. The actor drives the form through
 * the closures set in setNavigationActorClosures. Most view-touching callbacks are marshalled onto
 * the UI thread, so the actor may fire them from any thread. In edit mode the loaded post fills
 * the form. If no post comes back, the form closes itself.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.databinding.FragmentNewSocialPostActorBinding;
import com.garnetec.core.databinding.PartialAttachmentPreviewItemBinding;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The form of a social post: its text, the photo previews and the save action in the toolbar,
 * which is on while the actor allows saving.
 */
public class NewSocialPostActorView extends BaseNavigationActorView<NewSocialPostActor> {

    /**
     * Assigned in onCreateView before the closures are registered; the preview, clear and counter
     * closures all read its views.
     */
    private FragmentNewSocialPostActorBinding binding;
    private MenuItem saveMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_social_post_actor, container, false);
        binding.setNavigationActor(navigationActor);
        View view = binding.getRoot();
        getUiVariables(view);
        setToolbar();
        // Needs internalToolbar, so it runs after setToolbar. After saving it refreshes the item
        // so the enabled state follows the actor.
        saveMenuItem = addSaveMenuItem(internalToolbar, new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                hideKeyboard();
                navigationActor.savePost();
                updateSaveMenuItem();
            }
        });
        setToolbarTitle();
        setNavigationActorClosures();
        // The spinner covers the form until the collection-loaded closure below hides it.
        if (navigationActor.isEditMode() && loadingProgressFrame != null) {
            loadingProgressFrame.setVisibility(View.VISIBLE);
        }
        updateSaveMenuItem();
        return view;
    }

    /**
     * The save item of the form's own toolbar; null without a toolbar.
     */
    @Nullable
    static MenuItem addSaveMenuItem(@Nullable Toolbar toolbar, @Nonnull final ExecuteOnViewClosure onSave) {
        if (toolbar == null) {
            return null;
        }
        // setOnMenuItemClickListener keeps a single listener, so this replaces any listener set on
        // the toolbar before.
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_save) {
                    onSave.execute();
                    return true;
                }
                // Returning false leaves other menu items unconsumed for other handlers.
                return false;
            }
        });
        // Looked up after inflating; callers keep the item to toggle its enabled state.
        return toolbar.getMenu().findItem(R.id.menu_save);
    }

    /**
     * Adds the preview row of an attachment to the strip and scrolls to it.
     */
    static void addAttachPreview(@Nonnull Activity activity, @Nonnull final LinearLayout container,
                                 @Nonnull final HorizontalScrollView scrollView, @Nonnull final AttachmentPreviewItem item) {
        // Posted to the UI thread, so callers on any thread can add rows.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is given for layout params only; the row is attached by addView
                // below.
                PartialAttachmentPreviewItemBinding itemBinding = PartialAttachmentPreviewItemBinding.inflate(
                        LayoutInflater.from(container.getContext()), container, false);
                itemBinding.setVariable(BR.attachmentPreviewItem, item);
                // Binds now, so the row is complete when added instead of on the next frame.
                itemBinding.executePendingBindings();
                container.addView(itemBinding.getRoot());
                // Posted so the scroll runs after layout has measured the new row. Scrolling at
                // once would use the old width and stop short of it.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        });
    }

    /**
     * The counter shows the accent colour while more photos may be added, grey at the limit.
     */
    static void setAttachCountColor(@Nonnull TextView attachCountText, boolean useAccentColor, int accentColor) {
        // A false flag picks the colour resource instead of the accent.
        int color = useAccentColor ? accentColor
                : ResourcesCompat.getColor(attachCountText.getResources(), R.color.nspa_attach_count_background, null);
        Drawable background = attachCountText.getBackground();
        // getCurrent() gives the drawable for the current state, for example one child of a state
        // list. A gradient shape is tinted; any other background falls back to colouring the text.
        if (background != null && background.getCurrent() instanceof GradientDrawable) {
            ((GradientDrawable) background.getCurrent()).setColor(color);
        } else {
            attachCountText.setTextColor(color);
        }
    }

    /**
     * Drops the runnable when the view has no activity.
     */
    private void runOnUi(@Nonnull Runnable runnable) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void updateSaveMenuItem() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (saveMenuItem != null) {
                    // Saving also needs the attachments manager. While it is null the item stays
                    // off, whatever savePostAvailable says.
                    saveMenuItem.setEnabled(navigationActor.getAttachmentsManager() != null && navigationActor.savePostAvailable());
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the actor's attachments on every close, after the base handling.
        navigationActor.clearAttachments();
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getActorLocalizedString(navigationActor.isEditMode()
                ? NewSocialPostActor.LOCALIZATION_EDIT_KEY : NewSocialPostActor.LOCALIZATION_TITLE_KEY);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setAddPreviewAttachClosure(new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
            @Override
            public void execute(@Nullable AttachmentPreviewItem item) {
                // Ignores null items and a detached view.
                if (item != null && getCurrentActivity() != null) {
                    addAttachPreview(getCurrentActivity(), binding.linearAttachPreviewContainer, binding.scrollAttachPreview, item);
                }
            }
        });
        // Removes every preview row; it is the only closure here that empties the strip.
        navigationActor.setClearPreviewAttachClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        binding.linearAttachPreviewContainer.removeAllViews();
                    }
                });
            }
        });
        navigationActor.setChangeSendButtonEnabledClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                updateSaveMenuItem();
            }
        });
        navigationActor.setChangeAttachCountDrawableColorClosure(new ExecuteWithParamOnViewClosure<Boolean>() {
            @Override
            public void execute(@Nullable final Boolean useAccentColor) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // A null flag is treated as false.
                        setAttachCountColor(binding.textAttachCount, useAccentColor != null && useAccentColor,
                                navigationActor.getAccentColor());
                    }
                });
            }
        });
        navigationActor.setHideKeyboardClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                hideKeyboard();
            }
        });
        navigationActor.setDismissClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Allows state loss so the close still works after the activity has saved
                        // its state.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        // Edit mode: the form starts with the stored text and photos of the post.
        navigationActor.setOnCollectionLoadedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                // Kept final so the UI runnable below can test the same value.
                final SocialFeedPostItem post = navigationActor.getSocialFeedPostItem();
                // Both the post and the manager are needed; if either is null, nothing is copied
                // into the form.
                if (post != null && navigationActor.getAttachmentsManager() != null) {
                    navigationActor.getAttachmentsManager().addUploadedAttachments(post.getAttachmentsList());
                    navigationActor.messageText.set(post.getText());
                }
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingProgressFrame != null) {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                        // With no post there is nothing to edit, so the form closes once the
                        // spinner is hidden.
                        if (post == null) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
                // Runs after the attachments are added, so the save state takes them into account.
                updateSaveMenuItem();
            }
        });
    }

    /**
     * Clears all seven closures registered above; a new closure needs a matching line here.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setClearPreviewAttachClosure(null);
        navigationActor.setChangeSendButtonEnabledClosure(null);
        navigationActor.setChangeAttachCountDrawableColorClosure(null);
        navigationActor.setHideKeyboardClosure(null);
        navigationActor.setDismissClosure(null);
        navigationActor.setOnCollectionLoadedClosure(null);
    }
}
