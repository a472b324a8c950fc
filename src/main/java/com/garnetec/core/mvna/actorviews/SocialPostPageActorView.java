/*
 * Shows one social feed post and its comments, backed by a SocialPostPageActor that loads the
 * data. onCreateView inflates the data-binding layout, registers two closures on the actor and
 * then starts the load. The actor reports load start and load end through those closures, which
 * switch between the progress frame and the content on the UI thread. Each visibility change
 * (resume/pause, hide/show, pager hint, detach) starts or ends view tracking for the post's schema
 * and object ids when the post is present. When the post is not yet loaded, a flag defers the
 * open-screen analytics call until the load finishes. Only the post's author gets the edit/delete
 * menu, and delete asks for confirmation first.
 */
package com.garnetec.core.mvna.actorviews;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.databinding.FragmentSocialPostPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SocialPostPageActorView extends BaseNavigationActorView<SocialPostPageActor> {

    private static final String TAG = SocialPostPageActorView.class.getSimpleName();

    /**
     * Bound layout for the page; its item parent is the actor, and the post item and comments view
     * are set on it later.
     */
    private FragmentSocialPostPageActorBinding binding;
    private CommentsRecyclerView commentsView;

    /**
     * Shown and hidden opposite the inherited loadingProgressFrame, so exactly one of them is
     * visible after each closure runs.
     */
    private LinearLayout pageContentView;

    /**
     * These keys are passed to getLocalizedString as three-part paths; the edit menu title, for
     * example, is looked up as SocialFeed, ActionsMenu, Edit.
     */
    private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
    /**
     * A single dotted key, looked up through getCoreLocalizedString rather than the three-part
     * lookup.
     */
    private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";

    private static final String LOCALIZATION_TITLE_KEY = "Title";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The menu stays off until the post is loaded and the current user proves to be its
        // author.
        setHasOptionsMenu(false);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_social_post_page_actor, container, false);
        binding.setItemParent(navigationActor);
        View fragmentView = binding.getRoot();

        // The activity must be stored before the closures are registered, because both closures
        // post their work through getCurrentActivity().
        setCurrentActivity(getActivity());

        // getUiVariables must run before setUiValues, which dereferences commentsView and
        // pageContentView. The closures are registered before the load starts, so a load that
        // finishes quickly still reaches this view.
        getUiVariables(fragmentView);
        setUiValues();

        setNavigationActorClosures();
        loadCollectionData();

        return fragmentView;
    }

    private void setUiValues() {
        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);

        // Initial state until onCollectionLoadedClosure swaps it: progress visible, content gone.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        pageContentView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar();
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the post already loaded, tracking and analytics start at once. Otherwise the flag
        // makes onCollectionLoadedClosure send the analytics after the load.
        if (navigationActor.getSocialFeedPostItem() != null) {
            ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            analyticsSendOpenScreen();
        } else
            setSendOpenScreenAfterLoad(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // endView is called under the same condition as startView, so the start and end calls stay
        // paired.
        if (navigationActor.getSocialFeedPostItem() != null)
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Same start/end pattern as onResume/onPause, here for fragments shown or hidden by
        // transactions without a lifecycle change.
        this.setFragmentHidden(hidden);
        if (!hidden) {
            setToolbar();

            if (navigationActor.getSocialFeedPostItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        } else {
            if (navigationActor.getSocialFeedPostItem() != null)
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Same pattern again, for pages inside a pager whose visibility is signalled by this hint.
        this.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            setToolbar();

            if (navigationActor.getSocialFeedPostItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        } else {
            if (navigationActor.getSocialFeedPostItem() != null)
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
        }

        // The menu follows visibility, so a hidden page in a pager does not add its items, and
        // only the post's author gets it.
        SocialFeedPostItem item = navigationActor.getSocialFeedPostItem();
        // The && short-circuits, so getAuthorId is called only when the item is non-null.
        setHasOptionsMenu(isVisibleToUser && item != null && item.getAuthorId().equals(AuthenticationManager.getInstance().getUserId()));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Ends tracking on detach as well, in case no pause or hide preceded it.
        if (navigationActor.getSocialFeedPostItem() != null)
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The inflated titles are replaced with localized strings from the actor.
        inflater.inflate(R.menu.menu_social_post_page, menu);

        MenuItem editItem = menu.findItem(R.id.menu_sppa_edit);
        MenuItem removeItem = menu.findItem(R.id.menu_sppa_remove);

        editItem.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
        removeItem.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the edit and delete items as handled; any other id goes to the base
        // class.
        if (id == R.id.menu_sppa_edit) {
            navigationActor.editPost();
            return true;
        } else if (id == R.id.menu_sppa_remove) {
            deletePost();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This fragment has no context menu of its own, so the result is whatever the comments
        // view returns.
        return commentsView.onContextItemSelected(item);
    }

    @Override
    @Nonnull
    protected String getScreenTitle(){
        // A fixed literal, unlike getToolbarTitle, which is localized through the actor.
        return "Запись ленты постов";
    }

    @Override
    @Nonnull
    protected String getToolbarTitle() {
        return navigationActor.getActorLocalizedString(LOCALIZATION_TITLE_KEY);
    }

    @Override
    protected void getUiVariables(@Nonnull View fragmentView) {
        super.getUiVariables(fragmentView);

        // The casts require these ids in fragment_social_post_page_actor to be a LinearLayout and
        // a CommentsRecyclerView.
        pageContentView = (LinearLayout) fragmentView.findViewById(R.id.linear_page_content);

        commentsView = (CommentsRecyclerView) fragmentView.findViewById(R.id.comments_layout);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Counterpart of setNavigationActorClosures; with both closures null, the actor no longer
        // calls into this view.
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnCollectionLoadClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnCollectionLoadClosure(onCollectionLoadClosure);
    }

    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    private void setPageContent() {
        SocialFeedPostItem item = navigationActor.getSocialFeedPostItem();

        if (item != null) {
            // Covers the case where onResume or a visibility change found no post and set the
            // flag. Here tracking starts once the post arrives.
            if (isVisible() && isSendOpenScreenAfterLoad())
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
            // The menu is switched on or off by comparing the post's author id with the signed-in
            // user's id.
            if (item.getAuthorId().equals(AuthenticationManager.getInstance().getUserId()))
                setHasOptionsMenu(true);
            else
                setHasOptionsMenu(false);

            binding.setItem(item);
            // notifyChange makes every binding expression re-read the new item.
            binding.notifyChange();
        }
    }

    private void deletePost() {
        // showError serves as a confirmation dialog here: title, message, confirm button text,
        // cancel button text, then the button callbacks.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY
                , LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY)
                , navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY
                        , LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY)
                , navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY
                        , LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY)
                , navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY), new ErrorDialogButtonClosure() {
            @Override
            public void onPositive() {
                // Navigation and notification happen only when the actor reports that the deletion
                // succeeded.
                if (navigationActor.deletePost()) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            // Leaves the page, then runs the actor's post-changed closure if one
                            // is set.
                            navigationActor.getNavigationController().navigateBack();
                            if (navigationActor.getOnPostChangedClosure() != null)
                                navigationActor.getOnPostChangedClosure().execute();
                        }
                    });
                }
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Run by the actor when the load completes. Its work is posted with runOnUiThread because it
     * touches views.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page that is not visible still gets its content. A pending open-screen
                    // flag then stays set.
                    setPageContent();
                    loadingProgressFrame.setVisibility(View.GONE);
                    pageContentView.setVisibility(View.VISIBLE);

                    // The open-screen event is sent at most once per pending flag, and only while
                    // the page is visible. The flag is then cleared.
                    if (isVisible()) {

                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }

                    }
                }
            });
        }
    };

    private ExecuteOnViewClosure onCollectionLoadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a visible page switches back to the progress frame when a load starts;
                    // a hidden page keeps its current content.
                    if (isVisible()) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                        pageContentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
