/*
 * Shows one event in a fragment and fills it from its EventsPageActor: logo, title, time range,
 * area link, likes, a registration status button, an HTML description, tags, speakers and child
 * events. It registers three callbacks with the actor, and the actor may call them off the UI
 * thread, so each one posts its work to the activity's UI thread. The actor holds the data and
 * does registration; this view reads its getters and, on taps, runs register or unregister on a
 * background thread. Open-screen analytics are sent at once if the event is already loaded,
 * otherwise deferred until the load callback runs. For events closed with registrations, users who
 * are not confirmed or mandatory members see only the promo text.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.FragmentEventsPageActorBinding;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * webHtmlView, loadingProgressFrame, internalToolbar and the toolbar helpers used below are
 * inherited, not declared in this class.
 */
public class EventsPageActorView extends BaseHtmlActorView<EventsPageActor> {

    /**
     * Tag passed to GarnetecLogger when a page load in the web view reports an error.
     */
    private static final String TAG = "EventsPageActorView";
    /**
     * Status texts are looked up with LOCALIZATION_STATUS_KEY as the first argument and one of the
     * state keys as the second, for example ("Status", "Canceled"). Action labels use
     * LOCALIZATION_ACTION_KEY with Register or Participate in the same way.
     */
    public static final String LOCALIZATION_STATUS_KEY = "Status";
    public static final String LOCALIZATION_ACTION_KEY = "ActionButton";
    public static final String LOCALIZATION_REGISTER_KEY = "Register";
    public static final String LOCALIZATION_PARTICIPATE_KEY = "Participate";
    public static final String LOCALIZATION_CANCELED_KEY = "Canceled";
    public static final String LOCALIZATION_FINISHED_KEY = "Finished";
    public static final String LOCALIZATION_PENDING_KEY = "Pending";
    public static final String LOCALIZATION_PARTICIPATING_KEY = "Participating";
    public static final String LOCALIZATION_CONFIRMED_KEY = "Confirmed";
    public static final String LOCALIZATION_APPOINTED_KEY = "Appointed";
    public static final String LOCALIZATION_DENIED_KEY = "Denied";
    public static final String LOCALIZATION_SPEAKERS_KEY = "Speakers";

  /*Alert dialog keys*/
    public static final String LOCALIZATION_UNSUBSCRIBE_CONFIRM_TEXT = "UnsubscribeConfirm";
    /**
     * The confirm texts come from the actor's own strings, while the yes and no titles come from
     * the core strings in showConfirmDialog.
     */
    public static final String LOCALIZATION_REGISTER_CONFIRM_TEXT = "RegistrationConfirm";
    public static final String LOCALIZATION_YES_BUTTON_TITLE = "Alert.YesButton";
    public static final String LOCALIZATION_NO_BUTTON_TITLE = "Alert.NoButton";


    /**
     * The show-all links use a two-part core lookup: the button key plus Users for speakers or
     * Events for child events.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
    private static final String LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY = "Users";
    private static final String LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY = "Events";
    private static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";
    /**
     * Appended after the time range when the event's time is marked approximate.
     */
    public static final String LOCALIZATION_TIME_ESTIMATED_KEY = "TimeEstimated";
    public static final String LOCALIZATION_COMMENTS_KEY = "Comments";
    /**
     * The layout binding is given the actor as item parent, the event item once it loads, and the
     * comments view.
     */
    private FragmentEventsPageActorBinding binding;
    private LinearLayout eventAreaLayout;
    private TextView eventAreaText;
    private SimpleDraweeView eventLogo;
    private TextView eventTitleText;
    private RelativeLayout eventInfoLayout;
    private LinearLayout eventTimeLayout;
    private TextView eventTimeText;
    private RelativeLayout eventReadMoreLayout;
    private TextView eventReadMoreText;
    private TextView eventContactTitle;
    private RelativeLayout eventContactLayout;
    private RecyclerView eventContactContainerLayout;
    private TextView eventContactShowAllText;
    private RelativeLayout eventChildLayout;
    private RecyclerView eventChildContainerLayout;
    private TextView eventChildShowAllText;
    private NestedScrollView nestedScrollView;
    private TextView commentsTitle;
    private RelativeLayout commentsContainer;
    /**
     * Built again each time setChildEvents runs, so it always reflects the actor's current child
     * list.
     */
    private BaseCatalogRecyclerAdapter eventChildRecyclerAdapter;
    private TextView textStatusButton;
    /**
     * Built again on each setContacts call. It holds either the first five participants or all of
     * them.
     */
    private BaseCatalogRecyclerAdapter contactsRecyclerAdapter;
    private FlexboxLayout flexboxTagsContainer;
    /**
     * The most recently shown confirm dialog. Both the Yes listeners in setStatusButton and the No
     * button dismiss through this field, so it must be set before any button can be tapped.
     */
    private Dialog dialog;
    private RelativeLayout relativeActionContainer;
    /**
     * Set only when setToolbar had to make a hidden top shadow visible, so onDetach hides that
     * shadow again and leaves it as it found it.
     */
    private boolean needHideShadow;
    /**
     * Kept so onDestroy can detach the description's pre-draw listener if it has not removed
     * itself yet.
     */
    private ViewTreeObserver webViewTreeObserver;
    private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;
    private CommentsRecyclerView commentsView;
    private View commentEditContainer;
    /**
     * These three favorite items are assigned only in onCreateOptionsMenu, and only when favorites
     * are enabled, so they stay null otherwise.
     */
    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private RelativeLayout likeContainer;
    private ImageView imageLikeIcon;;
    private TextView textLikeCount;
    private MenuItem mandatoryFavoriteMenuItem;

    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay.
     */
    public EventsPageActorView() {
    }

