/*
 * Shows one user's task plan: a title, an HTML description in a WebView that collapses behind a
 * read-more button, a progress panel, and a list of block headers that expand into task rows. For
 * mentors it also shows a horizontal apprentice list, and the selected apprentice decides whose
 * plan is loaded. The navigation actor loads the data and hands it back through
 * onDataLoadedClosure to setOrUpdateAdaptersData. That method rebuilds the list when the actor's
 * update flag is false and merges changes into the existing rows when it is true. Each change of
 * the selected user clears the flag, so the next delivery rebuilds. Three single-permit fair
 * semaphores serialize data merges, apprentice syncs and row edits, which happen across background
 * threads and the UI thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingAllTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseOnboardingTaskListAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseOnboardingTraineeListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * The generic argument types the inherited navigationActor as OnboardingTaskListActor. This class
 * calls that actor for data loading, trainee lists, localized strings, accent colors and the
 * update flag.
 */
public class OnboardingTaskListActorView extends BaseHtmlActorView<OnboardingTaskListActor> {
    /**
     * Log tag for every GarnetecLogger call in this class.
     */
    public static final String TAG = OnboardingTaskListActorView.class.getName();
    /**
     * Key passed to getCoreLocalizedString in setUiValues to get the label of the read-more button
     * under the plan description.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";

    /**
     * Adapter for the main list. Block headers and task rows share it, and each block's task rows
     * sit directly after its header while that block is expanded.
     */
    private BaseOnboardingTaskListAdapter allTaskRecyclerAdapter;
    private LinearLayoutManager allTaskRecyclerLayoutManager;
    private RecyclerView allTaskRecyclerView;
    private NestedScrollView nestedScrollView;
    private TextView planTitleTextView;
    /**
     * Draws dotted connectors between the status icons of neighbouring task rows. It is added once
     * in setUiValues.
     */
    private AllTaskItemDecoration allTaskItemDecorator;
    /**
     * Observer that the current pre-draw listener was added to. setWebViewDescription replaces it
     * for each new description.
     */
    private ViewTreeObserver webViewTreeObserver;
    /**
     * Kept so that setWebViewDescription can remove the previous listener before it installs a new
     * one. Without this, listeners from earlier descriptions would keep resizing the web view.
     */
    private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;

    private RelativeLayout planDescriptionReadMoreLayout;
    private TextView planDescriptionReadMoreText;

    private RelativeLayout planProgressLayout;
    private TextView planTotalProgressText;
    private TextView planProgressTaskText;
    private ProgressBar planProgressBar;
    private TextView planProgressPointsTitleText;
    private TextView planProgressPointsText;

    private OnboardingTraineeListAdapter traineeRecyclerAdapter;
    private LinearLayoutManager traineeRecyclerLayoutManager;
    private RecyclerView traineeRecyclerView;
    private View traineeDividerView;

    private RelativeLayout relativeApprenticeView;
    private TextView textApprenticeCount;
    private TextView textAllApprentice;

    private RelativeLayout selectApprenticePlaceholder;
    private TextView selectApprenticePlaceholderButton;
    private TextView selectApprenticePlaceholderTitle;
    private TextView selectApprenticePlaceholderSubtitle;
    /**
     * Set true by onPageLoadingFinished and false when loading starts or a new description is
     * applied. The web view pre-draw listener measures nothing until this is true.
     */
    private boolean pageLoaded;

    /**
     * Null until the first getSelectedUserId call, which fills it with the signed-in user's id. It
     * holds the user whose plan is loaded and drawn.
     */
    private Integer selectedUserId;
    /**
     * Held for a whole setOrUpdateAdaptersData run so that two deliveries never merge into the
     * list at the same time. The fair flag serves waiting deliveries in arrival order.
     */
    private Semaphore updateData = new Semaphore(1, true);
    /**
     * Local fallback title. The scroll listener sets it, and getToolbarTitle returns it only when
     * the actor supplies no title.
     */
    private String toolbarTitle = "";

    /**
     * Registered with the actor in setNavigationActorClosures. Each delivery goes straight to
     * setOrUpdateAdaptersData, and either list may be null.
     */
    private ExecuteWithParamsOnViewClosure<List<OnboardingTaskItem>, List<OnboardingBlockItem>> onDataLoadedClosure = new ExecuteWithParamsOnViewClosure<List<OnboardingTaskItem>, List<OnboardingBlockItem>>() {
        @Override
        public void execute(@Nullable List<OnboardingTaskItem> taskItems, @Nullable List<OnboardingBlockItem> blockItems) {
            setOrUpdateAdaptersData(taskItems, blockItems);
        }
    };

