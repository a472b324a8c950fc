/*
 * Shows a searchable, pageable list of user profiles for choosing a trainee, and confirms each
 * choice in a custom dialog before passing it to the navigation actor. onCreateView looks up the
 * views, registers closures on the actor, installs the adapter and toolbar, then starts the first
 * load. The actor reports each loaded page through onItemsLoadedClosure, which is swapped for the
 * user-specific handler in the constructor. It asks for confirmation through
 * showAddTraineeConfirmationClosure, and a positive answer calls addTrainee on a background
 * thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChatActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Catalog view bound to UserProfileItem rows and OnboardingApprenticeSelectActor; it adds the
 * confirmation dialog and its own page handler to the base catalog behaviour.
 */
public class OnboardingApprenticeSelectActorView extends BaseCatalogActorView<UserProfileItem, OnboardingApprenticeSelectActor> {

    /**
     * Holds the most recently shown confirmation dialog so the button listeners can dismiss it;
     * each run of the confirmation closure overwrites it.
     */
    private AlertDialog dialog;

    /**
     * Called by the actor with the chosen profile and a closure to run after a positive answer;
     * builds a custom-layout AlertDialog and stores the shown instance in the dialog field.
     */
    private ExecuteWithParamsOnViewClosure showAddTraineeConfirmationClosure = new ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure>() {
        @Override
        public void execute(@Nullable final UserProfileItem userProfileItem, @Nullable final ExecuteWithParamOnViewClosure onPositiveClosure) {
            hideKeyboard();
            // Inflated with no parent because the AlertDialog supplies the container once setView
            // is called.
            View alertDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_onboarding_add_trainee_confirmation, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

            final ImageView closeButton = (ImageView) alertDialogView.findViewById(R.id.image_close_button);
            final SimpleDraweeView userProfileIcon = (SimpleDraweeView) alertDialogView.findViewById(R.id.image_user_profile_icon);
            TextView userNameText = (TextView) alertDialogView.findViewById(R.id.text_user_name);
            TextView confirmationText = (TextView) alertDialogView.findViewById(R.id.text_confirmation);
            TextView positiveButton = (TextView) alertDialogView.findViewById(R.id.text_positive_button);
            TextView negativeButton = (TextView) alertDialogView.findViewById(R.id.text_negative_button);

            closeButton.setColorFilter(getResources().getColor(R.color.otla_close_confirmation_color), PorterDuff.Mode.SRC_IN);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Passes dialog-specific sizes for the image and for the text of a generated
            // placeholder icon.
            BindingAdapters.setUserProfileIcon(userProfileIcon, userProfileItem,
                    getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_icon_size),
                    getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_generated_icon_textSize));

            // A null profile gives an empty name instead of failing here.
            userNameText.setText(userProfileItem != null ? userProfileItem.getNameText() : "");
            confirmationText.setText(navigationActor.getActorLocalizedString("ConfirmationText"));
            positiveButton.setText(navigationActor.getCoreLocalizedString("Alert.YesButton"));
            ((GradientDrawable)positiveButton.getBackground().getCurrent()).setColor(navigationActor.getAccentColor());
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The dialog is dismissed on the UI thread first, then addTrainee runs on a
                    // background thread, receiving onPositiveClosure so the actor can report the
                    // result.
                    dialog.dismiss();

                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationActor.addTrainee(userProfileItem, onPositiveClosure);
                        }
                    });
                }
            });

            negativeButton.setText(navigationActor.getCoreLocalizedString("Alert.CancelButton"));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setView(alertDialogView);
            alertDialogBuilder.create();
            // show() both displays the dialog and returns the instance the listeners later
            // dismiss.
            dialog = alertDialogBuilder.show();
        }
    };

    /**
     * Replaces the base handler for each batch of loaded profiles; a null list means nothing was
     * returned.
     */
    protected ExecuteWithParamOnViewClosure onUserItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final List<UserProfileItem> childItems) {
            // The actor may call this from a worker thread, so all adapter and view changes are
            // posted to the main thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (childItems != null) {

                        // During a pull-to-refresh the old rows are cleared so the new first page
                        // replaces them instead of being appended.
                        if (swipeRefreshLayout.isRefreshing())
                            catalogRecyclerAdapter.clearChildItems();

                        catalogRecyclerAdapter.addChildItems(childItems);
                        searchNotFoundFrame.setVisibility(View.GONE);

                        // A full page suggests more items may follow, so the loading footer stays.
                        // With a load count of 20, 20 items keep it shown and 7 items hide it.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null) {
                            if (childItems.size() == navigationActor.getLoadItemsCount()) {
                                catalogRecyclerAdapter.showLoading(true);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null) {
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else {
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });

                    // Ends the refresh spinner whatever the outcome, after the refreshing check
                    // above has been used.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * Points the base class's loaded-items hook at this view's handler, so base loading logic
     * delivers pages here.
     */
    public OnboardingApprenticeSelectActorView() {
        // Use the user-specific loaded-items handler instead of the base one
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order matters: views are found before handlers and values use them, and closures are
        // registered before loadItems so results reach this view. The page size is computed before
        // loading so the full-page check has a count.
        View view = inflater.inflate(R.layout.fragment_onboarding_select_apprentice_actor, container, false);

        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        calculateAndSetLoadItemsCount();
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is kept for later use and cleared so recreating it does not duplicate items.
        appbarMenu = menu;
        appbarMenu.clear();

        if (navigationActor.isSearchEnabled()) {

            // In dialog mode the menu is placed on the internal toolbar, with its clicks routed to
            // onOptionsItemSelected. menu is reassigned so the search item lookup below searches
            // the toolbar's menu.
            if (isDialogMode()) {

                if (internalToolbar.getMenu() != null) {
                    internalToolbar.getMenu().clear();
                }

                internalToolbar.inflateMenu(R.menu.menu_contacts_catalog);
                internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });

                menu = internalToolbar.getMenu();

            } else {
                inflater.inflate(R.menu.menu_contacts_catalog, menu);
            }

            // mutate keeps the tint from changing other uses of the same icon drawable.
            Drawable icon = menu.findItem(R.id.menu_base_catalog_search).getIcon();
            if (icon != null) {
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Nullable
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    protected void setRecyclerAdapter() {
        // Rows are bound as UserProfileItem with the trainee row layout, and the actor is set as
        // the items' parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_onboarding_select_trainee_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        // Reuses the messenger screen's divider decoration between user rows.
        catalogRecyclerView.addItemDecoration(new MessengerNewChatActorView.SimpleDividerUsersDecoration(getContext()));
    }

    /**
     * Mirrors setNavigationActorClosures: the actor is left without this view's confirmation
     * closure.
     */
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        navigationActor.setShowAddTraineeConfirmationClosure(null);
    }

    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setShowAddTraineeConfirmationClosure(showAddTraineeConfirmationClosure);
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // A fixed literal, unlike the other texts, which are fetched through the actor's
        // localization methods.
        return "Добавить ученика";
    }

}
