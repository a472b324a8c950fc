/*
 * Builds the Gemba post form from a data-bound layout, adds a save item to the form's toolbar and
 * makes the date field a button that opens a date picker. The view and its NewGembaPostActor work
 * in both directions. The view calls the actor to save, to read and set the date and to get
 * strings. The actor calls back through the closures registered in setNavigationActorClosures to
 * add attachment previews, recolour the attachment counter, refresh the save item, hide the
 * keyboard, end loading or close the dialog. Callbacks that touch views go through runOnUi, so the
 * actor may fire them from any thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.garnetec.core.R;
import com.garnetec.core.databinding.FragmentNewGembaPostActorBinding;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;

import java.util.Calendar;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The form of a Gemba post. The day is picked in a date dialog rather than typed; the save action
 * in the toolbar is on while the actor allows saving.
 */
public class NewGembaPostActorView extends BaseNavigationActorView<NewGembaPostActor> {

    /**
     * Set in onCreateView before any closure is registered, because the preview and counter
     * closures read its views.
     */
    private FragmentNewGembaPostActorBinding binding;
    /**
     * Stays null when the form has no toolbar, since addSaveMenuItem then returns null;
     * updateSaveMenuItem checks for that.
     */
    private MenuItem saveMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_gemba_post_actor, container, false);
        binding.setNavigationActor(navigationActor);
        View view = binding.getRoot();
        getUiVariables(view);
        setToolbar();
        // Created after setToolbar because it reads internalToolbar. After savePost it re-reads
        // savePostAvailable, so the item reflects whatever state the save call left.
        saveMenuItem = NewSocialPostActorView.addSaveMenuItem(internalToolbar, new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                hideKeyboard();
                navigationActor.savePost();
                updateSaveMenuItem();
            }
        });
        setToolbarTitle();
        // A non-focusable field takes no keyboard input, so a tap reaches the click listener and
        // opens the picker instead of the soft keyboard.
        binding.edittextGembaPostDate.setFocusable(false);
        binding.edittextGembaPostDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        setNavigationActorClosures();
        // In edit mode the spinner stays up until the actor's collection-loaded closure hides it.
        if (navigationActor.isEditMode() && loadingProgressFrame != null) {
            loadingProgressFrame.setVisibility(View.VISIBLE);
        }
        // Sets the starting enabled state before any callback has run.
        updateSaveMenuItem();
        return view;
    }

    /**
     * Starts at the post's day, or today; the picked day is kept as midnight UTC.
     */
    private void showDatePicker() {
        Calendar shown = Calendar.getInstance();
        if (navigationActor.getDate() != null) {
            // The stored day is midnight UTC, so it must be read in UTC. In a zone five hours
            // behind UTC, midnight UTC is 19:00 of the previous day, and the picker would open one
            // day early.
            shown.setTimeZone(TimeZone.getTimeZone("UTC"));
            shown.setTime(navigationActor.getDate());
        }
        new DatePickerDialog(getCurrentActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // clear() zeroes every field, including hour and milliseconds, so set() leaves
                // exactly 00:00:00.000 UTC of the picked day. The month is zero-based, as
                // DatePicker passes it.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                navigationActor.setDate(picked.getTime());
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * If the view has no activity, the runnable is dropped. On the UI thread runOnUiThread runs it
     * at once; otherwise it is posted.
     */
    private void runOnUi(@Nonnull Runnable runnable) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Routed through the UI thread so the actor's send-button closure can call this from a
     * background thread.
     */
    private void updateSaveMenuItem() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (saveMenuItem != null) {
                    saveMenuItem.setEnabled(navigationActor.savePostAvailable());
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base handling, so the actor's attachments are cleared on every close,
        // whether the post was saved or not.
        navigationActor.clearAttachments();
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getActorLocalizedString(navigationActor.isEditMode()
                ? NewGembaPostActor.LOCALIZATION_EDIT_KEY : NewGembaPostActor.LOCALIZATION_TITLE_KEY);
    }

    @Override
    protected void setNavigationActorClosures() {
        // Skips null items and a detached view. The shared helper itself posts the row onto the UI
        // thread.
        navigationActor.setAddPreviewAttachClosure(new ExecuteWithParamOnViewClosure<AttachmentPreviewItem>() {
            @Override
            public void execute(@Nullable AttachmentPreviewItem item) {
                if (item != null && getCurrentActivity() != null) {
                    NewSocialPostActorView.addAttachPreview(getCurrentActivity(), binding.linearAttachPreviewContainer,
                            binding.scrollAttachPreview, item);
                }
            }
        });
        navigationActor.setChangeSendButtonEnabledClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                updateSaveMenuItem();
            }
        });
        // A null flag counts as false, which gives the grey colour.
        navigationActor.setChangeAttachCountDrawableColorClosure(new ExecuteWithParamOnViewClosure<Boolean>() {
            @Override
            public void execute(@Nullable final Boolean useAccentColor) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        NewSocialPostActorView.setAttachCountColor(binding.textAttachCount,
                                useAccentColor != null && useAccentColor, navigationActor.getAccentColor());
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
                        // The allowing-state-loss variant still closes the dialog when the
                        // callback arrives after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        // Hides the spinner shown in edit mode and then refreshes the save item, since the loaded
        // data can change savePostAvailable.
        navigationActor.setOnCollectionLoadedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingProgressFrame != null) {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    }
                });
                updateSaveMenuItem();
            }
        });
    }

    /**
     * Clears the same six closures set above, so the actor stops calling into a view that has
     * gone. Any closure added there must also be cleared here.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setAddPreviewAttachClosure(null);
        navigationActor.setChangeSendButtonEnabledClosure(null);
        navigationActor.setChangeAttachCountDrawableColorClosure(null);
        navigationActor.setHideKeyboardClosure(null);
        navigationActor.setDismissClosure(null);
        navigationActor.setOnCollectionLoadedClosure(null);
    }
}