    /**
     * Lets the actor empty the view. The task rows are cleared, and the header parts get alpha 0
     * rather than GONE, so they keep their layout space and can fade back in without the page
     * jumping. The work is posted to the UI thread because the caller's thread is not fixed.
     */
    private ExecuteOnViewClosure clearAdaptersClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    allTaskRecyclerAdapter.clear();
                    planTitleTextView.setAlpha(0);
                    webHtmlView.setAlpha(0);
                    planDescriptionReadMoreLayout.setAlpha(0);
                    planProgressLayout.setAlpha(0);
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Shared by the apprentice list screen and the apprentice picker screen. A null profile is
     * ignored. Otherwise the new apprentice is added to the adapter and to both of the actor's
     * collections, and the count label is refreshed.
     */
    private ExecuteWithParamOnViewClosure onApprenticeAddedClosure = new ExecuteWithParamOnViewClosure<UserProfileItem>() {
        @Override
        public void execute(@Nullable final UserProfileItem userProfileItem) {
            if (userProfileItem == null) return;

            traineeRecyclerAdapter.addItem(userProfileItem);

            // The actor's list and its profile-id set are updated together with the adapter.
            // checkAndUpdateApprentices compares adapter ids with that set, so a gap between them
            // would force a needless reload.
            navigationActor.getTraineeList().add(userProfileItem);
            navigationActor.addTraineeProfilesId(userProfileItem);

            updateApprenticeCount(navigationActor.getTraineeList().size());

            // The placeholder is only visible when a non-onboarding mentor has no apprentices. The
            // first apprentice added is then selected so that their plan loads, and the
            // placeholder is hidden.
            if (!navigationActor.isOnboardingUser() && selectApprenticePlaceholder.getVisibility() == View.VISIBLE) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectApprentice(userProfileItem);
                        selectApprenticePlaceholder.setVisibility(View.GONE);
                    }
                });
            }

            // Returns from the picker or list screen that called this closure.
            navigationActor.getNavigationController().navigateBack();
        }
    };

    /**
     * Serializes checkAndUpdateApprentices runs. Its permit is released on the UI thread once the
     * adapter holds the refreshed list, or straight away when nothing changed.
     */
    private Semaphore synchronizeApprenticesSemaphore = new Semaphore(1, true);
    /**
     * Guards every structural edit of allTaskRecyclerAdapter. Background merge code locks it and
     * the posted UI edit unlocks it, so the next background step waits until the UI has caught up.
     * toggleBlock only tries it.
     */
    private Semaphore synchronizeChangeAdapterSemaphore = new Semaphore(1, true);

    /**
     * Data arrives through navigationActor.loadData and onDataLoadedClosure instead of this hook.
     */
    @Override
    protected void loadCollectionData() {
        // nothing to load here
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside a bottom navigation, hidden tabs also get resumed. They reload only when this
        // view is really on screen, and otherwise they wait for setUserVisibleHint or
        // onHiddenChanged. Outside a bottom navigation the view reloads on every resume.
        if (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) || (isVisible() && isVisibleToUser()))
            navigationActor.loadData(getSelectedUserId());

        // The apprentice sync and the screen analytics run on every resume.
        // checkAndUpdateApprentices itself returns at once unless the view is visible and the
        // viewer is a mentor.
        checkAndUpdateApprentices();
        analyticsSendOpenScreen();
    }

    /**
     * Pager hosts report visibility here. When the page becomes visible it repeats the resume
     * work: analytics, apprentice sync and a reload for the selected user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();
            checkAndUpdateApprentices();
            navigationActor.loadData(getSelectedUserId());
        }
    }

    /**
     * Hosts that show and hide fragments report here. Becoming unhidden triggers the same three
     * steps as a visible pager page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            analyticsSendOpenScreen();
            checkAndUpdateApprentices();
            navigationActor.loadData(getSelectedUserId());
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // A non-empty title from the actor always wins. Only without one does the scroll-driven
        // toolbarTitle show, and it is an empty string until the user scrolls past the plan title.
        return (navigationActor.getToolbarTitle() != null && !navigationActor.getToolbarTitle().isEmpty()) ? navigationActor.getToolbarTitle() : toolbarTitle;
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Same preference as getToolbarTitle, but the fallback is a fixed string literal instead
        // of toolbarTitle, so the screen title never depends on scrolling.
        return ((navigationActor.getToolbarTitle() != null && !navigationActor.getToolbarTitle().isEmpty()) ? navigationActor.getToolbarTitle() : "\u041f\u043b\u0430\u043d \u0430\u0434\u0430\u043f\u0442\u0430\u0446\u0438\u0438");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_task_list_actor, container, false);

        // Clearing the update flag before the first load makes the first delivery take the rebuild
        // path of setOrUpdateAdaptersData.
        navigationActor.setUpdateData(false);

        // Views are looked up before setUiValues and the handlers use them. The closures are
        // registered before loadData so that its result reaches this view.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        navigationActor.loadData(getSelectedUserId());

        prepareWebView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base class is told not to show its own load progress before its onViewCreated runs.
        // This class drives loadingProgressFrame itself, from setUiValues onward.
        super.setShowLoadProgressOnCreate(false);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs only when the view is really visible and the viewer is a mentor. On a background thread
     * it collects the profile ids of adapter trainee items other than the signed-in user. If they
     * differ from the actor's stored ids, it refetches the trainee list, rebinds the adapter on
     * the UI thread and passes the currently selected user, if still present, to selectApprentice.
     */
    private void checkAndUpdateApprentices() {
        if (isRealyVisibleActor() && navigationActor.isMentor()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A fair single permit, so overlapping requests run one after another. An
                        // interrupt is logged and the work continues.
                        synchronizeApprenticesSemaphore.acquire();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    List<String> traineeProfileIds = new LinkedList<>();
                    boolean traineeProfileIdsHasChanged = false;

                    // With no adapter items, the changed flag stays false and the method only
                    // releases the permit.
                    if (traineeRecyclerAdapter.getItems() != null) {
                        for (BaseOnboardingTraineeListItem baseItem : traineeRecyclerAdapter.getItems()) {
                            if (baseItem instanceof OnboardingTraineeListAdapter.TraineeListItem) {
                                OnboardingTraineeListAdapter.TraineeListItem item = (OnboardingTraineeListAdapter.TraineeListItem) baseItem;

                                // The signed-in user's own entry is left out before the comparison
                                // with the actor's stored ids.
                                if (!item.getUserProfileItem().getUserId().equals(AuthenticationManager.getInstance().getUserId())) {
                                    traineeProfileIds.add(item.getUserProfileItem().getId());
                                }
                            }
                        }

                        // isEqualCollection ignores order but counts repeats. For example, [a, b]
                        // against [b, a] counts as unchanged, while [a, a, b] against [a, b]
                        // counts as changed and triggers a reload.
                        traineeProfileIdsHasChanged = !CollectionUtils.isEqualCollection(navigationActor.getTraineeProfilesIds(), traineeProfileIds);
                    }

                    if (traineeProfileIdsHasChanged) {
                        navigationActor.clearTraineeList();

                        // The list is read again right after clearTraineeList, with true passed to
                        // getTraineeList.
                        final List<UserProfileItem> traineeList = navigationActor.getTraineeList(true);
                        // Looks for the currently selected user in the fresh list by user id,
                        // null-safe on the item's id. The match is used after rebinding.
                        final UserProfileItem selectedUser = IterableUtils.find(traineeList, new Predicate<UserProfileItem>() {
                            @Override
                            public boolean evaluate(UserProfileItem item) {
                                return item.getUserId() != null && item.getUserId().equals(getSelectedUserId());
                            }
                        });

                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                traineeRecyclerAdapter.setItems(traineeList);
                                updateApprenticeCount(traineeList.size());

                                // The permit is released only after the adapter holds the new
                                // items, so the next sync compares against them. The
                                // availablePermits check keeps the count at one at most.
                                if (synchronizeApprenticesSemaphore.availablePermits() == 0) {
                                    synchronizeApprenticesSemaphore.release();
                                }

                                if (selectedUser != null) {
                                    selectApprentice(selectedUser);
                                }
                            }
                        });
                    } else {
                        // Nothing changed, so the permit is returned at once on this background
                        // thread.
                        if (synchronizeApprenticesSemaphore.availablePermits() == 0) {
                            synchronizeApprenticesSemaphore.release();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        // Looks up every view this class drives. setUiValues, setUiEventHandlers and the data
        // methods use these fields, which is why onCreateView calls this first.
        traineeRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_trainee_view);
        traineeDividerView = view.findViewById(R.id.view_trainee_divider);

        selectApprenticePlaceholder = (RelativeLayout) view.findViewById(R.id.frame_select_apprentice_placeholder);
        selectApprenticePlaceholderButton = (TextView) view.findViewById(R.id.text_select_apprentice_placeholder_button);
        selectApprenticePlaceholderTitle = (TextView) view.findViewById(R.id.text_select_apprentice_placeholder_title);
        selectApprenticePlaceholderSubtitle = (TextView) view.findViewById(R.id.text_select_apprentice_placeholder_subtitle);

        relativeApprenticeView = (RelativeLayout) view.findViewById(R.id.relative_apprentice_view);
        textApprenticeCount = (TextView) view.findViewById(R.id.text_apprentice_count);
        textAllApprentice = (TextView) view.findViewById(R.id.text_all_apprentice);

        planTitleTextView = (TextView) view.findViewById(R.id.text_view_title);

        planDescriptionReadMoreLayout = (RelativeLayout) view.findViewById(R.id.relative_event_read_more);
        planDescriptionReadMoreText = (TextView) view.findViewById(R.id.text_read_more);

        planProgressLayout = (RelativeLayout) view.findViewById(R.id.relative_plan_progress);
        planTotalProgressText = (TextView) view.findViewById(R.id.text_progress_total);
        planProgressTaskText = (TextView) view.findViewById(R.id.text_progress_task);
        planProgressPointsText = (TextView) view.findViewById(R.id.text_progress_points);
        planProgressPointsTitleText = (TextView) view.findViewById(R.id.text_progress_points_title);
        planProgressBar = (ProgressBar) view.findViewById(R.id.plan_progress_bar);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        allTaskRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_task_view);
    }

    private void setUiValues() {
        // The spinner shows from creation until a data delivery, the placeholder, or the no-plan
        // dialog hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);

        // trainee list
        if (navigationActor.isMentor()) {
            // Mentors get a horizontal list of apprentices above the plan. Non-mentors never
            // create traineeRecyclerAdapter.
            traineeRecyclerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            traineeRecyclerView.setLayoutManager(traineeRecyclerLayoutManager);

            traineeRecyclerAdapter = new OnboardingTraineeListAdapter(this);
            traineeRecyclerView.setAdapter(traineeRecyclerAdapter);

            // This decoration restyles the selection ring of apprentice avatars on each draw pass.
            // It does not paint on the canvas.
            TraineItemDecoration traineItemDecorator = new TraineItemDecoration(getContext());
            traineeRecyclerView.addItemDecoration(traineItemDecorator);

            textAllApprentice.setText(navigationActor.getActorLocalizedString("AllApprentice"));
            textAllApprentice.setTextColor(navigationActor.getAccentColor());
            textAllApprentice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showApprenticeList();
                }
            });

            // The trainee list is read off the UI thread and then bound on it. A non-onboarding
            // mentor with apprentices gets the first one selected, which reloads the plan for that
            // user. An empty list starts a sync with checkAndUpdateApprentices.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final List<UserProfileItem> traineeList = navigationActor.getTraineeList();

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            traineeRecyclerAdapter.setItems(traineeList);
                            traineeRecyclerView.setVisibility(View.VISIBLE);
                            traineeDividerView.setVisibility(View.VISIBLE);

                            updateApprenticeCount(traineeList.size());

                            if (!navigationActor.isOnboardingUser() && !traineeList.isEmpty()) {
                                selectApprentice(traineeList.get(0));
                            } else if (traineeList.isEmpty()) {
                                checkAndUpdateApprentices();
                            }
                        }
                    });
                }
            });

            // A non-onboarding mentor with no stored apprentice ids sees a placeholder instead of
            // a plan. Its button background is tinted with the accent color and opens
            // addApprentice, and the spinner is hidden.
            if (!navigationActor.isOnboardingUser() && navigationActor.getTraineeProfilesIds().isEmpty()) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectApprenticePlaceholderTitle.setText(navigationActor.getActorLocalizedString("SelectApprenticePlaceholderTitle"));
                        selectApprenticePlaceholderSubtitle.setText(navigationActor.getActorLocalizedString("SelectApprenticePlaceholderSubtitle"));
                        selectApprenticePlaceholderButton.setText(navigationActor.getActorLocalizedString("SelectApprenticePlaceholderButtonText"));
                        ((GradientDrawable) (selectApprenticePlaceholderButton.getBackground().getCurrent())).setColor(navigationActor.getAccentColor());

                        selectApprenticePlaceholderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addApprentice();
                            }
                        });

                        loadingProgressFrame.setVisibility(View.GONE);
                        selectApprenticePlaceholder.setVisibility(View.VISIBLE);
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // Non-mentors have no apprentice list. A user who is neither mentor nor onboarding
            // user gets an error dialog, and only its positive button hides the spinner.
            traineeRecyclerView.setVisibility(View.GONE);
            traineeDividerView.setVisibility(View.GONE);

            if (!navigationActor.isOnboardingUser()) {
                GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(null, navigationActor.getActorLocalizedString("NotHavePlanError"), "OK", null, true, true, new ErrorDialogButtonClosure() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }

        // plan progress view
        planProgressLayout.setVisibility(View.INVISIBLE);
        // The progress panel starts INVISIBLE, keeping its space, and updatePlanProgress makes it
        // VISIBLE.
        planDescriptionReadMoreText.setTextColor(navigationActor.getAccentColor());
        planDescriptionReadMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));

        planTotalProgressText.setTextColor(navigationActor.getAccentSecondaryColor());
        planProgressTaskText.setTextColor(navigationActor.getAccentSecondaryColor());

        // LayerDrawable.setAlpha applies 38 of 255, about 15 percent, to every layer. Layer 0 is
        // then set back to 255, so only the other layers keep the reduced alpha. Layer 1 is tinted
        // with the secondary accent and layer 0 with the plan background color.
        LayerDrawable layerDrawable = (LayerDrawable) planProgressBar.getProgressDrawable();
        Drawable drawable = layerDrawable.getDrawable(0);
        layerDrawable.getDrawable(1).setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_IN);
        layerDrawable.setAlpha(38);

        drawable.setColorFilter(getResources().getColor(R.color.otla_plan_progress_background_color), PorterDuff.Mode.SRC_IN);
        drawable.setAlpha(255);

        // task recycler view
        allTaskRecyclerLayoutManager = new LinearLayoutManager(getContext());
        // A vertical list that scrolls inside the surrounding NestedScrollView.
        allTaskRecyclerView.setLayoutManager(allTaskRecyclerLayoutManager);

        allTaskRecyclerAdapter = new OnboardingAllTaskListAdapter(this);
        allTaskRecyclerView.setAdapter(allTaskRecyclerAdapter);

        allTaskItemDecorator = new AllTaskItemDecoration(getContext());
        allTaskRecyclerView.addItemDecoration(allTaskItemDecorator);

        // The page scrolls as a whole through nestedScrollView, so the list does not scroll
        // itself. Its size changes with every expand or collapse, so fixed size is off.
        allTaskRecyclerView.setNestedScrollingEnabled(false);
        allTaskRecyclerView.setHasFixedSize(false);

        // With no item animator, inserts and removals show up at once. Positions read right after
        // a change, by toggleBlock or the decoration, then match what is on screen.
        allTaskRecyclerView.setItemAnimator(null);
    }

    private void setUiEventHandlers() {
        // Puts the plan title into the toolbar once it scrolls out of view. For example, with a
        // title 120 px tall, scrolling down to scrollY 130 sets the title, and scrolling back to
        // 90 clears it again.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = planTitleTextView.getMeasuredHeight();

                // The title is only set while scrolling down with an empty title. This avoids
                // calling setToolbarTitle again on every scroll step.
                if (scrollY > oldScrollY && getToolbarTitle().isEmpty()) {
                    if (scrollY > height) {
                        setToolbarTitle(planTitleTextView.getText().toString());
                    }
                } else if (!getToolbarTitle().isEmpty() && scrollY < height) {
                    setToolbarTitle("");
                }
            }
        });
    }

    /**
     * Stores the local title and then calls the no-argument overload to apply it. getToolbarTitle
     * still prefers any title the actor supplies.
     */
    public void setToolbarTitle(@Nonnull String title) {
        this.toolbarTitle = title;
        setToolbarTitle();
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();

        // JavaScript is enabled for the description page. Zoom, scrollbars and the scroll
        // container are turned off so the web view grows to fit its content inside the page
        // scroll.
        webHtmlView.getSettings().setJavaScriptEnabled(true);

        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);

        // Returning true for ACTION_MOVE consumes drags, so the web view never scrolls its own
        // content. Other actions, such as taps, still reach it.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        // A new client is installed each time this runs. It tracks page load state for the
        // description's pre-draw listener and sends links to UrlResolver.
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // Marked loaded whether or not an error occurred, so the pre-draw listener can
                // measure either way.
                setPageLoaded(true);

                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden here only when the web view has a back entry.
                            // setWebViewDescription clears history before loading, so the blank
                            // load it starts does not pass this check.
                            if (webHtmlView.canGoBack()) {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }

                            // Once loading succeeds, the actor's session JSON is passed to the
                            // page through sessionFromNative on the UI thread.
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);

                    // For this one error code the client is replaced by a fresh one from
                    // setWebViewClient. Other errors are only logged.
                    if (pageErrorCode == -555) {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                setPageLoaded(false);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // Links with a protocol registered in UrlResolver, intent links and market links
                // are handed to UrlResolver and return false. Every other URL returns true.
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                    return false;
                }

                if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                }

                if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Posted to the UI thread because callers include background tasks. For example, a count of 3
     * shows the ApprenticeCount text followed by " (3)". A count of 0 or less hides the whole
     * apprentice header.
     */
    private void updateApprenticeCount(final int count) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    textApprenticeCount.setText(navigationActor.getActorLocalizedString("ApprenticeCount") + " (" + count + ")");
                    relativeApprenticeView.setVisibility(View.VISIBLE);
                } else {
                    relativeApprenticeView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Both actor callbacks are cleared so deliveries stop reaching this view.
        // setNavigationActorClosures registers them again.
        navigationActor.setOnDataLoadedClosure(null);
        navigationActor.setClearAdaptersClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
        navigationActor.setClearAdaptersClosure(clearAdaptersClosure);
    }

    /**
     * The actor's update flag picks the path. When it is false, the list is rebuilt from the
     * non-deleted blocks sorted by order index, all collapsed, the content fades in after layout,
     * and the flag is set true. When it is true, each incoming block updates, removes or inserts
     * its header and task rows, each incoming task updates or removes its row, and progress is
     * recounted. Both paths end by refreshing the plan info.
     */
    private void setOrUpdateAdaptersData(@Nullable final List<OnboardingTaskItem> taskItems, @Nullable final List<OnboardingBlockItem> blockItems) {
        try {
            // The permit is held until the end of the method. An interrupt is logged and the merge
            // goes on.
            updateData.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (navigationActor.isUpdateData()) {
            if (blockItems != null && !blockItems.isEmpty()) {
                int addBlockPosition;
                List<BaseOnboardingListItem> allListItems = new LinkedList<>();

                // allListItems is a working copy of the adapter rows used to compute indexes. Each
                // edit to it is mirrored by an adapter edit posted to the UI thread in the same
                // order, so later indexes stay valid for both.
                if (allTaskRecyclerAdapter.getItemCount() > 0)
                    allListItems.addAll(allTaskRecyclerAdapter.getItems());

                for (OnboardingBlockItem blockItem : blockItems) {
                    // Finds the header row for this block id. The result is -1 when the block is
                    // not in the list, for example a new block.
                    final int existBlockIndex = IterableUtils.indexOf(allListItems, new Predicate<BaseOnboardingListItem>() {
                        @Override
                        public boolean evaluate(BaseOnboardingListItem blockListItem) {
                            if (blockListItem instanceof OnboardingBlockListItem) {
                                OnboardingBlockListItem exitTaskItem = (OnboardingBlockListItem) blockListItem;
                                return exitTaskItem.getOnboardingBlockItem() != null && exitTaskItem.getOnboardingBlockItem().getId().equals(blockItem.getId());
                            }
                            return false;
                        }
                    });

                    final OnboardingBlockListItem existBlock = existBlockIndex >= 0 ? (OnboardingBlockListItem) allListItems.get(existBlockIndex) : null;

                    if (existBlock != null) {
                        // Snapshot of the block's task rows, taken before setOnboardingBlockItem
                        // runs. Its size says how many rows to remove, and comparing it with the
                        // rows afterwards shows whether they changed.
                        final List<OnboardingTaskListItem> currentBlockTasks = new LinkedList<>(existBlock.getOnboardingTaskListItems());
                        final OnboardingBlockItem onboardingBlockItem = existBlock.getOnboardingBlockItem();

                        // Every branch stores the new block data. The first also shows the
                        // completion dialog, but only when the block changes from not completed to
                        // completed and the plan on screen is the signed-in user's own.
                        if (!onboardingBlockItem.isCompleted() && blockItem.isCompleted() && getSelectedUserId() == AuthenticationManager.getInstance().getUserId()) {
                            existBlock.setOnboardingBlockItem(blockItem);
                            showBlockCompleteEvent(existBlock);
                        } else if (onboardingBlockItem.getOrderIndex() != blockItem.getOrderIndex()) {
                            existBlock.setOnboardingBlockItem(blockItem);
                        } else {
                            existBlock.setOnboardingBlockItem(blockItem);
                        }

                        // Only an expanded block has task rows in the list. For a deleted block,
                        // rows after the header are removed up to the snapshot size, stopping at
                        // the list end. For example, with the header at 4, three snapshot tasks
                        // and six rows, only row 5 is removed.
                        if (existBlock.getExpanded()) {
                            if (blockItem.isDeleted()) {
                                // The lock is taken here and released by the posted UI edit. The
                                // next lock call on this thread therefore waits until the adapter
                                // has caught up with allListItems.
                                lockChangeAdapterItemsSemaphore();

                                for (int i = 0; i < currentBlockTasks.size(); i++) {
                                    if ((existBlockIndex + 1) < allListItems.size()) {
                                        allListItems.remove(existBlockIndex + 1);
                                    } else {
                                        break;
                                    }
                                }

                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeItemDecoration();
                                        allTaskRecyclerAdapter.removeItems(existBlockIndex + 1, currentBlockTasks.size());
                                        restoreItemDecoration();

                                        unlockChangeAdapterItemsSemaphore();
                                    }
                                });
                            } else if (!ListUtils.isEqualList(currentBlockTasks, existBlock.getOnboardingTaskListItems())) {
                                lockChangeAdapterItemsSemaphore();

                                for (int i = 0; i < currentBlockTasks.size(); i++) {
                                    if ((existBlockIndex + 1) < allListItems.size()) {
                                        allListItems.remove(existBlockIndex + 1);
                                    } else {
                                        break;
                                    }
                                }

                                allListItems.addAll(existBlockIndex + 1, existBlock.getOnboardingTaskListItems());

                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeItemDecoration();
                                        allTaskRecyclerAdapter.removeItems(existBlockIndex + 1, currentBlockTasks.size());
                                        allTaskRecyclerAdapter.addItems(existBlockIndex + 1, existBlock.getOnboardingTaskListItems());
                                        restoreItemDecoration();

                                        unlockChangeAdapterItemsSemaphore();
                                    }
                                });
                            }
                        }

                        // The header itself is removed after its task rows, so existBlockIndex
                        // still points at it.
                        if (blockItem.isDeleted()) {
                            lockChangeAdapterItemsSemaphore();
                            allListItems.remove(existBlockIndex);

                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeItemDecoration();
                                    allTaskRecyclerAdapter.removeItems(existBlockIndex, 1);
                                    restoreItemDecoration();

                                    unlockChangeAdapterItemsSemaphore();
                                }
                            });
                        }
                    } else if (!blockItem.isDeleted()) {
                        // A new block is inserted after the last header whose order index is
                        // lower, skipping that header's rows if it is expanded. For example, with
                        // headers of order 1 at index 0 (expanded, two tasks) and order 3 at index
                        // 3, a block of order 2 goes to 0+1+2 = 3. When no header is lower, the
                        // block goes to index 0.
                        final OnboardingBlockListItem block = new OnboardingBlockListItem();
                        block.setOnboardingBlockItem(blockItem);

                        if (allListItems == null || allListItems.isEmpty()) {
                            addBlockPosition = 0;
                        } else {
                            addBlockPosition = -1;
                            BaseOnboardingListItem listItem;
                            OnboardingBlockListItem previousBlock;

                            for (int index = allListItems.size() - 1; index >= 0; index--) {
                                listItem = allListItems.get(index);

                                if (listItem instanceof OnboardingBlockListItem) {
                                    previousBlock = (OnboardingBlockListItem) listItem;

                                    if (previousBlock.getOnboardingBlockItem().getOrderIndex() < blockItem.getOrderIndex()) {
                                        addBlockPosition = index + 1;

                                        if (previousBlock.getExpanded()) {
                                            addBlockPosition += previousBlock.getOnboardingTaskListItems().size();
                                        }

                                        break;
                                    }
                                }
                            }

                            if (addBlockPosition < 0) {
                                addBlockPosition = 0;
                            }
                        }

                        // The working copy gets the new header too, so later blocks in this
                        // delivery compute their positions with it included.
                        allListItems.add(addBlockPosition, block);

                        lockChangeAdapterItemsSemaphore();

                        final int finalAddBlockPosition = addBlockPosition;
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeItemDecoration();
                                allTaskRecyclerAdapter.addItem(finalAddBlockPosition, block);
                                restoreItemDecoration();

                                unlockChangeAdapterItemsSemaphore();
                            }
                        });
                    }
                }
            }

            if (taskItems != null && !taskItems.isEmpty()) {
                for (final OnboardingTaskItem taskItem : taskItems) {
                    // The lock covers the lookup in the adapter's own items, so a toggleBlock
                    // cannot insert or remove rows during the search.
                    lockChangeAdapterItemsSemaphore();

                    // A task row matches on both task id and block id. Tasks of collapsed blocks
                    // have no row, so they are skipped here.
                    final int existTaskInAllListIndex = IterableUtils.indexOf(allTaskRecyclerAdapter.getItems(), new Predicate<BaseOnboardingListItem>() {
                        @Override
                        public boolean evaluate(BaseOnboardingListItem blockItem) {
                            if (blockItem instanceof OnboardingTaskListItem) {
                                OnboardingTaskListItem exitTaskItem = (OnboardingTaskListItem) blockItem;
                                return exitTaskItem.getOnboardingTaskItem() != null && exitTaskItem.getOnboardingTaskItem().getId().equals(taskItem.getId()) && exitTaskItem.getOnboardingTaskItem().getBlockId().equals(taskItem.getBlockId());
                            }

                            return false;
                        }
                    });

                    OnboardingTaskListItem existTask = ((existTaskInAllListIndex >= 0 && (allTaskRecyclerAdapter.getItems() != null && allTaskRecyclerAdapter.getItems().get(existTaskInAllListIndex) instanceof OnboardingTaskListItem)) ? ((OnboardingTaskListItem) allTaskRecyclerAdapter.getItems().get(existTaskInAllListIndex)) : null);
                    unlockChangeAdapterItemsSemaphore();

                    if (existTask != null) {
                        // A deleted task's row is removed on the UI thread under the lock. Any
                        // other task gets its data replaced in the existing row object.
                        if (taskItem.isDeleted()) {
                            lockChangeAdapterItemsSemaphore();

                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    allTaskRecyclerAdapter.removeItem(existTaskInAllListIndex);
                                    unlockChangeAdapterItemsSemaphore();
                                }
                            });
                        } else {
                            existTask.setOnboardingTaskItem(taskItem);
                        }
                    }
                }
            }

            // Progress is only recounted when this delivery carried tasks or blocks.
            if ((taskItems != null && !taskItems.isEmpty()) || (blockItems != null && !blockItems.isEmpty()))
                updatePlanProgress();
        } else {
            // Rebuild path. Everything is hidden first so the list can be replaced and laid out
            // before it fades in.
            final List<OnboardingBlockListItem> items = new LinkedList<>();

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    allTaskRecyclerView.setAlpha(0);
                    planTitleTextView.setAlpha(0);
                    webHtmlView.setAlpha(0);
                    planDescriptionReadMoreLayout.setAlpha(0);
                    planProgressLayout.setAlpha(0);
                }
            });

            if (blockItems != null && !blockItems.isEmpty()) {
                for (OnboardingBlockItem blockItem : blockItems) {
                    // Skips deleted blocks. Blocks after one in the input are still added in this
                    // pass.
                    if (blockItem.isDeleted())
                        continue;

                    OnboardingBlockListItem item = new OnboardingBlockListItem();
                    item.setOnboardingBlockItem(blockItem);

                    items.add(item);
                }

                // sort block on task list
                Collections.sort(items, new Comparator<OnboardingBlockListItem>() {
                    @Override
                    public int compare(OnboardingBlockListItem blockItem1, OnboardingBlockListItem blockItem2) {
                        // Orders headers by ascending order index. Equal indexes return 0, and
                        // Collections.sort is stable, so ties keep their input order.
                        if (blockItem1.getOnboardingBlockItem().getOrderIndex() < blockItem2.getOnboardingBlockItem().getOrderIndex()) {
                            return -1;
                        } else if (blockItem1.getOnboardingBlockItem().getOrderIndex() > blockItem2.getOnboardingBlockItem().getOrderIndex()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                // The sorted headers replace all rows. Every block starts collapsed, so the list
                // holds only headers until the user expands one.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeItemDecoration();
                        allTaskRecyclerAdapter.setItems(items);
                        restoreItemDecoration();
                        updatePlanProgress();
                    }
                });
            }

            // Later deliveries for this user take the merge path. The flag is cleared again by
            // selectApprentice or setSelectedUserId.
            navigationActor.setUpdateData(true);

            final List<OnboardingBlockListItem> finalBlocks = items;
            // When blocks were added, the content is revealed only after the list has laid out.
            // Otherwise, or when the list's observer is gone, it is revealed right away on the UI
            // thread.
            if (!finalBlocks.isEmpty() && allTaskRecyclerView != null && allTaskRecyclerView.getViewTreeObserver() != null && allTaskRecyclerView.getViewTreeObserver().isAlive()) {
                final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Timer showRecyclerTimer = new Timer();
                    // The listener keeps a reference to itself because inside the nested Runnable,
                    // this would mean the Runnable, and the listener must remove itself there.
                    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;

                    @Override
                    public void onGlobalLayout() {
                        // An attached list gets a 500 ms delay before the fade-in, so the rows
                        // have time to settle. The timer task returns without doing anything if
                        // the fragment is no longer added.
                        if (allTaskRecyclerView.isAttachedToWindow()) {
                            showRecyclerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingProgressFrame.setVisibility(View.GONE);
                                            allTaskRecyclerView.setAlpha(1.0f);
                                            planTitleTextView.setAlpha(1.0f);
                                            webHtmlView.setAlpha(1.0f);
                                            planDescriptionReadMoreLayout.setAlpha(1.0f);
                                            planProgressLayout.setAlpha(1.0f);
                                        }
                                    });
                                }
                            }, 500);

                            // The listener is removed after the first attached layout, so only one
                            // reveal is scheduled.
                            allTaskRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        } else {
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    allTaskRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                    loadingProgressFrame.setVisibility(View.GONE);
                                    allTaskRecyclerView.setAlpha(1.0f);
                                    planTitleTextView.setAlpha(1.0f);
                                    webHtmlView.setAlpha(1.0f);
                                    planDescriptionReadMoreLayout.setAlpha(1.0f);
                                    planProgressLayout.setAlpha(1.0f);
                                }
                            });
                        }
                    }
                };

                allTaskRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            } else {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(View.GONE);
                        allTaskRecyclerView.setAlpha(1.0f);
                        planTitleTextView.setAlpha(1.0f);
                        webHtmlView.setAlpha(1.0f);
                        planDescriptionReadMoreLayout.setAlpha(1.0f);
                        planProgressLayout.setAlpha(1.0f);
                    }
                });
            }
        }

        // Plan title and description are refreshed on every delivery. updatePlanInfo itself skips
        // the work unless the plan changed.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlanInfo();
            }
        });

        // Guarded release, so the semaphore never holds more than one permit.
        if (updateData.availablePermits() == 0) {
            updateData.release();
        }
    }

    /**
     * Only acts when the current plan's changed flag is set, and clears that flag first. Repeated
     * deliveries therefore do not reload the web view. A missing or empty title hides the title
     * view, and a missing plan hides both title and description.
     */
    private void updatePlanInfo() {
        if (navigationActor.getCurrentPlanItem() != null) {
            if (navigationActor.getCurrentPlanItem().getChanged()) {
                navigationActor.getCurrentPlanItem().setChanged(false);

                if (navigationActor.getCurrentPlanItem().getTitle() != null && !navigationActor.getCurrentPlanItem().getTitle().isEmpty()) {
                    planTitleTextView.setText(navigationActor.getCurrentPlanItem().getTitle());
                    planTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    planTitleTextView.setVisibility(View.GONE);
                }

                setWebViewDescription(navigationActor.getCurrentPlanItem().getDescription());
            }
        } else {
            planTitleTextView.setVisibility(View.GONE);
            webHtmlView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts come from each header's own task list, not from visible rows, so collapsed blocks are
     * counted too. Deleted blocks and deleted tasks are skipped. Maximum points are summed for
     * every remaining task and earned points only for completed ones.
     */
    private void updatePlanProgress() {
        if (allTaskRecyclerAdapter.getItems() != null && !allTaskRecyclerAdapter.getItems().isEmpty()) {
            int allTaskCount = 0;
            int completedTaskCount = 0;
            int completedPoints = 0;
            int allPoints = 0;

            BaseOnboardingListItem listItem;

            OnboardingBlockListItem block;
            OnboardingTaskItem task;

            for (int position = 0; position < allTaskRecyclerAdapter.getItemCount(); position++) {
                listItem = allTaskRecyclerAdapter.getItems().get(position);

                if (listItem instanceof OnboardingBlockListItem) {
                    block = (OnboardingBlockListItem) listItem;

                    if (block.getOnboardingBlockItem().getTasks() != null && !block.getOnboardingBlockItem().getTasks().isEmpty() && !block.getOnboardingBlockItem().isDeleted()) {
                        for (OnboardingTaskItem taskItem : block.getOnboardingBlockItem().getTasks()) {
                            task = taskItem;

                            if (task.isDeleted())
                                continue;

                            allTaskCount++;

                            if (task.getMaxRatingPointsCount() != null) {
                                allPoints += task.getMaxRatingPointsCount();
                            }

                            if (task.isCompleted()) {
                                completedTaskCount++;

                                if (task.getEarnedRatingPointsCount() != null) {
                                    completedPoints += task.getEarnedRatingPointsCount();
                                }
                            }
                        }
                    }
                }
            }

            // For example, 3 of 8 tasks gives 3 / (8 / 100) = 37.5, which rounds to 38 percent.
            // With no tasks, 0 / 0 gives NaN and Math.round returns 0.
            final int planProgressPercent = Math.round((float) completedTaskCount / ((float) allTaskCount / 100f));

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');

            // Groups thousands with a space, so 12500 points show as "12 500".
            DecimalFormat formatter = new DecimalFormat("###,###", symbols);

            final String planProgressPercentString = planProgressPercent + "%";
            // Shows completed, the localized "of" word, the total and the localized "completed"
            // word, with a trailing space. For example, 3 and 8 give "3 <Of> 8 <Completed> ".
            final String progress = completedTaskCount + " " +

                    navigationActor.getActorLocalizedString("Progress.Of") +

                    " " + allTaskCount + " " +
                    navigationActor.getActorLocalizedString("Progress.Completed") + " ";

            final String pointsProgress = formatter.format(completedPoints) + " " +

                    navigationActor.getActorLocalizedString("Progress.Of") +

                    " " + formatter.format(allPoints);

            // Picks the word form from the total. The genitive key is used when the total ends in
            // 1 but not in 11 (1, 21, 101). Every other total uses the plural key (for example 0,
            // 5, 11, 12, 25).
            final String pointsTitle = (allPoints % 10 != 1 || allPoints % 100 == 11) ?
                    navigationActor.getActorLocalizedString("Point.Plural") :
                    navigationActor.getActorLocalizedString("Point.Genitive");

            final int finalAllPoints = allPoints;
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    planTotalProgressText.setText(planProgressPercentString);
                    planProgressTaskText.setText(progress);

                    planProgressBar.setProgress(planProgressPercent);

                    // A plan without points hides both points views instead of showing "0 of 0".
                    if (finalAllPoints == 0) {
                        planProgressPointsText.setVisibility(View.GONE);
                        planProgressPointsTitleText.setVisibility(View.GONE);
                    } else {
                        planProgressPointsText.setVisibility(View.VISIBLE);
                        planProgressPointsTitleText.setVisibility(View.VISIBLE);

                        planProgressPointsText.setText(pointsProgress);
                        planProgressPointsTitleText.setText(pointsTitle);
                    }
                }
            });
        }

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs even when the list is empty, so the panel set INVISIBLE in setUiValues
                // always shows after the first count.
                planProgressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Expands or collapses a block header. Its task rows are inserted or removed directly below
     * the header's current adapter position, under the change-adapter semaphore. While an update
     * holds that semaphore, the toggle is posted to the UI thread again instead of waiting on it.
     */
    public void toggleBlock(View blockView, OnboardingBlockListItem item) {
        // tryAcquire does not block, so the UI thread never waits on a background merge. While a
        // merge holds the lock, the toggle is posted again and retried on a later loop pass.
        if (!synchronizeChangeAdapterSemaphore.tryAcquire()) {
            final View finalBlockView = blockView;
            final OnboardingBlockListItem finalItem = item;
            allTaskRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    toggleBlock(finalBlockView, finalItem);
                }
            });
            return;
        }

        // Position comes from the header view's current layout position. Rows inserted above it
        // since binding are therefore taken into account.
        int position = allTaskRecyclerLayoutManager.getPosition(blockView);

        if (item.getExpanded()) {
            // Collapsing removes exactly as many rows after the header as the block has task rows.
            // Expanding inserts them in the same place.
            allTaskRecyclerAdapter.removeItems(position + 1, item.getOnboardingTaskListItems().size());
            item.setExpanded(false);
        } else {
            allTaskRecyclerAdapter.addItems(position + 1, item.getOnboardingTaskListItems());
            item.setExpanded(true);
        }

        // Returns the permit taken by tryAcquire.
        unlockChangeAdapterItemsSemaphore();
    }

    private void setWebViewDescription(String description) {
        // The listener left from an earlier description is removed so that it cannot resize the
        // web view for this one.
        if (webViewPreDrawListener != null) {
            webHtmlView.getViewTreeObserver().removeOnPreDrawListener(webViewPreDrawListener);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();

        // The height is set to 0 and then back to WRAP_CONTENT around a reload with null data and
        // a clearHistory call. This drops the old page's height and history before the new content
        // is set.
        layoutParams.height = 0;

        webHtmlView.setLayoutParams(layoutParams);
        webHtmlView.loadDataWithBaseURL("file:///android_asset/" + navigationActor.getActorHash(), null, "text/html", "UTF-8", null);
        webHtmlView.clearHistory();

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webHtmlView.setLayoutParams(layoutParams);

        // The pre-draw listener must wait for the next finished page load, so the flag goes back
        // to false.
        setPageLoaded(false);

        // The read-more button stays hidden until the listener has measured a page taller than the
        // maximum.
        planDescriptionReadMoreLayout.setOnClickListener(null);
        planDescriptionReadMoreLayout.setVisibility(View.GONE);

        webViewTreeObserver = webHtmlView.getViewTreeObserver();
        // Every path returns false, which cancels the current drawing pass. The listener stays
        // installed until the page has loaded and a non-zero height is measured, or the fragment
        // is no longer added.
        webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!getPageLoaded())
                    return false;

                if (!isAdded()) {
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }

                int height = webHtmlView.getMeasuredHeight();

                // A page taller than the maximum dimension is cut down to the collapsed height,
                // and the read-more button is shown. Tapping it returns the view to WRAP_CONTENT
                // and hides the button, and the button then drops its click handler.
                if (height > getResources().getDimensionPixelSize(R.dimen.otla_web_view_max_height)) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                    relativeLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.otla_web_view_collapsed_height);
                    webHtmlView.setLayoutParams(relativeLayoutParams);

                    planDescriptionReadMoreLayout.setVisibility(View.VISIBLE);
                    planDescriptionReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                                    webHtmlView.setLayoutParams(layoutParams);

                                    planDescriptionReadMoreLayout.setOnClickListener(null);
                                    planDescriptionReadMoreLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                } else if (height != 0) {
                    if (webHtmlView.getLayoutParams().height == RecyclerView.LayoutParams.WRAP_CONTENT) {
                        planDescriptionReadMoreLayout.setVisibility(View.GONE);
                    }

                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                return false;
            }
        };

        // A blank or whitespace-only description hides the web view and installs no listener.
        // Otherwise the listener is added before the content is set, so the first load gets
        // measured.
        if (description.isEmpty() || description.trim().isEmpty()) {
            webHtmlView.setVisibility(View.GONE);
        } else {
            webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
            setWebViewContent(description, navigationActor.getConfigurationCss());
            webHtmlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the stage-completed dialog on the calling thread and shows it on the UI thread.
     * Images and text use the actor's accent colors. For example, a block with order index 2 gets
     * the stage label "2" followed by the localized number ending.
     */
    private void showBlockCompleteEvent(OnboardingBlockListItem blockListItem) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_block_completed, null);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // A one-element array lets the OK button's listener reach the dialog, which is only
        // created later inside the posted Runnable.
        final AlertDialog[] dialog = {null};

        ImageView backgroundImageView = (ImageView) dialogLayout.findViewById(R.id.image_block_completed_background);
        ImageView circleImageView = (ImageView) dialogLayout.findViewById(R.id.image_block_completed_circle);
        ImageView iconImageView = (ImageView) dialogLayout.findViewById(R.id.image_block_completed_icon);
        TextView stageTextView = (TextView) dialogLayout.findViewById(R.id.text_block_completed_stage);
        TextView stageTitleTextView = (TextView) dialogLayout.findViewById(R.id.text_block_completed_stage_title);
        TextView stageMessageTitleTextView = (TextView) dialogLayout.findViewById(R.id.text_block_completed_stage_message_title);
        TextView stageMessageTextView = (TextView) dialogLayout.findViewById(R.id.text_block_completed_stage_message);
        TextView stageButtonTextView = (TextView) dialogLayout.findViewById(R.id.text_block_completed_stage_button);

        backgroundImageView.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_IN);

        ((Drawable) circleImageView.getBackground().getCurrent()).setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_IN);

        iconImageView.setColorFilter(navigationActor.getAccentSecondaryColor(), PorterDuff.Mode.SRC_IN);

        stageTextView.setTextColor(navigationActor.getAccentSecondaryColor());
        stageTitleTextView.setTextColor(navigationActor.getAccentSecondaryColor());

        stageButtonTextView.setTextColor(navigationActor.getAccentColor());

        stageTextView.setText(blockListItem.getOnboardingBlockItem().getOrderIndex() + navigationActor.getActorLocalizedString("Stage", "NumberEnding"));
        stageTitleTextView.setText(navigationActor.getActorLocalizedString("Stage"));
        stageMessageTitleTextView.setText(navigationActor.getActorLocalizedString("Popup.StageCompleted.Title"));

        // The localized message is filled with the block's title through the key and value arrays
        // passed to getActorLocalizedString.
        stageMessageTextView.setText(navigationActor.getActorLocalizedString(new String[]{"Popup.StageCompleted.Message"}, new String[]{blockListItem.getTitle()}));

        stageButtonTextView.setText("OK");
        stageButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog[0].dismiss();
            }
        });

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setCancelable(true);
                dialogBuilder.create();

                dialog[0] = dialogBuilder.show();
            }
        });
    }

    /**
     * Draws a dotted vertical connector from the status icon of one task row to the icon of the
     * next row, when both rows are tasks. Headers and rows without an icon break the line.
     */
    private class AllTaskItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint;
        private final
        @Px
        int verticalLineLeftPosition;
        private Context context;
        private Timer showDecorationTimer;

        public AllTaskItemDecoration(@Nonnull Context context) {
            Resources resources = context.getResources();

            int verticalLineWidth = resources.getDimensionPixelSize(R.dimen.otla_vertical_line_width);
            verticalLineLeftPosition = resources.getDimensionPixelSize(R.dimen.otla_vertical_line_marginLeft);

            mPaint = new Paint();

            mPaint.setColor(ContextCompat.getColor(context, R.color.otla_default_task_status_icon_color));
            mPaint.setStrokeWidth(verticalLineWidth);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // A dash 0.1 px long with round caps draws as a dot as wide as the stroke, followed by
            // a gap of twice the width. For example, a 4 px width gives a dot roughly every 8 px.
            mPaint.setPathEffect(new DashPathEffect(new float[]{0.1f, verticalLineWidth * 2}, 0));
            mPaint.setAntiAlias(true);

            this.context = context;
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            c.save();

            int childCount = parent.getChildCount();
            View childView;
            int position;

            BaseOnboardingListItem currentItem;
            BaseOnboardingListItem nextItem;

            for (int i = 0; i < childCount; i++) {
                childView = parent.getChildAt(i);

                // A null or detached child ends the pass early, so no lines are drawn for the rest
                // of the children.
                if (childView != null && childView.isAttachedToWindow()) {
                    // The layout position indexes the adapter's items, and the next item decides
                    // whether a line continues downward.
                    position = allTaskRecyclerLayoutManager.getPosition(childView);
                    currentItem = allTaskRecyclerAdapter.getItems().get(position);
                    nextItem = (allTaskRecyclerAdapter.getItems().size() > position + 1) ? allTaskRecyclerAdapter.getItems().get(position + 1) : null;

                    if (currentItem instanceof OnboardingTaskListItem && (childView.findViewById(R.id.image_task_status) != null)) {
                        // Child i+1 is taken as the view of the next adapter item. This relies on
                        // children being in adapter order, which a vertical LinearLayoutManager
                        // keeps.
                        View nextChildView = parent.getChildAt(i + 1);

                        if (nextItem instanceof OnboardingTaskListItem && nextChildView != null && nextChildView.findViewById(R.id.image_task_status) != null) {

                            Path lineStatusIcoPath = new Path();
                            // The icon's getBottom and getTop are relative to its parent. Adding
                            // the row's top gives canvas coordinates when the icon sits directly
                            // in the row layout.
                            lineStatusIcoPath.moveTo(verticalLineLeftPosition, childView.getTop() + childView.findViewById(R.id.image_task_status).getBottom());
                            lineStatusIcoPath.lineTo(verticalLineLeftPosition, nextChildView.getTop() + nextChildView.findViewById(R.id.image_task_status).getTop());

                            c.drawPath(lineStatusIcoPath, mPaint);
                        }
                    }
                } else {
                    return;
                }
            }

            c.restore();

            // Each pass cancels any pending timer and starts a new 200 ms one. That timer's task,
            // if the fragment is still added, sets the field back to null on the UI thread.
            if (showDecorationTimer != null) {
                showDecorationTimer.cancel();
                showDecorationTimer = null;
            }

            showDecorationTimer = new Timer();
            showDecorationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDecorationTimer = null;
                        }
                    });
                }
            }, 200);
        }
    }

    /**
     * Restyles apprentice avatars instead of painting on the canvas. On each pass, every attached
     * trainee item from index 1 on gets the ring of its selection indicator set to the accent
     * color if it is the selected user, or to white otherwise.
     */
    private class TraineItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;

        public TraineItemDecoration(@Nonnull Context context) {
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int selectColor;
            BaseOnboardingTraineeListItem listItem;
            OnboardingTraineeListAdapter.TraineeListItem traineeListItem;
            // The loop starts at index 1, so the item at index 0 is never restyled by this
            // decoration.
            for (int i = 1; i < traineeRecyclerAdapter.getItems().size(); i++) {
                listItem = traineeRecyclerAdapter.getItems().get(i);

                if (listItem instanceof OnboardingTraineeListAdapter.TraineeListItem) {
                    traineeListItem = (OnboardingTraineeListAdapter.TraineeListItem) listItem;

                    if (traineeListItem.getView() != null && traineeListItem.getView().isAttachedToWindow()) {
                        selectColor = traineeListItem.getUserProfileItem().getUserId().equals(getSelectedUserId()) ? getNavigationActor().getAccentColor() : Color.WHITE;
                        View v = traineeListItem.getView().findViewById(R.id.view_selected_indicator);

                        // The indicator background is expected to be a LayerDrawable whose first
                        // layer is a GradientDrawable. The stroke width comes from the avatar
                        // border dimension.
                        if (v != null && v.getBackground() != null) {
                            ((GradientDrawable) ((LayerDrawable) (v.getBackground().getCurrent())).getDrawable(0).getCurrent()).setStroke(getResources().getDimensionPixelSize(R.dimen.otla_user_profile_icon_border_size), selectColor);
                        }
                    }
                }
            }
        }
    }

    private void removeItemDecoration() {
    }

    private void restoreItemDecoration() {
    }

    /**
     * Blocking acquire, used by the background merge code. An interrupt is logged and the caller
     * goes on.
     */
    private void lockChangeAdapterItemsSemaphore() {
        try {
            synchronizeChangeAdapterSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Guarded release, so an extra unlock never raises the permit count above one.
     */
    private void unlockChangeAdapterItemsSemaphore() {
        if (synchronizeChangeAdapterSemaphore.availablePermits() == 0)
            synchronizeChangeAdapterSemaphore.release();
    }

    /**
     * Adapter items are unwrapped to their profiles, so both overloads share one path.
     */
    public void selectApprentice(OnboardingTraineeListAdapter.TraineeListItem item) {
        selectApprentice(item.getUserProfileItem());
    }

    /**
     * Selecting the user already shown does nothing. Otherwise the header is hidden, the rows are
     * cleared and the plan is reloaded for the new user. The spinner is shown only when that user
     * is an onboarding user.
     */
    public void selectApprentice(UserProfileItem item) {
        if (!item.getUserId().equals(getSelectedUserId())) {
            setSelectedUserId(item.getUserId());

            planTitleTextView.setAlpha(0);
            webHtmlView.setAlpha(0);
            planDescriptionReadMoreLayout.setAlpha(0);
            planProgressLayout.setAlpha(0);

            // A false flag makes the coming delivery take the rebuild path, which matches the
            // emptied adapter.
            navigationActor.setUpdateData(false);
            allTaskRecyclerAdapter.clear();

            if (navigationActor.isOnboardingUser(item.getUserId())) {
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            navigationActor.loadData(getSelectedUserId());
        }
    }

    public void showApprenticeList() {
        // Opens the apprentice list screen with the current trainees, the company-trainees flag,
        // the shared add callback and a removal callback.
        OnboardingApprenticesListActor actor = new OnboardingApprenticesListActor(navigationActor.getTraineeList(), navigationActor.isCompanyTrainees(), onApprenticeAddedClosure, new ExecuteWithParamOnViewClosure<UserProfileItem>() {
            @Override
            public void execute(@Nullable final UserProfileItem item) {
                // A null profile is ignored. Otherwise the apprentice leaves the adapter and the
                // actor's id set, and the count is refreshed.
                if (item == null) return;

                traineeRecyclerAdapter.removeItem(item);

                navigationActor.removeTraineeProfilesId(item);

                updateApprenticeCount(navigationActor.getTraineeList().size());

                // If the removed apprentice was the one on screen, the first remaining trainee is
                // selected. With none left, the signed-in user's own profile is selected.
                if (getSelectedUserId() == item.getUserId()) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (navigationActor.getTraineeList().size() > 0) {
                                selectApprentice(navigationActor.getTraineeList().get(0));
                            } else {
                                selectApprentice(UserProfileManager.getInstance().getCurrentUserProfile());
                            }
                        }
                    });
                }

                // A non-onboarding mentor who removes the last apprentice sees the placeholder
                // again.
                if (!navigationActor.isOnboardingUser() && selectApprenticePlaceholder.getVisibility() == View.GONE && navigationActor.getTraineeList().size() == 0) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectApprenticePlaceholder.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

        // The new actor is initialised before the navigation controller shows it.
        NavigationActorUtils.initActor(null, actor, "");

        navigationActor.getNavigationController().navigateTo(actor);
    }

    public void addApprentice() {
        // Collects the distinct user ids of current trainees plus the signed-in user's id. The
        // list is passed as the first constructor argument of the picker actor.
        List<Integer> allowedUserIds = new LinkedList<>();

        for (UserProfileItem profileItem : navigationActor.getTraineeList()) {
            if (!allowedUserIds.contains(profileItem.getUserId())) {
                allowedUserIds.add(profileItem.getUserId());
            }
        }

        if (!allowedUserIds.contains(AuthenticationManager.getInstance().getUserId())) {
            allowedUserIds.add(AuthenticationManager.getInstance().getUserId());
        }

        OnboardingApprenticeSelectActor actor = new OnboardingApprenticeSelectActor(allowedUserIds, null, navigationActor.isCompanyTrainees(), onApprenticeAddedClosure);

        NavigationActorUtils.initActor(null, actor, "");

        navigationActor.getNavigationController().navigateTo(actor);
    }

    public void navigate(OnboardingTaskListItem onboardingTaskListItem) {
        // Only active tasks open. Inactive ones show a "task not available" dialog whose buttons
        // do nothing else.
        if (onboardingTaskListItem.isActive()) {
            final OnboardingTaskListItem finalOnboardingTaskListItem = onboardingTaskListItem;
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // The task, block and user ids go into JSON parameters for the task page
                    // actor. That actor is resolved by its simple class name on a background
                    // thread.
                    final JsonObject configurationParamsJson = new JsonObject();

                    configurationParamsJson.addProperty("taskId", finalOnboardingTaskListItem.getOnboardingTaskItem().getId());
                    configurationParamsJson.addProperty("blockId", finalOnboardingTaskListItem.getOnboardingTaskItem().getBlockId());
                    configurationParamsJson.addProperty("userId", finalOnboardingTaskListItem.getOnboardingTaskItem().getUserId());

                    // Double-brace initialisation makes an anonymous ActorConfiguration subclass
                    // and sets its name and params in its initializer.
                    final BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(OnboardingTaskPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }});

                    // When the resolved actor is a task page, it also gets the list item directly,
                    // next to the JSON ids.
                    if (actor instanceof OnboardingTaskPageActor) {
                        ((OnboardingTaskPageActor) actor).setTaskItem(finalOnboardingTaskListItem);
                    }

                    navigationActor.getNavigationController().navigateTo(actor);
                }
            });
        } else {
            GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(navigationActor.getActorLocalizedString("Popup.TaskNotAvailable.Title"), navigationActor.getActorLocalizedString("Popup.TaskNotAvailable.Message"), "OK", null, new ErrorDialogButtonClosure() {
                @Override
                public void onNegative() {
                }

                @Override
                public void onPositive() {
                }
            });
        }
    }

    /**
     * Falls back to the signed-in user's id the first time and stores it, so the value only
     * changes through setSelectedUserId.
     */
    public int getSelectedUserId() {
        if (selectedUserId == null) {
            selectedUserId = AuthenticationManager.getInstance().getUserId();
        }

        return selectedUserId;
    }

    /**
     * Changing the user also clears the update flag, so the next delivery rebuilds the list rather
     * than merging rows from another user's plan.
     */
    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
        navigationActor.setUpdateData(false);
    }

    /**
     * Passes the actor's accent color through to callers that hold this view.
     */
    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

    public int getAccentSecondaryColor() {
        return navigationActor.getAccentSecondaryColor();
    }

    /**
     * Written by the web view client and setWebViewDescription, and read by the description's
     * pre-draw listener.
     */
    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public boolean getPageLoaded() {
        return pageLoaded;
    }
}
