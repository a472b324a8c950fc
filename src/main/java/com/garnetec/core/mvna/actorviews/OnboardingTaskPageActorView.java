/*
 * Drives one onboarding-task screen: it shows the task's image, title, points, HTML description
 * and either a completion control or a status panel, depending on whether the task's user id
 * matches the signed-in user. The paired navigation actor loads the task and reports back through
 * two closures, which redraw the page on the UI thread. The description is shown in a WebView
 * whose JavaScript calls back into resizeWebView, so the WebView is sized to its content inside
 * the scroll layout. Completion changes go through completeTask, which sends a request on a
 * background thread and hands a Boolean outcome to a callback; each caller then updates the local
 * completed flag and redraws.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskPageActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.LocalDateTime;

/**
 * OnboardingTaskPageActorView
 */
public class OnboardingTaskPageActorView extends BaseHtmlActorView<OnboardingTaskPageActor>
{
  // <editor-fold desc="Constants">
  //region Constants
  private static final String TAG = "OnboardingTaskPageActorView";
  /**
   * Compared with the "code" field of a JSON body returned with HTTP 400; a match is treated as
   * success, so a repeated completion attempt still marks the task done.
   */
  private static final String ONBOARDING_ERROR_TASK_ALREADY_COMPLETED = "onboarding.CurentUserAlreadyCompleteThisTask";
  //endregion

  // </editor-fold>

  // <editor-fold desc="Private Fields">
  //region Private Fields
  private RelativeLayout relativeScrollContent;
  /**
   * Widgets in the top part of the page (image, title, points, complete button, optional-task
   * label); all are bound in getUiVariables and must not be used before onCreateView has run.
   */
  private SimpleDraweeView taskImage;
  private TextView taskTitle;
  private ImageView taskPointsImage;
  private TextView taskPointsCount;
  private TextView taskDescriptionTitle;
  private RelativeLayout relativeTaskButton;
  private TextView taskCompleteButton;
  private ImageView imageTaskState;
  private TextView textTaskState;

  /**
   * Widgets in the status panel that replaces the complete button when the task belongs to another
   * user.
   */
  private RelativeLayout relativeTaskStateInfo;
  private TextView taskStateInfoTitle;
  private View taskStateInfoIndicator;
  private TextView taskStateInfoStatus;
  private TextView taskStateInfoButton;
  /**
   * Overlay frame that holds the complete/not-complete choice; tapping the frame itself hides it
   * again.
   */
  private FrameLayout frameTaskStateSelector;
  private TextView taskStateSelectorTitle;
  private TextView taskStateSelectorNotCompleteTitle;
  private ImageView taskStateSelectorNotCompleteIndicator;
  private TextView taskStateSelectorCompleteTitle;
  private ImageView taskStateSelectorCompleteIndicator;
  private RelativeLayout relativeStateSelectorComplete;
  private RelativeLayout relativeStateSelectorNotComplete;
  /**
   * Mentor card, filled only for tasks confirmed by a mentor and only when the current profile has
   * a mentor id.
   */
  private RelativeLayout relativeMentorInfo;
  private TextView mentorInfoTitle;
  private SimpleDraweeView mentorInfoProfileIcon;
  private RelativeLayout relativeMentorInfoProfileStatusIcon;
  private TextView mentorInfoProfileName;
  //endregion

  // </editor-fold>

