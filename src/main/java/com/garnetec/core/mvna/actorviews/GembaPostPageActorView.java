/*
 * Shows one feed post and its comments, and keeps the screen in step with the navigation actor
 * that loads the post. onCreateView inflates the data-binding layout, registers two closures on
 * the actor and then starts the load. The actor reports the start and end of a load through those
 * closures, which swap a progress frame with the content. Lifecycle and visibility callbacks start
 * or end object-view tracking only while the post is loaded, and otherwise defer the open-screen
 * analytics event until the load ends. Owners of the post get an options menu to edit it or to
 * delete it after a confirmation dialog.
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
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.databinding.FragmentGembaPostPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.GembaPostPageActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GembaPostPageActorView extends BaseNavigationActorView<GembaPostPageActor> {
	private static final String TAG = "GembaPostPageActorView";

	/**
	 * Content container that takes turns with loadingProgressFrame: exactly one of the two is
	 * VISIBLE at any time after setUiValues.
	 */
	private LinearLayout pageContentView;

	private CommentsRecyclerView commentsView;

	private FragmentGembaPostPageActorBinding binding;

	private static final String LOCALIZATION_TITLE_KEY = "Title";
	private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
	private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
	private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
	private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
	private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";

	/**
	 * Run by the actor when the post has finished loading. It fills the bindings, swaps the
	 * spinner for the content and sends any open-screen event that was deferred while the post was
	 * null.
	 */
	private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			// The actor may call this closure from a background thread, so the view work is moved
			// to the UI thread. An added page that is not shown still gets its content; the
			// isVisible() check keeps the open-screen event for when it is shown.
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						setPageContent();

						loadingProgressFrame.setVisibility(View.GONE);
						pageContentView.setVisibility(View.VISIBLE);
					}

					// The flag is set by onResume, onHiddenChanged and setUserVisibleHint when
					// they ran before the post existed. Clearing it after sending means each
					// deferral yields one event.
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

	/**
	 * Run by the actor when a load begins. Only a visible page goes back to the spinner, so a
	 * hidden page keeps its previous content.
	 */
	private ExecuteOnViewClosure onCollectionLoadClosure = new ExecuteOnViewClosure() {
		@Override
		public void execute() {
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isVisible()) {
						loadingProgressFrame.setVisibility(View.VISIBLE);
						pageContentView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         Bundle savedInstanceState) {
		// The menu stays off until setPageContent finds that the loaded post belongs to the user.
		setHasOptionsMenu(false);

		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gemba_post_page_actor, container, false);
		// The actor is bound as the item parent before the views are read, so layout expressions
		// can refer to it from the first binding pass.
		binding.setItemParent(navigationActor);

		View rootView = binding.getRoot();
		setCurrentActivity(getActivity());

		// The order matters. getUiVariables fills the fields that setUiValues reads, and the
		// closures are registered before loadCollectionData so that a load which finishes quickly
		// still reaches this view.
		getUiVariables(rootView);

		setUiValues();

		setNavigationActorClosures();

		loadCollectionData();

		return rootView;
	}

	private void setUiValues() {
		commentsView.setNavigationActor(navigationActor);
		binding.setCommentsView(commentsView);

		// Start state: the spinner is shown until onCollectionLoadedClosure swaps it for the
		// content.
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
		// The post is null until the first load finishes. In that case tracking starts later in
		// setPageContent, and the analytics event is sent by the loaded closure.
		if (navigationActor.getGembaFeedPostItem() != null) {
			ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
			analyticsSendOpenScreen();
		} else {
			setSendOpenScreenAfterLoad(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (navigationActor.getGembaFeedPostItem() != null) {
			ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
		}
	}

	@Override
	public void onHiddenChanged(boolean newHiddenValue) {
		// Same start and end tracking as onResume and onPause, applied when a fragment transaction
		// shows or hides this page. Showing the page also restores its toolbar.
		setFragmentHidden(newHiddenValue);
		if (!newHiddenValue) {
			setToolbar();
			if (navigationActor.getGembaFeedPostItem() != null) {
				ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
				analyticsSendOpenScreen();
			} else {
				setSendOpenScreenAfterLoad(true);
			}
		} else {
			if (navigationActor.getGembaFeedPostItem() != null) {
				ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		setVisibleToUser(isVisibleToUser);
		if (isVisibleToUser) {
			setToolbar();
			if (navigationActor.getGembaFeedPostItem() != null) {
				ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
				analyticsSendOpenScreen();
			} else {
				setSendOpenScreenAfterLoad(true);
			}
		} else {
			if (navigationActor.getGembaFeedPostItem() != null) {
				ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
			}
		}
		// The options menu is enabled when the fragment becomes visible to the user and the loaded
		// post is the user's own. A post that is still loading gets it from setPageContent.
		setHasOptionsMenu(isVisibleToUser && navigationActor.getGembaFeedPostItem() != null && navigationActor.getGembaFeedPostItem().isOwner());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (navigationActor.getGembaFeedPostItem() != null) {
			ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(), navigationActor.getObjectId());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Menu titles come from three-part localization keys: SocialFeed, then ActionsMenu, then
		// Edit or Delete.
		inflater.inflate(R.menu.menu_social_post_page, menu);
		MenuItem editMenuButton = menu.findItem(R.id.menu_sppa_edit);
		MenuItem deleteMenuButton = menu.findItem(R.id.menu_sppa_remove);

		editMenuButton.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
		deleteMenuButton.setTitle(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two menu items handled here. Any other item goes to the superclass.
		int id = item.getItemId();

		if (id == R.id.menu_sppa_edit) {
			navigationActor.editPost();
			return true;
		}

		if (id == R.id.menu_sppa_remove) {
			deletePost();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every context-menu selection is handed to the comments list, and its result is returned
		// as is.
		return commentsView.onContextItemSelected(item);
	}

	@Override
	protected void getUiVariables(@Nonnull View rootView){
		super.getUiVariables(rootView);
        pageContentView = (LinearLayout)rootView.findViewById(R.id.linear_page_content);
		commentsView = (CommentsRecyclerView) rootView.findViewById(R.id.comments_layout);
    }

    @Override
	protected void removeNavigationActorClosures(){
        navigationActor.setOnCollectionLoadedClosure(null);
		navigationActor.setOnCollectionLoadClosure(null);
    }

    @Override
	protected void setNavigationActorClosures(){
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
		navigationActor.setOnCollectionLoadClosure(onCollectionLoadClosure);
    }

	/**
	 * Only starts the load. Results come back through the two closures registered in
	 * setNavigationActorClosures.
	 */
	protected void loadCollectionData(){
		navigationActor.loadCollectionData();
	}

    /**
     * Does nothing while the post is null. Otherwise it enables the menu for the owner only, then
     * sets the item and calls notifyChange so every bound expression is evaluated again.
     */
    private void setPageContent(){
		GembaFeedPostItem gembaFeedPostDto = navigationActor.getGembaFeedPostItem();
		if (gembaFeedPostDto != null) {
			if (isVisible()) {
				// Tracking starts here only for a visible page. A hidden page starts it later in
				// onHiddenChanged or setUserVisibleHint.
				ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(), navigationActor.getObjectId());
			}
			if (gembaFeedPostDto.isOwner()) {
				setHasOptionsMenu(true);
			} else {
				setHasOptionsMenu(false);
			}
			binding.setItem(gembaFeedPostDto);
			binding.notifyChange();
		}
    }

	/**
	 * Asks for confirmation first. Title, message and confirm label come from SocialFeed /
	 * DeletePost keys, and the cancel label comes from the core strings.
	 */
	private void deletePost() {
		GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
				navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
				navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
				navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
				navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_CANCEL_BUTTON_KEY),
				new ErrorDialogButtonClosure() {
					@Override
					public void onPositive() {
						// Navigation and notification happen only when the actor reports a
						// successful delete. Both run on a background thread, with navigateBack
						// first and then the optional post-changed closure.
						if(navigationActor.deletePost()){

							ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
								@Override
								public void run() {
									navigationActor.getNavigationController().navigateBack();
									if(navigationActor.getOnPostChangedClosure() != null){
										navigationActor.getOnPostChangedClosure().execute();
									}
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
	 * The screen title and the toolbar title are the same fixed literal and are not looked up
	 * through localization.
	 */
	@Nonnull
	@Override
	protected String getScreenTitle() {
		return "Запись";
	}

	@Nonnull
	@Override
	protected String getToolbarTitle() {
		return "Запись";
	}
}