    /**
     * Called by the actor when data arrives, possibly off the UI thread. The content is set also
     * while the added fragment is not visible. The deferred open-screen event is sent once, while
     * it is visible, and the flag is cleared so it is not repeated.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        setPageContent();
                        // Hiding the frame here ends the loading state that was shown while the
                        // actor fetched the data.
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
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
     * Redraws only the status button after a registration change. It checks isVisible rather than
     * isAdded, so a hidden fragment keeps its old button until the next full setPageContent.
     */
    private ExecuteOnViewClosure onStatusChangedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        // The event may not be loaded yet when a status change arrives, and
                        // setStatusButton dereferences the item.
                        if (navigationActor.getEventItem() != null)
                            setStatusButton(navigationActor.getEventItem());
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Lets the actor ask the page to jump to its end. The scroll view check skips the jump if the
     * views have not been looked up.
     */
    private ExecuteOnViewClosure navigateToBottomClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nestedScrollView != null)
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    };

    /**
     * An empty string is the "no title" state the scroll listener tests for. The toolbar stays
     * blank until the user scrolls past the title text.
     */
    private String toolbarTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated through data binding, not a plain inflater, so the layout's expressions can
        // read the actor and, later, the item.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_events_page_actor, container, false);
        binding.setItemParent(this.navigationActor);
        View result = binding.getRoot();
        // Must come first, because the closures and click handlers below post to
        // getCurrentActivity().
        setCurrentActivity(getActivity());

        // The order matters. Views are looked up before anything uses them, and the actor
        // callbacks are registered only after the views exist, because a load callback calls
        // setPageContent, which touches every view.
        getUiVariables(result);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        prepareWebView();
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set only after super.onViewCreated, once the fragment's view is attached.
        setToolbar();
    }

    /**
     * If the event is already loaded, the screen is reported now. Otherwise the flag makes
     * onCollectionLoadedClosure report it once the data arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor.getEventItem() != null)
            analyticsSendOpenScreen();
        else
            setSendOpenScreenAfterLoad(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers show and hide through fragment transactions. setUserVisibleHint below repeats the
        // same logic for pager-driven visibility.
        setFragmentHidden(hidden);
        if (!hidden) {
            setToolbar();
            if (navigationActor.getEventItem() != null)
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            setToolbar();
            if (navigationActor.getEventItem() != null)
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
        // The options menu is enabled only while the page is visible to the user, so only the
        // visible page contributes its favorite items to the toolbar.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes what setToolbar did: if this page made the shared top shadow visible, it is
        // hidden again when the page leaves its activity.
        ImageView toolbarShadowTop = getCurrentToolbarShadow(true);
        if (toolbarShadowTop != null && isNeedHideShadow()) {
            toolbarShadowTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The pre-draw listener captures this fragment. Removing it stops it from running after
        // destroy, in case it never reached a state where it removed itself.
        if (webViewTreeObserver != null && webViewPreDrawListener != null)
            webViewTreeObserver.removeOnPreDrawListener(webViewPreDrawListener);
        super.onDestroy();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Returns the empty string until the actor has the event item.
        if (navigationActor.getEventItem() != null)
            return navigationActor.getEventItem().getTitle();
        else
            return "";
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context menu selection on this page is handed to the comments list, which is the
        // only source of context menus here.
        return commentsView.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When favorites are disabled nothing is inflated, so the favorite ids can never reach
        // onOptionsItemSelected.
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);


            inflater.inflate(R.menu.menu_events_page, menu);
            addToFavoriteMenuItem = menu.findItem(R.id.menu_epa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_epa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_epa_mandatory_favorite);

            // The code makes one of the three items visible based on the stored favorite: the
            // mandatory item if it is mandatory, remove if it is an ordinary favorite, add if
            // there is no record.
            FavoriteItem item = FavoritesManager.getInstance().getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());
            if (item != null) {
                if (item.isMandatory()) {
                    mandatoryFavoriteMenuItem.setVisible(true);
                } else
                    removeFromFavoriteMenuItem.setVisible(true);
            } else {
                addToFavoriteMenuItem.setVisible(true);
            }

            // mutate() gives this icon its own drawable state, so the panel-color tint does not
            // spread to other users of the same icon resource.
            Drawable addToFavoritesIcon = addToFavoriteMenuItem.getIcon();
            addToFavoritesIcon.mutate();
            addToFavoritesIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable removeFromFavoritesIcon = removeFromFavoriteMenuItem.getIcon();
            removeFromFavoritesIcon.mutate();
            removeFromFavoritesIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable mandatoryFavoritesIcon = mandatoryFavoriteMenuItem.getIcon();
            mandatoryFavoritesIcon.mutate();
            mandatoryFavoritesIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int itemId = item.getItemId();
        // The store is updated first, then the add and remove items swap visibility locally
        // without reading the store again.
        if (itemId == R.id.menu_epa_add_to_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        }
        if (itemId == R.id.menu_epa_remove_from_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        }
        // A mandatory favorite cannot be removed from here; tapping it only shows the manager's
        // error.
        if (itemId == R.id.menu_epa_mandatory_favorite) {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
        setToolbarColor();
        ImageView toolbarShadowTop = getCurrentToolbarShadow(true);
        // The shadow is turned on only if it was GONE, and the flag records that. If it was
        // already visible, the flag is left alone, so onDetach will not hide a shadow this page
        // did not show.
        if (toolbarShadowTop != null && toolbarShadowTop.getVisibility() == View.GONE) {
            toolbarShadowTop.setVisibility(View.VISIBLE);
            setNeedHideShadow(true);
        }
    }

    @Nonnull
    @Override
    protected String getToolbarTitle() {
        // Returns the scroll-driven field, not getScreenTitle(), so the toolbar title stays empty
        // while the large title text is still on screen.
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // super runs first so the inherited views such as webHtmlView and loadingProgressFrame are
        // bound before this class uses them.
        super.getUiVariables(view);
        eventLogo = view.findViewById(R.id.simpledrawee_event_logo);
        eventTitleText = view.findViewById(R.id.text_event_title);
        eventReadMoreLayout = view.findViewById(R.id.relative_event_read_more);
        eventReadMoreText = view.findViewById(R.id.text_read_more);
        eventInfoLayout = view.findViewById(R.id.relative_event_info);
        eventTimeLayout = view.findViewById(R.id.linear_event_time);
        eventTimeText = view.findViewById(R.id.text_event_time);
        eventAreaLayout = view.findViewById(R.id.linear_event_area);
        eventAreaText = view.findViewById(R.id.text_event_area);
        eventContactTitle = view.findViewById(R.id.text_speakers_title);
        eventContactLayout = view.findViewById(R.id.relative_event_contacts);
        eventContactContainerLayout = view.findViewById(R.id.recycler_event_contacts_container);
        eventContactShowAllText = view.findViewById(R.id.text_show_all_contacts);
        eventChildLayout = view.findViewById(R.id.relative_event_child_events);
        eventChildContainerLayout = view.findViewById(R.id.recycler_event_child_events_container);
        eventChildShowAllText = view.findViewById(R.id.text_show_all_events);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        flexboxTagsContainer = view.findViewById(R.id.flexbox_tags_container);
        relativeActionContainer = view.findViewById(R.id.relative_action_container);
        likeContainer = view.findViewById(R.id.relative_like_layout);
        imageLikeIcon = view.findViewById(R.id.image_like_icon);
        textLikeCount = view.findViewById(R.id.text_like_count);
        textStatusButton = view.findViewById(R.id.text_status_button);
        commentsTitle = view.findViewById(R.id.text_comments_title);
        commentsContainer = view.findViewById(R.id.relative_comments_container);
        commentEditContainer = view.findViewById(R.id.partial_comments_edit);
        commentsView = view.findViewById(R.id.comments_layout);
    }

    private void setUiValues() {
        // Turning off nested scrolling lets both lists lay out at full height inside the
        // NestedScrollView and move with the page, with no scrolling of their own.
        eventContactContainerLayout.setNestedScrollingEnabled(false);
        eventChildContainerLayout.setNestedScrollingEnabled(false);
        // This page's own toolbar row is hidden, and the title is shown in the activity toolbar
        // through setToolbar.
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }
        fixLoadingFrame(loadingProgressFrame);
        eventReadMoreText.setTextColor(this.navigationActor.getAccentColor());
        eventReadMoreText.setText(this.navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));
        // The show-all labels combine the shared button text with a noun key, so speakers read
        // with Users and child events with Events.
        eventContactShowAllText.setText(this.navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY, LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY));
        eventContactShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));

        eventChildShowAllText.setText(this.navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY, LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY));
        eventChildShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));

        eventContactTitle.setText(this.navigationActor.getActorLocalizedString(LOCALIZATION_SPEAKERS_KEY));

        commentsTitle.setText(this.navigationActor.getActorLocalizedString(LOCALIZATION_COMMENTS_KEY));
        // The comments view needs the actor before the binding uses it, so the actor is set first
        // and the view is then handed to the layout.
        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);
    }





    private void setUiEventHandlers() {

        // Scrolling down past the title's height copies the title into the
        // toolbar, and scrolling back above it clears the toolbar title. The empty checks stop the
        // title being set again on every scroll event.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int heightTextView = eventTitleText.getMeasuredHeight();
                // Worked example with a title 120 px tall: scrolling down to 130 with an empty
                // toolbar title copies the title, and scrolling back to 100 clears it. Moving down
                // from 50 to 80 changes nothing.
                if (scrollY > oldScrollY && getToolbarTitle().isEmpty()) {
                    if (scrollY > heightTextView)
                        setToolbarTitle(eventTitleText.getText().toString());
                } else if (!getToolbarTitle().isEmpty() && scrollY < heightTextView) {
                    setToolbarTitle("");
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clearing all three callbacks stops the actor from calling into this view.
        // setNavigationActorClosures registers the same three instances again.
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnStatusChangedClosure(null);
        navigationActor.setNavigateToBottomClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnStatusChangedClosure(onStatusChangedClosure);
        navigationActor.setNavigateToBottomClosure(navigateToBottomClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript is enabled because the page receives the session JSON through
        // sessionFromNative once loading finishes.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // Returning true for ACTION_MOVE consumes drag events before the WebView handles them, so
        // the description cannot scroll inside itself. Down and up events still reach it, so taps
        // on links work.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // After a successful load, the frame is hidden only when the web view has history,
                // meaning it navigated past the first page. The session JSON is then passed into
                // the loaded page.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webHtmlView.canGoBack()) {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                            sessionFromNative(((EventsPageActor) navigationActor).getSessionFromNativeJson());
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    // Only this error code makes the client install itself again. Every other
                    // error is just logged and the page is left as it is.
                    if (pageErrorCode == -555) {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // Mirrors onPageLoadingFinished: the loading frame is shown only for navigations
                // after the first page, not for the initial description render.
                if (webHtmlView.canGoBack()) {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // The checks run in order and the first match wins: a registered app protocol,
                // then an intent URL, then a market URL. Each of these is handed to UrlResolver
                // and returns false. Any other URL returns true.
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                    return false;
                } else if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                } else if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    @Override
    protected void loadCollectionData() {
        // Only starts the load. The result comes back through onCollectionLoadedClosure, which
        // calls setPageContent.
        navigationActor.loadCollectionData();
    }

    /**
     * Does nothing until the actor has an event item. The order matters here: time and area run
     * before the info row's visibility is chosen, and likes and status run before the action row's
     * visibility is chosen, because both checks read the visibility those calls set.
     */
    private void setPageContent() {
        final EventCatalogItem item = navigationActor.getEventItem();
        if (item != null) {
            binding.setItem(item);
            setLogo(item);

            // An empty title leaves whatever text the view already has.
            if (!item.getTitle().isEmpty())
                eventTitleText.setText(item.getTitle());

            setTime(item);
            setArea();

            // The info row is shown when at least one of its two parts, time or area, is visible.
            if (eventTimeLayout.getVisibility() == View.VISIBLE || eventAreaLayout.getVisibility() == View.VISIBLE)
                eventInfoLayout.setVisibility(View.VISIBLE);
            else
                eventInfoLayout.setVisibility(View.GONE);

            setLikes(item);
            setStatusButton(item);
            // The action row stays visible when any of three things is present: the status button,
            // likes, or comments enabled for the item, even if the other two are hidden.
            if (textStatusButton.getVisibility() == View.VISIBLE || likeContainer.getVisibility() == View.VISIBLE ||
                    CommentsManager.getInstance().isEnabledForCollectionAndItem(item.getCollectionName(), item)) {
                relativeActionContainer.setVisibility(View.VISIBLE);
            } else {
                relativeActionContainer.setVisibility(View.GONE);
            }

            // A closed-with-registrations event counts as restricted when there is no membership
            // at all, or when the status is anything other than confirmed or mandatory. For
            // example, a pending member sees only the promo text, while a confirmed member sees
            // the full page.
            if (item.getRegistrationType() == EventCatalogItem.RegistrationType.closedWithRegistrations &&
                    (navigationActor.getUserMembership() == null || (
                            navigationActor.getUserMembership().getStatusType() != EventMemberships.StatusType.confirmed &&
                                    navigationActor.getUserMembership().getStatusType() != EventMemberships.StatusType.mandatory))) {
                // The promo is rendered only when it is not null and not blank after trimming.
                // Otherwise the web view is hidden completely.
                if (item.getPromoDescription() != null && !item.getPromoDescription().isEmpty() && !item.getPromoDescription().trim().isEmpty()) {
                    setWebViewContent(item.getPromoDescription(), navigationActor.getConfigurationCss());
                } else {
                    webHtmlView.setVisibility(View.GONE);
                }
                // Restricted viewers also lose comments, tags, speakers and child events, so only
                // the header, action row and promo remain.
                commentEditContainer.setVisibility(View.GONE);
                commentsContainer.setVisibility(View.GONE);
                flexboxTagsContainer.setVisibility(View.GONE);

                eventContactLayout.setVisibility(View.GONE);
                eventChildLayout.setVisibility(View.GONE);
            } else {
                // Full content: the description with its collapse logic, tags, speakers, child
                // events and the comments list.
                setWebViewDescription(item);
                setTags(item);
                setContacts();
                setChildEvents();
                commentsContainer.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Only a top-level event, one with a null parent id, gets a status button; child events always
     * hide it. Background and click listener are reset first because this method runs again on
     * every status change, and an earlier action style would otherwise remain.
     */
    private void setStatusButton(final EventCatalogItem item) {
        if (item.getParentId() == null) {
            textStatusButton.setBackground(null);
            textStatusButton.setOnClickListener(null);
            // The text moves to the end when comments or likes share the row with it, and is
            // centred when it is alone.
            if (CommentsManager.getInstance().isEnabledForCollectionAndItem(item.getCollectionName(), item) ||
                    navigationActor.isRatingEnabled()) {
                textStatusButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                textStatusButton.setGravity(Gravity.CENTER);
            }

            if (item.getRegistrationType() == EventCatalogItem.RegistrationType.none) {
                textStatusButton.setVisibility(View.GONE);
                return;
            }
            // Precedence: canceled, then finished, then a not-yet-registered member gets an action
            // button, then any other membership shows its status, and with no membership the
            // button is hidden.
            if (item.getCanceled()) {
                textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_CANCELED_KEY));
                textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_red_color));

            } else if (item.getEndAt() != null && item.getEndAt().getTime() < new Date().getTime() ||
                    item.getEndAt() == null && item.getBeginAt() != null &&
                            !DateUtils.isCurrentDayOrAfter(new DateTime(item.getBeginAt()).toDateTime(DateTimeZone.UTC))) {

                textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_FINISHED_KEY));
                textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_gray_color));
            } else if (navigationActor.getUserMembership() != null &&
                    navigationActor.getUserMembership().getStatusType() == EventMemberships.StatusType.none) {
                // The action style fills the shared button drawable with the panel background
                // color and uses the panel foreground color for the text, so it matches the
                // toolbar colors.
                GradientDrawable drawableButtonBackground = (GradientDrawable) getResources().getDrawable(R.drawable.epa_action_button).getCurrent();
                drawableButtonBackground.setColor(navigationActor.getPanelBackgroundColor());
                textStatusButton.setBackground(drawableButtonBackground);
                textStatusButton.setTextColor(navigationActor.getPanelForegroundColor());
                textStatusButton.setGravity(Gravity.CENTER);

                // Open events register at once with Participate. Both registration types show
                // Register and ask for confirmation first. Hidden hides the button.
                switch (item.getRegistrationType()) {
                    case hidden:
                    case none:
                        textStatusButton.setVisibility(View.GONE);
                        return;
                    case open:
                        textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ACTION_KEY, LOCALIZATION_PARTICIPATE_KEY));
                        textStatusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The frame stays up while registerToEvent runs on a background
                                // thread and is hidden on the UI thread when it returns. The
                                // button itself changes only when setStatusButton runs again.
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationActor.registerToEvent();

                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingProgressFrame.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        break;
                    case closedWithRegistrations:
                    case openWithRegistration:
                        textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ACTION_KEY, LOCALIZATION_REGISTER_KEY));
                        textStatusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConfirmDialog(navigationActor.getActorLocalizedString(LOCALIZATION_REGISTER_CONFIRM_TEXT), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingProgressFrame.setVisibility(View.VISIBLE);
                                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                navigationActor.registerToEvent();

                                                getCurrentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingProgressFrame.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        });
                                        // The dialog closes as soon as the background work is
                                        // submitted, without waiting for the registration to
                                        // finish.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                }
            } else if (navigationActor.getUserMembership() != null) {
                // Membership statuses map to fixed colors: pending is gray, confirmed and
                // mandatory are green, denied is red. Only confirmed gets a click action.
                switch (navigationActor.getUserMembership().getStatusType()) {
                    case pending:
                        textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_PENDING_KEY));
                        textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_gray_color));
                        break;
                    case confirmed:
                        // Open events read Participating once confirmed; events that require
                        // registration read Confirmed.
                        if (item.getRegistrationType() == EventCatalogItem.RegistrationType.open) {
                            textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_PARTICIPATING_KEY));
                            textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_green_color));
                        } else {
                            textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_CONFIRMED_KEY));
                            textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_green_color));
                        }
                        // A confirmed member can tap the status to unsubscribe, after confirming.
                        // Mandatory members get no listener, so their status cannot be undone
                        // here.
                        textStatusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConfirmDialog(navigationActor.getActorLocalizedString(LOCALIZATION_UNSUBSCRIBE_CONFIRM_TEXT), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingProgressFrame.setVisibility(View.VISIBLE);
                                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                navigationActor.unregisterFromEvent();
                                                getCurrentActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingProgressFrame.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                    case mandatory:
                        textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_APPOINTED_KEY));
                        textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_green_color));
                        break;
                    case denied:
                        textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_DENIED_KEY));
                        textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_red_color));
                        break;
                }
            } else {
                // No membership data at all means no status to show, so the button is hidden and
                // the final VISIBLE step is skipped.
                textStatusButton.setVisibility(View.GONE);
                return;
            }
            // Reached by the canceled, finished, action and membership branches; the early returns
            // skip it.
            textStatusButton.setVisibility(View.VISIBLE);
        } else
            textStatusButton.setVisibility(View.GONE);
    }

    private void setChildEvents() {
        final List<EventCatalogItem> items = navigationActor.getEventChildItems();
        if (items != null && items.size() > 0) {
            eventChildRecyclerAdapter = new BaseCatalogRecyclerAdapter(EventCatalogItem.class, R.layout.partial_apa_event_catalog_item);
            // The adapter gets two row types: event rows and the title rows the grouping inserts
            // between them.
            eventChildRecyclerAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
            eventChildRecyclerAdapter.setItemsParentModel(navigationActor);
            eventChildContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            eventChildContainerLayout.setAdapter(eventChildRecyclerAdapter);
            // Only the group keyed "0" is ever shown. The full grouping is built up front so the
            // show-all tap only swaps lists.
            final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedItems = EventsCatalogActorView.groupChildItems(items, true);

            // More than five children shows a short list first. For example, with 8 children the
            // first 5 are grouped on their own and shown, and tapping show all replaces them with
            // all 8 and hides the link.
            if (items.size() > 5) {
                final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> smallGroupedItems =
                        EventsCatalogActorView.groupChildItems(items.subList(0, 5), true);
                eventChildRecyclerAdapter.setChildItems(smallGroupedItems.get("0"));
                eventChildShowAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventChildRecyclerAdapter.setChildItems(groupedItems.get("0"));
                        eventChildShowAllText.setVisibility(View.GONE);
                    }
                });
                eventChildShowAllText.setVisibility(View.VISIBLE);
            } else {
                eventChildShowAllText.setVisibility(View.GONE);
                eventChildRecyclerAdapter.setChildItems(groupedItems.get("0"));
            }
            eventChildLayout.setVisibility(View.VISIBLE);
        } else
            eventChildLayout.setVisibility(View.GONE);
    }

    private void setContacts() {
        List<UserProfileItem> items = navigationActor.getItemParticipants();
        if (items != null && items.size() > 0) {
            // The full list is captured by the show-all listener so all participants can be shown
            // after the tap.
            final List<UserProfileItem> finalItems = items;
            contactsRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
            contactsRecyclerAdapter.setItemsParentModel(navigationActor);
            eventContactContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            eventContactContainerLayout.setAdapter(contactsRecyclerAdapter);
            eventContactContainerLayout.addItemDecoration(new ContactsCatalogActorView.SimpleDividerContactsDecoration(getContext()));
            eventContactLayout.setVisibility(View.VISIBLE);

            // Same five-row rule as child events. For example, 7 speakers show 5 plus the show-all
            // link, and the tap shows all 7. With 5 or fewer, all are shown and the link is
            // hidden.
            if (items.size() > 5) {
                contactsRecyclerAdapter.setChildItems(items.subList(0, 5));
                eventContactShowAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactsRecyclerAdapter.setChildItems(finalItems);
                        eventContactShowAllText.setVisibility(View.GONE);
                    }
                });
                eventContactShowAllText.setVisibility(View.VISIBLE);
            } else {
                eventContactShowAllText.setVisibility(View.GONE);
                contactsRecyclerAdapter.setChildItems(finalItems);
            }

        } else
            eventContactLayout.setVisibility(View.GONE);
    }

    private void setTags(EventCatalogItem item) {
        // Old chips are cleared first so a repeated call does not duplicate tags. Tags with an
        // empty title get no chip.
        flexboxTagsContainer.removeAllViews();
        if (item.getTags() != null && !item.getTags().isEmpty()) {
            for (TagItem tagItem : item.getTags())
                if (!tagItem.getTitle().isEmpty())
                    flexboxTagsContainer.addView(createTagView(tagItem));
            flexboxTagsContainer.setVisibility(View.VISIBLE);
        } else
            flexboxTagsContainer.setVisibility(View.GONE);
    }

    /**
     * Long descriptions are collapsed. A pre-draw listener waits until the web view has a measured
     * height, then either shrinks it to the collapsed height with a read-more bar or leaves it at
     * full size.
     */
    private void setWebViewDescription(final EventCatalogItem item) {
        webViewTreeObserver = webHtmlView.getViewTreeObserver();
        webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Once the fragment is detached, getResources() can no longer be used, so the
                // listener removes itself before touching resources.
                if (!isAdded()) {
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }

                int heightWebView = webHtmlView.getMeasuredHeight();
                // For example, with a maximum of 600 px: a measured 900 px collapses to the
                // collapsed height and shows read more, while 400 px keeps the full height and
                // hides it.
                if (heightWebView > getResources().getDimensionPixelSize(R.dimen.epa_web_view_max_height)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.epa_web_view_collapsed_height);
                    webHtmlView.setLayoutParams(params);
                    eventReadMoreLayout.setVisibility(View.VISIBLE);
                    eventReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Read more restores WRAP_CONTENT and then removes its own
                                    // listener and bar, so the expansion happens only once.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                    webHtmlView.setLayoutParams(params);
                                    eventReadMoreLayout.setOnClickListener(null);
                                    eventReadMoreLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);

                } else if (heightWebView != 0) {
                    eventReadMoreLayout.setVisibility(View.GONE);
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning false cancels the current drawing pass, so frames are skipped until
                // the listener has decided on a height and removed itself.
                return false;
            }
        };
        // The listener is attached only for a description that is not blank, and before the
        // content is loaded, so it sees the first layout of that content.
        if (!item.getDescription().isEmpty() && !item.getDescription().trim().isEmpty()) {
            webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
            setWebViewContent(item.getDescription(), navigationActor.getConfigurationCss());
        } else
            webHtmlView.setVisibility(View.GONE);
    }


    private void setLikes(final EventCatalogItem eventItem) {
        // Likes appear only when rating is enabled. A tap toggles the like through RatingsManager,
        // and the binding adapters draw the count and icon with their active and inactive colors.
        if (navigationActor.isRatingEnabled()) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingsManager.getInstance().toggleLikeState(eventItem);
                }
            });
            BindingAdapters.setLikeItemCount(textLikeCount, eventItem, navigationActor, getResources().getColor(R.color.sfa_like_icon_active_color), getResources().getColor(R.color.sfa_item_like_count_color), true);
            BindingAdapters.setLikeItemIcon(imageLikeIcon, eventItem, navigationActor, getResources().getColor(R.color.sfa_like_icon_active_color), getResources().getColor(R.color.sfa_like_icon_color), true);

        } else
            likeContainer.setVisibility(View.GONE);

    }

    private void setArea() {
        final AreaCatalogItem itemArea = navigationActor.getItemArea();
        if (itemArea != null) {
            eventAreaLayout.setVisibility(View.VISIBLE);
            eventAreaText.setText(itemArea.getTitle());
            // Tapping the area opens an AreasPageActor configured with the area's id as objectId
            // and its collection name as schemaId, through the actor's navigation controller.
            eventAreaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonObject paramsJson = new JsonObject();
                    paramsJson.addProperty("objectId", itemArea.getId());
                    paramsJson.addProperty("schemaId", itemArea.getCollectionName());
                    // The double-brace initializer is an anonymous ActorConfiguration subclass
                    // whose initializer block sets the actor name and the JSON parameters.
                    BaseNavigationActor areasCatalogActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                        {
                            setName(AreasPageActor.class.getSimpleName());
                            setParamsString(paramsJson.toString());
                        }
                    });
                    ((EventsPageActor) navigationActor).getNavigationController().navigateTo(areasCatalogActor);
                }
            });
        } else
            eventAreaLayout.setVisibility(View.GONE);
    }

    /**
     * Builds "begin — end" text. The year is added only when a date falls outside the current
     * year, and an end on the same day shows just its time after an en dash. For example, 5 March
     * 10:00 to 12:00 gives "5 March, 10:00–12:00", and 5 March to 6 March gives "5 March, 10:00 —
     * 6 March, 18:00", with month names in the selected app language.
     */
    private void setTime(EventCatalogItem eventItem) {

        if (eventItem.getBeginAtAsDateTime() != null) {
            TimeZone gmtUtc = TimeZone.getTimeZone("UTC");
            TimeZone localTz = TimeZone.getTimeZone("GMT");

            Calendar today = Calendar.getInstance(gmtUtc);
            today.setTime(new Date());
            today.setTimeZone(gmtUtc);

            Calendar calendarBeginTime = Calendar.getInstance(gmtUtc);

            Date date = eventItem.getBeginAtAsDateTime().toDate();
            calendarBeginTime.setTime(date);
            calendarBeginTime.setTimeZone(gmtUtc);

            String patternTime = "d MMMM, HH:mm";
            //Событие в том же году, что и сегодня?
            if (today.get(Calendar.YEAR) != calendarBeginTime.get(Calendar.YEAR)) {
                patternTime = "d MMMM yyyy, HH:mm";
            }

            StringBuilder eventTimeStringBuilder = new StringBuilder();
            SimpleDateFormat formatBeginTime = new SimpleDateFormat(patternTime, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            formatBeginTime.setTimeZone(localTz);
            eventTimeStringBuilder.append(formatBeginTime.format(calendarBeginTime.getTime()));


            if (eventItem.getEndAtAsDateTime() != null) {
                Calendar calendarEndTime = Calendar.getInstance(gmtUtc);

                date = eventItem.getEndAtAsDateTime().toDate();
                calendarEndTime.setTime(date);
                calendarEndTime.setTimeZone(gmtUtc);
                String eventTimeSeparator = " — ";
                // Day, month and year all have to match to count as the same day; otherwise the
                // end gets its full date, with the year only if it differs from the current year.
                if (!(calendarEndTime.get(Calendar.DAY_OF_MONTH) == calendarBeginTime.get(Calendar.DAY_OF_MONTH)
                        && calendarEndTime.get(Calendar.MONTH) == calendarBeginTime.get(Calendar.MONTH)
                        && calendarEndTime.get(Calendar.YEAR) == calendarBeginTime.get(Calendar.YEAR))) {
                    if (calendarEndTime.get(Calendar.YEAR) != today.get(Calendar.YEAR))
                        patternTime = "d MMMM yyyy, HH:mm";
                    else patternTime = "d MMMM, HH:mm";
                } else {
                    eventTimeSeparator = "–";
                    patternTime = "HH:mm";
                }
                SimpleDateFormat formatEndTime = new SimpleDateFormat(patternTime, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                formatEndTime.setTimeZone(localTz);
                eventTimeStringBuilder.append(eventTimeSeparator);
                eventTimeStringBuilder.append(formatEndTime.format(calendarEndTime.getTime()));
            }

            // An approximate time adds ", " and the localized estimated label after the range, for
            // example "5 March, 10:00, " followed by that label.
            if (eventItem.getApproximateTime()) {
                if (eventTimeStringBuilder.length() > 0)
                    eventTimeStringBuilder.append(", ");

                eventTimeStringBuilder.append(navigationActor.getActorLocalizedString(LOCALIZATION_TIME_ESTIMATED_KEY));
            }

            String eventTime;
            if (eventTimeStringBuilder != null) {
                eventTime = eventTimeStringBuilder.toString();
                eventTimeText.setText(eventTime);
                eventTimeLayout.setVisibility(View.VISIBLE);
            } else
                eventTimeLayout.setVisibility(View.GONE);

        } else
            eventTimeLayout.setVisibility(View.GONE);
    }

    private void setLogo(EventCatalogItem eventItem) {
        // No image id, or no URI from the service client, hides the logo completely.
        if (eventItem.getImageFileId() != null && !eventItem.getImageFileId().isEmpty()) {
            // The image is requested at the logo view's current measured height, with no width
            // given.
            Uri imageUri = GarnetecServiceClient.getBackendImageUri(eventItem.getImageFileId(), null, eventLogo.getMeasuredHeight());
            if (imageUri != null) {
                eventLogo.setImageURI(imageUri);
                eventLogo.setVisibility(View.VISIBLE);
            } else
                eventLogo.setVisibility(View.GONE);
        } else
            eventLogo.setVisibility(View.GONE);
    }

    /**
     * Called by the scroll listener. It stores the title, then the inherited no-argument
     * setToolbarTitle pushes it to the toolbar through getToolbarTitle().
     */
    public void setToolbarTitle(@Nonnull String title) {
        toolbarTitle = title;
        setToolbarTitle();
    }

    @Nonnull
    private TextView createTagView(TagItem tagItem) {
        TextView tagView = new TextView(getContext());
        FlexboxLayout.LayoutParams tagViewParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_height));
        tagViewParams.setMargins(getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin), getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin), 0, 0);
        tagView.setLayoutParams(tagViewParams);
        tagView.setPadding(getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_textSize));
        tagView.setTextColor(getResources().getColor(R.color.npa_tag_view_text));
        tagView.setTextAppearance(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
        tagView.setBackground(getResources().getDrawable(R.drawable.npa_tag_view_background));
        tagView.setText(tagItem.getTitle());
        return tagView;
    }


    public void setNeedHideShadow(boolean needHideShadow) {
        this.needHideShadow = needHideShadow;
    }

    public boolean isNeedHideShadow() {
        return needHideShadow;
    }

    /**
     * Uses the logout dialog layout for any yes/no question. The caller's listener is put on the
     * Yes container and must dismiss the dialog itself through the dialog field, while No always
     * just dismisses.
     */
    public void showConfirmDialog(@Nonnull final String message, @Nonnull final View.OnClickListener positiveClickListener) {
        final View customDialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
        final AlertDialog.Builder logoutDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        //Видимые элементы
        final TextView logoutDialogMessage = customDialogLayout.findViewById(R.id.text_user_profile_logout_dialog_message);
        final TextView logoutDialogNegativeButton = customDialogLayout.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        final TextView logoutDialogPositiveButton = customDialogLayout.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
        final RelativeLayout logoutContainerDialogNegativeButton = customDialogLayout.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        final RelativeLayout logoutContainerDialogPositiveButton = customDialogLayout.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        logoutDialogMessage.setText(message);

        logoutDialogPositiveButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_YES_BUTTON_TITLE));
        logoutDialogPositiveButton.setTextColor(navigationActor.getAccentColor());
        logoutContainerDialogPositiveButton.setOnClickListener(positiveClickListener);

        logoutDialogNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_NO_BUTTON_TITLE));
        logoutDialogNegativeButton.setTextColor(navigationActor.getAccentColor());
        logoutContainerDialogNegativeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        logoutDialogBuilder.setView(customDialogLayout);
        logoutDialogBuilder.create();
        // The shown dialog is stored before either button can be tapped, so the dismiss calls in
        // the listeners find it.
        dialog = logoutDialogBuilder.show();
    }
}