  // <editor-fold desc="Closures">
  //region Closures
  private ExecuteOnViewClosure onDataLoadedClosure = new ExecuteOnViewClosure()
  {
    // Fired by the actor once its data is loaded, possibly from a background thread, so all view
    // work is posted to the UI thread.
    @Override
    public void execute()
    {
      getCurrentActivity().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // Re-checked inside the posted runnable because the task may still be null when loading
          // produced nothing, and setPageContent dereferences it without checks.
          if (navigationActor.getTaskItem() != null)
          {
            setPageContent();
            setToolbarTitle();
          }
        }
      });
    }
  };
  /**
   * Fired after the actor refreshes the task state; redraws only the parts that depend on
   * completion (button or status panel, and the points icon), not the whole page.
   */
  private ExecuteOnViewClosure onTaskStateUpdatedClosure = new ExecuteOnViewClosure()
  {
    @Override
    public void execute()
    {
      if (navigationActor.getTaskItem() != null)
      {
        // Called off the UI thread on purpose: showCompleteButtonOrChanger posts its own view
        // updates, but it may call showMentorInfo, which reads profiles before posting.
        showCompleteButtonOrChanger(navigationActor.getTaskItem());

        getCurrentActivity().runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            // The points icon and its tint switch between completed and not-completed drawables,
            // so they are refreshed together with the button.
            setTaskPointsCount(navigationActor.getTaskItem());
          }
        });
      }
    }
  };
  //endregion

  // </editor-fold>

  // <editor-fold desc="Activity overrides">
  //region Activity overrides
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    // Order matters: views must be bound before closures are registered, because a closure can
    // fire as soon as the actor has it and will touch these fields.
    View fragmentView = inflater.inflate(R.layout.fragment_onboarding_task_page_actor, container, false);

    getUiVariables(fragmentView);
    setNavigationActorClosures();

    // Adds the JavaScript bridge and page-size settings; the WebView client is set separately
    // through setWebViewClient.
    prepareWebView();

    setToolbar();

    // The progress frame stays visible until the first description page finishes loading in
    // onPageLoadingFinished.
    loadingProgressFrame.setVisibility(View.VISIBLE);

    return fragmentView;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Each time the screen comes back into view (resume, unhide, becomes the visible page), the
    // task state is asked for again so a change made elsewhere is shown; the result arrives
    // through onTaskStateUpdatedClosure.
    navigationActor.updateTaskState();
    setToolbarTitle();
    analyticsSendOpenScreen();
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    // The hidden flag is passed to the base class before the refresh, so the base knows the
    // current visibility.
    setFragmentHidden(hidden);

    if (!hidden)
    {
      navigationActor.updateTaskState();
      setToolbar();
      setToolbarTitle();
      analyticsSendOpenScreen();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    setVisibleToUser(isVisibleToUser);

    if (isVisibleToUser)
    {
      navigationActor.updateTaskState();
      setToolbar();
      setToolbarTitle();
      analyticsSendOpenScreen();
    }

    // The options menu is tied to the visibility of this page, so only the visible page in a pager
    // adds menu items.
    setHasOptionsMenu(isVisibleToUser);
  }
  //endregion

  // </editor-fold>

  // <editor-fold desc="BaseHtmlActorView overrides">
  //region BaseHtmlActorView overrides
  @Override
  protected void getUiVariables(@Nonnull View view)
  {
    super.getUiVariables(view);

    // Every id must exist in fragment_onboarding_task_page_actor; a missing id leaves the field
    // null and fails later when the page is drawn.
    relativeScrollContent = (RelativeLayout) view.findViewById(R.id.relative_scroll_content);
    taskImage = (SimpleDraweeView) view.findViewById(R.id.image_task);
    taskTitle = (TextView) view.findViewById(R.id.text_task_title);
    taskPointsImage = (ImageView) view.findViewById(R.id.image_task_points);
    taskPointsCount = (TextView) view.findViewById(R.id.text_task_points_count);
    taskDescriptionTitle = (TextView) view.findViewById(R.id.text_task_description_title);
    relativeTaskButton = (RelativeLayout) view.findViewById(R.id.relative_task_button);
    taskCompleteButton = (TextView) view.findViewById(R.id.text_task_complete_button);
    relativeTaskStateInfo = (RelativeLayout) view.findViewById(R.id.relative_task_state_info);
    taskStateInfoTitle = (TextView) view.findViewById(R.id.text_task_state_info_title);
    taskStateInfoIndicator = view.findViewById(R.id.view_task_state_info_indicator);
    taskStateInfoStatus = (TextView) view.findViewById(R.id.text_task_state_info_status);
    taskStateInfoButton = (TextView) view.findViewById(R.id.text_task_select_state_button);
    mentorInfoTitle = (TextView) view.findViewById(R.id.text_mentor_title);
    relativeMentorInfo = (RelativeLayout) view.findViewById(R.id.relative_mentor_info);
    mentorInfoProfileIcon = (SimpleDraweeView) view.findViewById(R.id.image_user_profile_icon);
    relativeMentorInfoProfileStatusIcon = (RelativeLayout) view.findViewById(R.id.relative_user_profile_status_icon_layout);
    mentorInfoProfileName = (TextView) view.findViewById(R.id.user_profile_names);

    frameTaskStateSelector = (FrameLayout) view.findViewById(R.id.frame_state_selector);
    taskStateSelectorTitle = (TextView) view.findViewById(R.id.text_state_selector_title);
    taskStateSelectorNotCompleteTitle = (TextView) view.findViewById(R.id.text_state_selector_not_complete);
    taskStateSelectorNotCompleteIndicator = (ImageView) view.findViewById(R.id.image_state_selector_not_complete);
    taskStateSelectorCompleteTitle = (TextView) view.findViewById(R.id.text_state_selector_complete);
    taskStateSelectorCompleteIndicator = (ImageView) view.findViewById(R.id.image_state_selector_complete);
    relativeStateSelectorComplete = (RelativeLayout) view.findViewById(R.id.relative_state_selector_complete);
    relativeStateSelectorNotComplete = (RelativeLayout) view.findViewById(R.id.relative_state_selector_not_complete);
    imageTaskState = (ImageView) view.findViewById(R.id.image_task_state);
    textTaskState = (TextView) view.findViewById(R.id.text_task_state);
  }

  @Override
  protected void removeNavigationActorClosures()
  {
    // Clearing both closures stops the actor from calling back into views that no longer exist;
    // setNavigationActorClosures is the matching call.
    navigationActor.setOnDataLoadedClosure(null);
    navigationActor.setOnTaskStateUpdatedClosure(null);
  }

  @Override
  protected void setNavigationActorClosures()
  {
    navigationActor.setOnDataLoadedClosure(onDataLoadedClosure);
    navigationActor.setOnTaskStateUpdatedClosure(onTaskStateUpdatedClosure);
  }

  @Nullable
  @Override
  protected String getToolbarTitle()
  {
    // The title comes from the actor's localized strings under the key "ActorTitle", not from the
    // task.
    return navigationActor.getActorLocalizedString("ActorTitle");
  }

  @Override
  protected void prepareWebView()
  {
    super.prepareWebView();

    // JavaScript is needed both for the page's own scripts and for the injected height probe that
    // calls resizeWebView.
    webHtmlView.getSettings().setJavaScriptEnabled(true);
    webHtmlView.getSettings().setSupportZoom(false);
    webHtmlView.setHorizontalScrollBarEnabled(false);
    // The bridge name must match the object name used in the injected "javascript:" URLs in
    // setWebViewClient; only methods annotated with @JavascriptInterface, here resizeWebView, are
    // reachable from the page.
    webHtmlView.addJavascriptInterface(this, "OnboardingTaskPageActorView");
  }

  @Override
  protected void loadCollectionData()
  {
    // Loading is delegated to the actor; its outcome comes back through onDataLoadedClosure.
    navigationActor.loadData();
  }
  //endregion

  // </editor-fold>

  // <editor-fold desc="Protected methods">
  //region Protected methods
  @Override
  protected void setWebViewClient()
  {
    webHtmlView.setWebViewClient(new ExtendedWebViewClient()
    {
      @Override
      protected void onPageLoadingFinished(WebView view, String url)
      {
        // pageLoadingError, pageErrorCode and pageErrorDescription are kept by
        // ExtendedWebViewClient for the load that just finished.
        if (!pageLoadingError)
        {
          getCurrentActivity().runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              loadingProgressFrame.setVisibility(View.GONE);

              // Reports the document height to resizeWebView as the largest of six height
              // measures. For example, with scrollHeight 950, offsetHeight 940 and clientHeight
              // 600 on body and root, the value 950 is sent.
              webHtmlView.loadUrl(
                  "javascript:OnboardingTaskPageActorView.resizeWebView(Math.max(\n" +
                      "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                      "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                      "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                      "))"
                  );
            }
          });
        }
        else
        {
          // Error loads are only logged; for most error codes the page is still measured and shown
          // below.
          GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url +
              " pageErrorDescription:" + pageErrorDescription);

          // retry
          if (pageErrorCode == -555)
          {
            // Only when pageErrorCode equals -555: a new client replaces this one and no resize is
            // requested, so the progress frame stays visible.
            setWebViewClient();
          }
          else
          {
            // For any other error code the same steps as a successful load run, so whatever
            // content loaded is still sized and the spinner is hidden.
            loadingProgressFrame.setVisibility(View.GONE);
            webHtmlView.loadUrl(
                "javascript:OnboardingTaskPageActorView.resizeWebView(Math.max(\n" +
                    "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                    "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                    "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                    "))"
                );
          }
        }
      }

      @Override
      protected void onPageLoadingStarted(WebView view, String url)
      {
        // Shows the progress frame again for each load that starts, including reloads after a
        // rotation.
        loadingProgressFrame.setVisibility(View.VISIBLE);
      }

      @Override
      protected boolean onOverrideUrlLoading(WebView view, String url)
      {
        // Links with a protocol registered in UrlResolver, intent links and market links are each
        // handed to UrlResolver and answered with false; every other URL gets true. The order
        // decides which handler wins when a URL matches more than one check.
        if (UrlResolver.getRegisteredProtocol(url) != null)
        {
          UrlResolver.openUrl(url);
          return false;
        }

        if (UrlResolver.isIntentProtocol(url))
        {
          UrlResolver.openRequiredIntent(url);
          return false;
        }

        if (UrlResolver.isMarketProtocol(url))
        {
          UrlResolver.openRequiredMarket(url);
          return false;
        }

        return true;
      }
    });
  }
  //endregion

  // </editor-fold>

  // <editor-fold desc="Events Handlers">
  //region Events Handlers

  @JavascriptInterface
  public void resizeWebView(final float height)
  {
    // Called by JavaScript on the WebView's bridge thread, so the layout change is posted to the
    // UI thread.
    getCurrentActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // The page may report its height after the fragment's view is destroyed or detached;
        // changing layout params then would act on a dead view.
        if (getView() == null || !getView().isAttachedToWindow())
        {
          return;
        }

        // The JavaScript height is in CSS pixels, so it is multiplied by the screen density. For
        // example, 800 at density 2.0 gives 1600 physical pixels; the cast drops any fraction.
        int newHeight = (int) (height * getResources().getDisplayMetrics().density);
        // The cast requires the WebView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView
            .getLayoutParams();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = newHeight;
        webHtmlView.setLayoutParams(layoutParams);
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);

    // Work is done only when the orientation really changed since the last recorded one; other
    // configuration changes leave the WebView alone.
    if (configuration.orientation != getLastOrientation())
    {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView
          .getLayoutParams();
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      // Shrinks the WebView to the R.dimen.one size before reloading, so the next height report is
      // not held up by the height set for the old orientation.
      layoutParams.height = getResources().getDimensionPixelSize(R.dimen.one);
      webHtmlView.setLayoutParams(layoutParams);

      // The description is reloaded only if the task is present; this uses the two-argument
      // setWebViewContent, unlike the three-argument call in setPageContent.
      if (navigationActor.getTaskItem() != null)
      {
        setWebViewContent(navigationActor.getTaskItem().getOnboardingTaskItem().getDescription(),
            navigationActor.getCurrentCommonCSS());
      }

      // Recorded last, so a second call with the same orientation does nothing.
      setLastOrientation(configuration.orientation);
    }
  }

  //endregion

  // </editor-fold>

  // <editor-fold desc="Private Methods">
  //region Private Methods
  /**
   * Set page content
   */
  private void setPageContent()
  {
    // Assumes a non-null task; onDataLoadedClosure checks this before calling.
    final OnboardingTaskListItem taskItem = navigationActor.getTaskItem();

    // task image
    if (taskItem.getOnboardingTaskItem().getImageFileId() != null &&
        !taskItem.getOnboardingTaskItem().getImageFileId().isEmpty())
    {
      // The image is requested at the view's measured width, which is 0 if the view has not been
      // measured yet. When the id is set but no URI comes back, the view's visibility is left as
      // it was.
      Uri backendImageUri = GarnetecServiceClient.getBackendImageUri(
          taskItem.getOnboardingTaskItem().getImageFileId(), taskImage.getMeasuredWidth(), null);
      if (backendImageUri != null)
      {
        taskImage.setImageURI(backendImageUri);
        // The height follows from a fixed width-to-height ratio. For example, a width of 1080 px
        // gives a height of about 608 px.
        taskImage.setAspectRatio(1.776F);
        taskImage.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      taskImage.setVisibility(View.GONE);
    }

    // Task title
    taskTitle.setText(taskItem.getOnboardingTaskItem().getSubtitle());
    taskDescriptionTitle.setText(navigationActor.getActorLocalizedString("DescriptionTitle"));
    // Drawn before the description, so the button or status panel appears while the WebView is
    // still loading.
    showCompleteButtonOrChanger(taskItem);
    setWebViewContent(taskItem.getOnboardingTaskItem().getDescription(),
        navigationActor.getCurrentCommonCSS(), true);
    setTaskPointsCount(taskItem);

    // Tasks that are not required get the "AdditionalTask" label and a tinted icon; required tasks
    // hide both.
    if (!taskItem.getOnboardingTaskItem().getRequired())
    {
      textTaskState.setText(navigationActor.getActorLocalizedString("AdditionalTask"));
      //noinspection deprecation
      imageTaskState.setColorFilter(getResources().getColor(R.color.otpa_additional_icon_color),
          PorterDuff.Mode.SRC_IN);

      imageTaskState.setVisibility(View.VISIBLE);
      textTaskState.setVisibility(View.VISIBLE);
    }
    else
    {
      imageTaskState.setVisibility(View.GONE);
      textTaskState.setVisibility(View.GONE);
    }
  }

  /**
   * Set task points count
   *
   * @param taskItem Task item
   */
  private void setTaskPointsCount(OnboardingTaskListItem taskItem)
  {
    // An empty points string hides both icon and count. Otherwise the icon shows the completed or
    // the plain drawable, tinted with the accent color or the passive color, next to
    // getFullTaskPointsCount.
    if (!taskItem.getTaskPointsCount().isEmpty())
    {
      if (taskItem.isComplete())
      {
        //noinspection deprecation
        taskPointsImage.setImageDrawable(getResources().getDrawable(
            R.drawable.ic_onboarding_points_icon_completed_24));
        taskPointsImage.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
      }
      else
      {
        //noinspection deprecation
        taskPointsImage.setImageDrawable(getResources().getDrawable(
            R.drawable.ic_onboarding_points_icon_24));
        taskPointsImage.setColorFilter(getResources().getColor(
            R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
      }

      taskPointsCount.setText(taskItem.getFullTaskPointsCount());
      taskPointsImage.setVisibility(View.VISIBLE);
      taskPointsCount.setVisibility(View.VISIBLE);
    }
    else
    {
      taskPointsImage.setVisibility(View.GONE);
      taskPointsCount.setVisibility(View.GONE);
    }
  }

  /**
   * Show complete button or state changer
   *
   * @param taskItem Task item
   */
  private void showCompleteButtonOrChanger(final OnboardingTaskListItem taskItem)
  {
    // Callbacks can arrive after the fragment was removed; getResources and getCurrentActivity
    // need an attached fragment, so the method returns without doing anything.
    if (!isAdded() || isDetached())
    {
      return;
    }

    // Both dates are taken now, on the calling thread, and compared later in the posted runnable.
    final LocalDateTime beginLocalDate = taskItem.getBeginLocalDate();
    final LocalDateTime localDateNow = new LocalDateTime();
    // The button color is changed by mutating the current state of the background drawable, which
    // must be a GradientDrawable.
    final GradientDrawable taskCompleteButtonDrawable =
        (GradientDrawable) (taskCompleteButton.getBackground().getCurrent());

    // The owner of the task sees a completion button; anyone else, for example a reviewer, gets
    // the status panel from showStateInfo.
    if (taskItem.getOnboardingTaskItem().getUserId() == AuthenticationManager.getInstance().getUserId())
    {
      String completeButtonTitle = "";
      View.OnClickListener completeButtonClickListener = null;

      // A completed task shows a disabled "CompletedTitle" button unless it is confirmed by form;
      // completed form tasks go on to the switch and keep their form button.
      if (taskItem.getOnboardingTaskItem().isCompleted() &&
          taskItem.getOnboardingTaskItem().getConfirmationType() !=
              OnboardingTaskItem.ConfirmationTypes.byForm)
      {
        getCurrentActivity().runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            taskCompleteButton.setText(navigationActor.getActorLocalizedString("CompletedTitle"));
            taskCompleteButtonDrawable.setColor(
                getResources().getColor(R.color.otpa_complete_task_button_color));
            taskCompleteButton.setOnClickListener(null);
            relativeTaskButton.setVisibility(View.VISIBLE);
          }
        });
        return;
      }

      switch (taskItem.getOnboardingTaskItem().getConfirmationType())
      {
        // The performer completes the task from this screen: the button hides while the request
        // runs and comes back only if completeTask reports false.
        case byPerformer:
          completeButtonTitle = navigationActor.getActorLocalizedString("CompleteTitle");
          completeButtonClickListener = new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              getCurrentActivity().runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  relativeTaskButton.setVisibility(View.GONE);
                }
              });

              // On success the local flag is set first, so the redraw shows the completed state,
              // and then the actor is asked to refresh the task state.
              completeTask(true, new ExecuteWithParamOnViewClosure<Boolean>()
              {
                @Override
                public void execute(@Nullable Boolean completeResult)
                {
                  if (completeResult)
                  {
                    navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(true);
                    showCompleteButtonOrChanger(navigationActor.getTaskItem());
                    navigationActor.updateTaskState(true);
                  }
                  else
                  {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                      @Override
                      public void run()
                      {
                        relativeTaskButton.setVisibility(View.VISIBLE);
                      }
                    });
                  }
                }
              });
            }
          };
          break;
        // Form confirmation opens an embedded browser on the form for this task instead of calling
        // completeTask; completion is then picked up by the state refresh that runs when the page
        // becomes visible again.
        case byForm:
          completeButtonTitle = navigationActor.getActorLocalizedString("CompleteTestTitle");
          completeButtonClickListener = new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              // Hidden at once to block a second tap; the visibility calls that run when this page
              // becomes visible again lead to the button being redrawn.
              relativeTaskButton.setVisibility(View.GONE);

              ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
              {
                @Override
                public void run()
                {
                  // The form id of the task is added as the formId query parameter.
                  String url = "https://forms.example/forms/" + "?formId=" +
                      taskItem.getOnboardingTaskItem().getConfirmationFormId();

                  // url
                  // title
                  // kioskMode
                  // shareSessionInfo
                  final JsonObject configurationParamsJson = new JsonObject();
                  configurationParamsJson.addProperty("url", url);
                  configurationParamsJson.addProperty("title", taskItem.getTaskTitle());
                  configurationParamsJson.addProperty("kioskMode", "true");
                  configurationParamsJson.addProperty("shareSessionInfo", "true");
                  configurationParamsJson.addProperty("shareSessionInfo", "true");

                  // The anonymous ActorConfiguration uses an instance initializer to set the actor
                  // name and its JSON parameters before NavigationActorUtils builds the actor.
                  BaseNavigationActor navigationActor =
                      NavigationActorUtils.getNavigationActor(
                          new ActorConfiguration()
                          {
                            {
                              setName(WebBrowserActor.class.getSimpleName());
                              setParamsString(configurationParamsJson.toString());
                            }
                          }
                      );
                  // The local variable shadows the field, so the qualified form is needed to reach
                  // this screen's actor and its navigation controller.
                  OnboardingTaskPageActorView.this.navigationActor.getNavigationController().navigateTo(navigationActor);
                }
              });
            }
          };
          break;
        // Mentor-confirmed tasks show the mentor card; this case has no break, so the steps of the
        // next case also run.
        case byMentor:
          {
            showMentorInfo();
          }
        // Tasks confirmed by someone else get no button: it is hidden, the scroll bottom padding
        // is reduced to fill the space, and the method returns before the common button setup.
        case byAdministrator:
          {
            navigationActor.getActorLocalizedString("SendToCheckTitle");
            getCurrentActivity().runOnUiThread(new Runnable()
            {
              @Override
              public void run()
              {
                relativeTaskButton.setVisibility(View.GONE);
                relativeScrollContent.setPadding(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.otpa_scroll_view_small_paddingBottom));
              }
            });
            return;
          }
      }

      // Copied into final locals so the posted runnable can capture them.
      final String finalCompleteButtonTitle = completeButtonTitle;
      final View.OnClickListener finalCompleteButtonClickListener = completeButtonClickListener;
      getCurrentActivity().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // A task whose begin date is still ahead shows its title in the complete-button color
          // and gets no click listener; a started task, or one with no begin date, uses the accent
          // color and the listener chosen above.
          if (beginLocalDate != null && beginLocalDate.isAfter(localDateNow))
          {
            taskCompleteButton.setText(finalCompleteButtonTitle);
            taskCompleteButtonDrawable.setColor(
                getResources().getColor(R.color.otpa_complete_task_button_color));
          }
          else
          {
            taskCompleteButton.setText(finalCompleteButtonTitle);
            taskCompleteButtonDrawable
                .setColor(navigationActor.getAccentColor());

            if (finalCompleteButtonClickListener != null)
            {
              taskCompleteButton.setOnClickListener(finalCompleteButtonClickListener);
            }
          }

          // Shown in both branches; only the listener and color differ.
          relativeTaskButton.setVisibility(View.VISIBLE);
        }
      });
    }
    else
    {
      // The reduced bottom padding makes up for the hidden button, and the status panel takes its
      // place.
      getCurrentActivity().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          relativeTaskButton.setVisibility(View.GONE);
          relativeScrollContent.setPadding(0, 0, 0,
              getResources().getDimensionPixelSize(R.dimen.otpa_scroll_view_small_paddingBottom));

          showStateInfo(taskItem);
        }
      });
    }
  }

  /**
   * Show state info
   *
   * @param taskItem Task item
   */
  private void showStateInfo(OnboardingTaskListItem taskItem)
  {
    // The points icon is set here as well, with the same completed or plain choice as in
    // setTaskPointsCount.
    if (taskItem.isComplete())
    {
      //noinspection deprecation
      taskPointsImage.setImageDrawable(getResources().getDrawable(
          R.drawable.ic_onboarding_points_icon_completed_24));
      taskPointsImage.setColorFilter(navigationActor.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
    }
    else
    {
      //noinspection deprecation
      taskPointsImage.setImageDrawable(getResources().getDrawable(
          R.drawable.ic_onboarding_points_icon_24));
      taskPointsImage.setColorFilter(getResources().getColor(
          R.color.otla_passive_task_points_color), PorterDuff.Mode.SRC_ATOP);
    }

    relativeTaskStateInfo.setVisibility(View.VISIBLE);
    taskStateInfoTitle.setText(navigationActor.getActorLocalizedString("Status"));

    GradientDrawable drawable;
    String status;
    int color;

    // The status text and one color come from the task's completion; the same color is used for
    // the indicator dot and the status text.
    if (taskItem.isComplete())
    {
      status = navigationActor.getActorLocalizedString("MentorCompletedTitle");
      color = getResources().getColor(R.color.otpa_task_state_completed);
    }
    else
    {
      status = navigationActor.getActorLocalizedString("MentorCompleteTitle");
      color = getResources().getColor(R.color.otpa_task_state_not_completed);
    }

    drawable = (GradientDrawable) taskStateInfoIndicator.getBackground().getCurrent();
    drawable.setColor(color);
    taskStateInfoStatus.setTextColor(color);
    taskStateInfoStatus.setText(status);

    // The change-status button uses the accent color, again by mutating its GradientDrawable
    // background.
    drawable = (GradientDrawable) taskStateInfoButton.getBackground().getCurrent();
    drawable.setColor(navigationActor.getAccentColor());
    taskStateInfoButton.setText(navigationActor.getActorLocalizedString("ChangeStatus"));

    taskStateInfoButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // show selector
        showStateSelector();
      }
    });
  }

  /**
   * Show state selector
   */
  private void showStateSelector()
  {
    // Reads the task from the actor each time the selector opens, so the check mark matches the
    // latest state.
    OnboardingTaskListItem taskItem = navigationActor.getTaskItem();

    taskStateSelectorTitle.setText(navigationActor.getActorLocalizedString("Status"));
    taskStateSelectorNotCompleteTitle.setText(navigationActor.getActorLocalizedString("MentorCompleteTitle"));
    taskStateSelectorCompleteTitle.setText(navigationActor.getActorLocalizedString("MentorCompletedTitle"));
    // Both indicators get the accent tint; only the visibility below decides which one is shown as
    // selected.
    taskStateSelectorCompleteIndicator.setColorFilter(navigationActor.getAccentColor(),
        PorterDuff.Mode.SRC_ATOP);
    taskStateSelectorNotCompleteIndicator.setColorFilter(navigationActor.getAccentColor(),
        PorterDuff.Mode.SRC_ATOP);

    if (taskItem.isComplete())
    {
      taskStateSelectorCompleteIndicator.setVisibility(View.VISIBLE);
      taskStateSelectorNotCompleteIndicator.setVisibility(View.GONE);
    }
    else
    {
      taskStateSelectorCompleteIndicator.setVisibility(View.GONE);
      taskStateSelectorNotCompleteIndicator.setVisibility(View.VISIBLE);
    }

    relativeStateSelectorComplete.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // On success the flag is set and the page redrawn before the overlay closes. If
        // completeTask reports false the overlay stays open so the user can try again.
        completeTask(true, new ExecuteWithParamOnViewClosure<Boolean>()
        {
          @Override
          public void execute(@Nullable Boolean completeResult)
          {
            if (completeResult)
            {
              navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(true);
              showCompleteButtonOrChanger(navigationActor.getTaskItem());

              getCurrentActivity().runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  frameTaskStateSelector.setVisibility(View.GONE);
                }
              });
            }
          }
        });
      }
    });
    relativeStateSelectorNotComplete.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Same flow with false: the request marks the task not completed, and the local flag is
        // reset to match.
        completeTask(false, new ExecuteWithParamOnViewClosure<Boolean>()
        {
          @Override
          public void execute(@Nullable Boolean completeResult)
          {
            if (completeResult)
            {
              navigationActor.getTaskItem().getOnboardingTaskItem().setCompleted(false);
              showCompleteButtonOrChanger(navigationActor.getTaskItem());

              getCurrentActivity().runOnUiThread(new Runnable()
              {
                @Override
                public void run()
                {
                  frameTaskStateSelector.setVisibility(View.GONE);
                }
              });
            }
          }
        });
      }
    });
    // A tap on the frame background dismisses the selector without sending a request.
    frameTaskStateSelector.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        frameTaskStateSelector.setVisibility(View.GONE);
      }
    });

    // Listeners are set again on every opening, replacing the previous ones.
    frameTaskStateSelector.setVisibility(View.VISIBLE);
  }

  /**
   * Show mentor info
   */
  private void showMentorInfo()
  {
    // The mentor id comes from the signed-in user's profile, not from the task; a null or empty id
    // leaves the card hidden.
    String mentorId = UserProfileManager.getInstance().getCurrentUserProfile().getMentorId();

    if (mentorId == null || mentorId.isEmpty())
    {
      return;
    }

    // Only the first returned profile is used; a null or empty result leaves the card hidden.
    List<UserProfileItem> mentorsProfiles = UserProfileManager.getInstance().getUserProfiles(
        new String[]{mentorId});

    if (mentorsProfiles == null || mentorsProfiles.isEmpty())
    {
      return;
    }

    final UserProfileItem mentorProfile = mentorsProfiles.get(0);

    // Profile reads happen on the calling thread; only the view updates are posted to the UI
    // thread.
    getCurrentActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        mentorInfoTitle.setText(navigationActor.getActorLocalizedString("MentorInfoTitle"));
        BindingAdapters.setUserProfileIcon(
            mentorInfoProfileIcon,
            mentorProfile,
            getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size),
            getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));
        BindingAdapters.setActivityIndicatorItem(relativeMentorInfoProfileStatusIcon,
            mentorProfile, navigationActor.getAccentColor(), null);
        mentorInfoProfileName.setText(mentorProfile.getNameText());
        relativeMentorInfo.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // Tapping the card opens the mentor's contact page through the actor's navigation
            // controller.
            ContactsPageActor.navigate(navigationActor.getNavigationController(), mentorProfile);
          }
        });
        relativeMentorInfo.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Complete task
   *
   * @param completed Complete if true, not complete otherwise
   */
  private void completeTask(final boolean completed, @Nonnull final ExecuteWithParamOnViewClosure<Boolean> resultClosure)
  {
    // The network call runs on a background thread, and resultClosure is then called from the
    // request listener, so callers post their own view changes to the UI thread.
    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Task id, block id and user id are read from the actor's current task when the request is
        // built, not when the tap happened.
        final RestServiceRequest request = GarnetecServiceClient.getOnboardingCompleteTaskRequest(
            navigationActor.getTaskItem().getOnboardingTaskItem().getId(),
            navigationActor.getTaskItem().getOnboardingTaskItem().getBlockId(),
            navigationActor.getTaskItem().getOnboardingTaskItem().getUserId(),
            completed
        );

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener()
        {
          @Override
          public void requestResult(@Nonnull String requestKey, @Nonnull RestServiceRequestResult result)
          {
            if (result.getSuccess())
            {
              // Outcomes: success gives true; 401 or 404 gives false with no dialog; 400 with the
              // already-completed code gives true; any other failure shows a retry dialog.
              resultClosure.execute(true);
            }
            else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            {
              resultClosure.execute(false);
            }
            else
            {
              // Logged before the 400 check, so an "already completed" response is still logged as
              // an error.
              GarnetecLogger.logError(TAG, result.getWebException());

              if (result.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST)
              {
                // Stays empty if the body is not JSON or has no "code" field; the parse error is
                // only logged, and the empty code simply fails the comparison below.
                String resultCode = "";
                try
                {
                  JsonParser parser = new JsonParser();
                  JsonObject json = parser.parse(result.getResponse()).getAsJsonObject();

                  if (json.has("code"))
                  {
                    resultCode = json.get("code").getAsString();
                  }
                }
                catch (Exception e)
                {
                  GarnetecLogger.logError(TAG, e);
                }

                // Treated as success so the local state is synced to completed instead of showing
                // an error.
                if (resultCode.equals(ONBOARDING_ERROR_TASK_ALREADY_COMPLETED))
                {
                  resultClosure.execute(true);
                  return;
                }
              }

              // The dialog's retry calls completeTask again with the same arguments and the same
              // resultClosure; cancel reports false, so the caller can restore its button.
              NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                  new ErrorDialogButtonClosure()
                  {
                    @Override
                    public void onPositive()
                    {
                      completeTask(completed, resultClosure);
                    }

                    @Override
                    public void onNegative()
                    {
                      resultClosure.execute(false);
                    }
                  }, request, result);
            }
          }
        });
      }
    });
  }
  //endregion

  // </editor-fold>

  // <editor-fold desc="Tracking">
  //region Tracking
  @Nonnull
  @Override
  protected String getScreenTitle()
  {
    // A fixed literal screen title used by tracking; it is the same for every task and does not
    // depend on the actor's localized strings.
    return "Задача";
  }
  //endregion

  // </editor-fold>
}
