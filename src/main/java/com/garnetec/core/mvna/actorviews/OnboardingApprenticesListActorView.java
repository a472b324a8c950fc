/*
 * Shows a mentor's apprentices in a catalog list whose rows are UserProfileItem entries, with an
 * add button in its own frame that asks the actor to add one. onCreateView inflates the layout,
 * injects the button, runs the base catalog setup and starts loading with the spinner shown.
 * Removal runs in two directions. The actor calls showRemoveTraineeConfirmationClosure with the
 * trainee and a closure to run after removal. The view shows a confirmation dialog, and on confirm
 * the actor's removeApprentice runs on a background thread with that same closure. The dialog
 * field is shared by the dialog's two button listeners.
 */
package com.garnetec.core.mvna.actorviews;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The mentor's apprentices: a searchable list of their trainees (tap opens the profile, the remove
 * button asks before the trainee is given up) with an "add" button under it that opens the picker.
 */
public class OnboardingApprenticesListActorView extends BaseCatalogActorView<UserProfileItem, OnboardingApprenticesListActor> {

    /**
     * Holds the last shown dialog. It is assigned at show(), before either button can be clicked,
     * and both listeners read it to close the dialog.
     */
    private AlertDialog dialog;

    /**
     * Asks before an apprentice is removed; the removal (a blocking request) runs on a background
     * thread once confirmed.
     */
    private ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>> showRemoveTraineeConfirmationClosure =
            new ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final UserProfileItem item, @Nullable final ExecuteWithParamOnViewClosure<UserProfileItem> onRemovedClosure) {
            // Does nothing when the trainee or the follow-up closure is missing.
            if (item == null || onRemovedClosure == null) return;
            // The actor may call this off the UI thread, and dialogs must be built on it.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The parent is null because the AlertDialog supplies its own. The layout is
                    // reused from the profile dialog, with both button texts replaced below.
                    @SuppressLint("InflateParams") View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
                    ((TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_message)).setText(
                            navigationActor.getActorLocalizedString(OnboardingApprenticesListActor.LOCALIZATION_CONFIRMATION_REMOVE_TEXT) + " " + item.getNameText());

                    TextView positiveButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
                    positiveButton.setText(navigationActor.getActorLocalizedString(OnboardingApprenticesListActor.LOCALIZATION_REMOVE_BUTTON_TITLE));
                    positiveButton.setTextColor(navigationActor.getAccentColor());
                    ((RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_positive_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog first so it goes away at once, while the removal
                            // runs in the background.
                            dialog.dismiss();
                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The follow-up closure goes to the actor, which runs it after
                                    // the removal.
                                    navigationActor.removeApprentice(item, onRemovedClosure);
                                }
                            });
                        }
                    });

                    TextView negativeButton = (TextView) dialogView.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
                    // The cancel title comes from the core strings, not the actor's own strings.
                    negativeButton.setText(navigationActor.getCoreLocalizedString(OnboardingApprenticesListActor.LOCALIZATION_CANCEL_BUTTON_TITLE));
                    negativeButton.setTextColor(navigationActor.getAccentColor());
                    ((RelativeLayout) dialogView.findViewById(R.id.relative_user_profile_logout_dialog_negative_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the dialog; nothing is sent to the actor.
                            dialog.dismiss();
                        }
                    });

                    dialog = new AlertDialog.Builder(getContext()).setView(dialogView).show();
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_apprentices_list_actor, container, false);

        // Inflated straight into its frame with attachToParent true; getRoot gives the button view
        // that takes the click listener.
        View addButton = DataBindingUtil.inflate(inflater, R.layout.partial_onboarding_apprentices_list_add_button,
                (ViewGroup) view.findViewById(R.id.frame_add_apprentice_button), true).getRoot();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationActor.addApprentice();
            }
        });

        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        // Closures are registered before loadItems is called, so callbacks fired by the load find
        // them in place.
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();
        // Shown before the first load starts.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);
        return view;
    }

    @Override
    protected void setRecyclerAdapter() {
        // Each row uses the trainee item layout, and the actor is set as the rows' parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_onboarding_list_trainee_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    @Override
    protected void setNavigationActorClosures() {
        // The base closures come first; this adds only the confirmation closure.
        super.setNavigationActorClosures();
        navigationActor.setShowRemoveTraineeConfirmationClosure(showRemoveTraineeConfirmationClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Clears the confirmation closure after the base ones, mirroring the set order.
        navigationActor.setShowRemoveTraineeConfirmationClosure(null);
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // May be null, which the toolbar title allows.
        return navigationActor.getTitle();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to an empty string because this title must not be null.
        return navigationActor.getTitle() != null ? navigationActor.getTitle() : "";
    }
}
