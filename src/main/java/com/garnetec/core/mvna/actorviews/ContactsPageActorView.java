/*
 * Shows a contact's profile: a collapsing header with photo, title, subtitle, badge and like,
 * message and custom buttons, an optional phone row, a biography in a WebView and a list of child
 * events. onCreateView binds and styles the views and registers closures with the actor. When the
 * actor reports loaded data, setPageContent fills the page on the UI thread and requests rating
 * stats, which come back through a second closure. As the header collapses, an offset listener
 * hides its parts in stages and moves the title into the fragment's internal toolbar, which
 * replaces the activity's shared toolbar until the fragment is hidden or detached.
 */
package com.garnetec.core.mvna.actorviews;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.databinding.Observable;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fragment view driven by a ContactsPageActor; navigationActor, webHtmlView, internalToolbar and
 * loadingProgressFrame are used here but not declared in this class.
 */
public class ContactsPageActorView extends BaseHtmlActorView<ContactsPageActor> {

    /**
     * Keys for localized texts: the read-more key is read through getCoreLocalizedString, the
     * other three through getActorLocalizedString.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
    private static final String LOCALIZATION_LIKE_BUTTON_TEXT_KEY = "LikeButton";
    private static final String LOCALIZATION_MESSENGER_BUTTON_TEXT_KEY = "MessengerButton";
    private static final String LOCALIZATION_APPLICATION_INSTALLED_TEXT_KEY = "ApplicationInstalledRemark";
    /**
     * Line caps passed to getTextHeight, so a long title or subtitle counts as at most this many
     * lines when the collapse thresholds are computed.
     */
    private static final int SUBTITLE_MAX_LINES = 3;
    private static final int TITLE_MAX_LINES = 2;
    private static final String TAG = "ContactsPageActorView";

    /**
     * Appears under a biography that was cut to the collapsed height; tapping it expands the
     * WebView to its full content.
     */
    private RelativeLayout readMoreLayout;
    private TextView readMoreText;

    /**
     * Child events list; setUiValues turns off its nested scrolling so it moves with the rest of
     * the page instead of scrolling on its own.
     */
    private RecyclerView childEventsContainerLayout;
    private RelativeLayout childEventsLayout;
    private BaseCatalogRecyclerAdapter childEventsRecyclerAdapter;

    /**
     * Assigned only in onCreateOptionsMenu, and only when favorites are enabled;
     * onOptionsItemSelected relies on them, so the menu must have been built before a selection is
     * handled.
     */
    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private RelativeLayout headerUserProfileStateLayout;
    private RelativeLayout headerUserProfileStateIconLayout;
    private ImageView headerUserProfileStateIcon;
    private TextView headerUserProfileStateText;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private SimpleDraweeView headerUserProfileImage;
    /**
     * Current fade of the profile photo, replaced on each animateUserProfileImage call;
     * lastAnimationShowImage records the direction of the latest fade so the offset listener can
     * tell whether a running fade already goes the way it wants.
     */
    private ValueAnimator userProfileImageAnimation;
    private boolean lastAnimationShowImage;

    private LinearLayout headerButtonsLayout;

    private LinearLayout headerLikeButtonLayout;
    private RelativeLayout headerLikeButtonIconLayout;
    private ImageView headerLikeButtonIcon;
    private TextView headerLikeButtonText;

    private LinearLayout headerMessageButtonLayout;
    private RelativeLayout headerMessageButtonIconLayout;
    private ImageView headerMessageButtonIcon;
    private TextView headerMessageButtonText;

    private LinearLayout headerCustomButtonLayout;
    private RelativeLayout headerCustomButtonIconLayout;
    private StatefullDraweeView headerCustomButtonIcon;
    private TextView headerCustomButtonText;

    private NestedScrollView nestedScrollView;

    private RelativeLayout relativePhoneNumber;
    private TextView textPhoneNumber;
    private View viewPhoneDivider;
    private RelativeLayout relativePhoneDivider;

    /**
     * Returned by getToolbarTitle: empty while the large header title is visible, set to the
     * header title once it scrolls under the toolbar.
     */
    private String toolbarTitle = "";

    private boolean needRestoreShadow; // Whether the shared toolbar shadow was visible and has to be shown again on restore.

    /**
     * Passed to the actor in setNavigationActorClosures and run when the profile data has loaded.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // Called off the UI thread. Content is applied also while the added fragment is not
            // visible. Deferred open-screen analytics are sent once here, while it is visible,
            // after the profile has loaded.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isAdded keeps a removed fragment from touching its views; the loading frame
                    // is hidden here for the first load, because the WebView client hides it only
                    // for later navigations.
                    if (isAdded()) {
                        setPageContent();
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
     * Receives stats requested by loadRatingsStats at the end of setPageContent; a null value is
     * drawn as zero likes.
     */
    private ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure
            = new ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats>() {
        @Override
        public void execute(@Nullable final RatingsManager.RatingsStats ratingsStats) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLikeButtonValueAndColor(ratingsStats);
                }
            });
        }
    };

    /**
     * Client for the biography WebView: it controls the loading frame for in-page navigations and
     * sends special URL schemes to UrlResolver.
     */
    private ExtendedWebViewClient extendedWebViewClient = new ExtendedWebViewClient() {

        @Override
        protected void onPageLoadingFinished(WebView view, String url) {
            // On a clean load, canGoBack separates later navigations from the first page, and only
            // those hide the frame here; the actor's session JSON is passed to the page after
            // every clean load.
            if (!pageLoadingError) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webHtmlView.canGoBack()) {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                        sessionFromNative(navigationActor.getSessionFromNativeJson());
                    }
                });
            } else {
                GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
                // For this one error code the client is installed again through setWebViewClient;
                // every other error is only logged.
                if (pageErrorCode == -555) {
                    setWebViewClient();
                }
            }
        }

        @Override
        protected void onPageLoadingStarted(WebView view, String url) {
            // The frame is shown only when the WebView has history, so the first biography load
            // does not show it from here.
            if (webHtmlView.canGoBack()) {
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }
        }

        // URLs that UrlResolver recognises (registered protocols, intent links, market links) are
        // passed to it and the method returns false; every other URL returns true, and
        // ExtendedWebViewClient decides what that boolean means for navigation.
        @Override
        protected boolean onOverrideUrlLoading(WebView view, String url) {
            if (UrlResolver.getRegisteredProtocol(url) != null) {
                UrlResolver.openUrl(url);
                return false;
            } else if (UrlResolver.isIntentProtocol(url)) {
                UrlResolver.openRequiredIntent(url);
                return false;
            } else if (UrlResolver.isMarketProtocol(url)) {
                UrlResolver.openRequiredMarket(url);
                return false;
            }
            return true;
        }
    };

    /**
     * Kept so onDetach can remove the pre-draw listener that setPageContent attaches; both stay
     * null until a profile has been applied.
     */
    private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;
    private ViewTreeObserver webViewTreeObserver;
    /**
     * Copies the actor's observable showLoading flag onto the loading frame; it is added in
     * onCreateView and removed in onDestroyView, so a destroyed view stops receiving changes.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the current activity is set before anything calls getCurrentActivity, and
        // view fields are looked up before setUiValues and setUiEventHandlers use them, which
        // would otherwise throw NullPointerException.
        View view = inflater.inflate(R.layout.fragment_contacts_page_actor, container, false);
        setCurrentActivity(getActivity());
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        prepareWebView();

        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                 // The change is posted to the UI thread before the loading frame is touched.
                 getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                     public void run() {
                         loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                     }
                 });
            }
        };
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);
        return view;
    }

    /**
     * With a profile already loaded, the header is rebuilt and the open-screen event sent now;
     * otherwise the flag defers the event to onCollectionLoadedClosure, and setPageContent builds
     * the header there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor.getProfileItem() != null) {
            setHeader();
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    /**
     * Hiding gives the shared toolbar back to the activity; showing applies the same load-or-defer
     * rule as onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        setFragmentHidden(hidden);
        if (hidden) {
            restoreCurrentToolbar();
        } else {
            if (navigationActor.getProfileItem() != null) {
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    /**
     * Same split as onHiddenChanged, for hosts that report visibility this way; the favorites menu
     * is offered only while the fragment is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setVisibleToUser(isVisibleToUser);
        if (!isVisibleToUser) {
            restoreCurrentToolbar();
        } else {
            if (navigationActor.getProfileItem() != null) {
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
    }

    /**
     * Removes the biography pre-draw listener if one was attached, and gives the shared toolbar
     * back even when no hide or visibility callback ran first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (webViewTreeObserver != null && webViewPreDrawListener != null) {
            webViewTreeObserver.removeOnPreDrawListener(webViewPreDrawListener);
        }
        restoreCurrentToolbar();
    }

    /**
     * Replaces the last three characters of the header title with asterisks: "abcdef" becomes
     * "abc***", a three-character title becomes "***", and a shorter one is replaced by "***"
     * entirely.
     */
    @Override
    @Nonnull
    protected String getScreenTitle() {
        String title = navigationActor.getHeaderTitle();
        if (title.length() >= 3) {
            title = title.substring(0, title.length() - 3).concat("***");
        } else {
            title = "***";
        }
        return title;
    }

    /**
     * Builds the favorites menu only when favorites are enabled; the stored FavoriteItem decides
     * which one item is made visible here: the mandatory marker, remove for a normal favorite, or
     * add when no favorite exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);

            inflater.inflate(R.menu.menu_contacts_page, menu);

            addToFavoriteMenuItem = menu.findItem(R.id.menu_cpa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_cpa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_cpa_mandatory_favorite);

            FavoriteItem itemFavorite = FavoritesManager.getInstance().getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());
            if (itemFavorite != null) {
                if (itemFavorite.isMandatory()) {
                    mandatoryFavoriteMenuItem.setVisible(true);
                } else {
                    removeFromFavoriteMenuItem.setVisible(true);
                }
            } else {
                addToFavoriteMenuItem.setVisible(true);
            }

            // mutate gives each icon its own drawable state, so tinting it with the panel
            // foreground colour does not recolour other users of the same resource.
            Drawable drawable = addToFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            drawable = removeFromFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            drawable = mandatoryFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Add and remove write through FavoritesManager and then swap which of the two items is
     * visible, so the menu shows the new state without being rebuilt; a mandatory favorite cannot
     * be removed and only shows an error.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_cpa_add_to_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        }
        if (id == R.id.menu_cpa_remove_from_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        }
        if (id == R.id.menu_cpa_mandatory_favorite) {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverses setToolbar: the shared toolbar becomes the action bar again and is shown, the
     * drawer indicator stays off with a reset requested through ToolbarUtils, and the shared
     * shadow comes back only if setToolbar found it visible.
     */
    private void restoreCurrentToolbar() {
        Toolbar toolbar = getCurrentInternalToolbar();
        if (toolbar != null) {
            setActivityActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            if (ToolbarUtils.getDrawerToggle() != null) {
                ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                ToolbarUtils.getDrawerToggle().syncState();
            }
            ToolbarUtils.setNeedResetDrawerToggle(true);
        }
        ImageView shadow = getCurrentToolbarShadow(true);
        if (shadow != null && isNeedRestoreShadow()) {
            shadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the activity's shared toolbar and shows this fragment's internal toolbar and app bar
     * in its place.
     */
    @Override
    protected void setToolbar() {
        if (getCurrentInternalToolbar() != null) {
            getCurrentInternalToolbar().setVisibility(View.GONE);
        }
        if (internalToolbar != null && appBarLayout != null) {
            internalToolbar.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            // A long press on the toolbar copies this screen's deep link; returning false leaves
            // the event unconsumed.
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyDeeplink(navigationActor);
                    return false;
                }
            });
            // In dialog mode the navigation icon dismisses the dialog and the activity action bar
            // is left alone; otherwise the internal toolbar becomes the action bar with the drawer
            // indicator off and a reset requested.
            if (isDialogMode()) {
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                setActivityActionBar(internalToolbar);
                if (ToolbarUtils.getDrawerToggle() != null) {
                    ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                    ToolbarUtils.getDrawerToggle().syncState();
                }
                ToolbarUtils.setNeedResetDrawerToggle(true);
                setNavigationButton();
                setToolbarTitle();
            }
            // The shadow's visibility is recorded before it is hidden, so restoreCurrentToolbar
            // knows whether to show it again; the fragment's own shadow is shown instead.
            ImageView shadow = getCurrentToolbarShadow();
            if (shadow != null) {
                setNeedRestoreShadow(shadow.getVisibility() == View.VISIBLE);
                shadow.setVisibility(View.GONE);
            }
            getToolbarShadow().setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * super runs first, then this layout's views are looked up; each cast throws
     * ClassCastException if the layout gives that id a different view type.
     */
    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        readMoreLayout = (RelativeLayout) view.findViewById(R.id.relative_read_more);
        readMoreText = (TextView) view.findViewById(R.id.text_read_more);

        childEventsLayout = (RelativeLayout) view.findViewById(R.id.relative_child_events);
        childEventsContainerLayout = (RecyclerView) view.findViewById(R.id.recycler_child_events_container);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);

        headerUserProfileStateLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_activity_state_layout);
        headerUserProfileStateIconLayout = (RelativeLayout) view.findViewById(R.id.relative_user_profile_activity_state_icon_layout);
        headerUserProfileStateIcon = (ImageView) view.findViewById(R.id.image_user_profile_activity_state_icon);
        headerUserProfileStateText = (TextView) view.findViewById(R.id.text_user_profile_activity_state);
        headerTitle = (TextView) view.findViewById(R.id.text_header_title);
        headerSubtitle = (TextView) view.findViewById(R.id.text_header_subtitle);
        headerUserProfileImage = (SimpleDraweeView) view.findViewById(R.id.image_user_profile);

        headerButtonsLayout = (LinearLayout) view.findViewById(R.id.linear_header_buttons_layout);

        headerLikeButtonLayout = (LinearLayout) view.findViewById(R.id.linear_header_like_layout);
        headerLikeButtonIconLayout = (RelativeLayout) view.findViewById(R.id.relative_header_like_icon_layout);
        headerLikeButtonIcon = (ImageView) view.findViewById(R.id.image_header_like_icon);
        headerLikeButtonText = (TextView) view.findViewById(R.id.image_header_like_text);

        headerMessageButtonLayout = (LinearLayout) view.findViewById(R.id.linear_header_message_layout);
        headerMessageButtonIconLayout = (RelativeLayout) view.findViewById(R.id.relative_header_message_icon_layout);
        headerMessageButtonIcon = (ImageView) view.findViewById(R.id.image_header_message_icon);
        headerMessageButtonText = (TextView) view.findViewById(R.id.image_header_message_text);

        headerCustomButtonLayout = (LinearLayout) view.findViewById(R.id.linear_header_custom_button_layout);
        headerCustomButtonIconLayout = (RelativeLayout) view.findViewById(R.id.relative_header_custom_button_icon_layout);
        headerCustomButtonIcon = (StatefullDraweeView) view.findViewById(R.id.image_header_custom_button_icon);
        headerCustomButtonText = (TextView) view.findViewById(R.id.image_header_custom_button_text);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);

        relativePhoneNumber = (RelativeLayout) view.findViewById(R.id.relative_phone_number);
        textPhoneNumber = (TextView) view.findViewById(R.id.text_phone_number);
        viewPhoneDivider = view.findViewById(R.id.view_phone_divider);
        relativePhoneDivider = (RelativeLayout) view.findViewById(R.id.relative_phone_divider);
    }

    /**
     * Applies colours and texts that do not depend on profile data; the internal toolbar starts
     * hidden and only setToolbar shows it.
     */
    private void setUiValues() {
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }

        fixLoadingFrame(loadingProgressFrame);

        readMoreText.setTextColor(navigationActor.getAccentColor());
        readMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));

        headerTitle.setTextColor(navigationActor.getPanelForegroundColor());
        headerSubtitle.setTextColor(navigationActor.getPanelForegroundColor());
        headerSubtitle.setAlpha(0.8f);

        headerLikeButtonText.setTextColor(navigationActor.getPanelForegroundColor());
        // The like button starts at zero likes until onRatingLoadedClosure supplies real stats.
        setLikeButtonValueAndColor(null);

        headerMessageButtonText.setTextColor(navigationActor.getPanelForegroundColor());
        headerMessageButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_BUTTON_TEXT_KEY));
        headerMessageButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        // The icon ring background must be a GradientDrawable, or a drawable whose current state
        // is one; it gets a transparent fill and a stroke in the foreground colour.
        GradientDrawable gradientDrawable = (GradientDrawable) headerMessageButtonIconLayout.getBackground().getCurrent();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(getResources()
                        .getDimensionPixelSize(R.dimen.cpa_header_button_icon_layout_background_stroke_width),
                navigationActor.getPanelForegroundColor());

        // Scrim, collapsing layout and app bar all use the panel background, so the collapsed bar
        // matches the expanded header.
        collapsingToolbarLayout.setContentScrimColor(navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        appBarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        // The collapsing layout's own title is turned off; the offset listener moves the title
        // into the internal toolbar through toolbarTitle instead.
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setTitleEnabled(false);

        childEventsContainerLayout.setNestedScrollingEnabled(false);

        textPhoneNumber.setTextColor(navigationActor.getPanelBackgroundColor());
    }

    private void setUiEventHandlers() {
        // Dials with a tel: URL built from the number as stored, not from the formatted text on
        // screen.
        relativePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationActor.getProfileItem() != null) {
                    UrlResolver.openUrl("tel:" + navigationActor.getProfileItem().getPhoneNumber());
                }
            }
        });

        // AppBarLayout reports 0 when fully expanded and negative values as it collapses; the
        // absolute value is the number of pixels collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (getActivity() == null) {
                    return;
                }
                offset = Math.abs(offset);
                // Each threshold is the total scroll range minus the height that must stay below
                // the toolbar for that element: range 500, toolbar 100 and title 60 give
                // titleHideOffset 340. buttonsHideOffset also subtracts the buttons' top margin,
                // so the buttons disappear before the subtitle, and the subtitle before the title.
                // Title and subtitle heights are measured again on every callback.
                int buttonsHideOffset = appBarLayout.getTotalScrollRange() - (getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                        + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                        + getResources().getDimensionPixelSize(R.dimen.cpa_header_buttons_marginTop)
                        + getTitleHeight()
                        + getSubtitleHeight());
                int subtitleHideOffset = appBarLayout.getTotalScrollRange() - (getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                        + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                        + getTitleHeight()
                        + getSubtitleHeight());

                // imageHideOffset also subtracts the photo size, so the photo starts fading before
                // the subtitle is hidden.
                int imageHideOffset = appBarLayout.getTotalScrollRange()
                        - (getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                        + getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size)
                        + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                        + getTitleHeight()
                        + getSubtitleHeight());

                int titleHideOffset = appBarLayout.getTotalScrollRange()
                        - (getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                        + getTitleHeight());
                // Only transitions act: the VISIBLE and INVISIBLE checks change the toolbar title
                // once per crossing, and a title that setHeader made GONE for empty text is never
                // changed here.
                if (offset >= titleHideOffset && headerTitle.getVisibility() == View.VISIBLE) {
                    headerTitle.setVisibility(View.INVISIBLE);

                    toolbarTitle = headerTitle.getText().toString();
                    setToolbarTitle();
                    ToolbarUtils.setToolbarForegroundColor(internalToolbar, navigationActor.getPanelForegroundColor(), getCurrentActivity());
                } else if (offset < titleHideOffset && headerTitle.getVisibility() == View.INVISIBLE) {
                    headerTitle.setVisibility(View.VISIBLE);

                    toolbarTitle = "";
                    setToolbarTitle();
                }
                // A fade-out starts once collapsed past the threshold, if the photo is not already
                // transparent and no fade is running or the running one is a fade-in; the fade-in
                // rule mirrors it. Without these checks every scroll callback would restart the
                // same fade. An offset of 0 always counts as expanded, even when a threshold is
                // zero or negative.
                if (offset != 0 && offset >= imageHideOffset && headerUserProfileImage.getAlpha() > 0
                        && (userProfileImageAnimation == null || !userProfileImageAnimation.isRunning() || lastAnimationShowImage)) {
                    animateUserProfileImage(false);
                } else if ((offset < imageHideOffset || offset == 0) && headerUserProfileImage.getAlpha() < 1
                        && (userProfileImageAnimation == null || !userProfileImageAnimation.isRunning() || !lastAnimationShowImage)) {
                    animateUserProfileImage(true);
                }
                // INVISIBLE rather than GONE keeps the subtitle's space, so the header height and
                // the thresholds do not shift; an empty subtitle keeps whatever setHeader gave it.
                if (offset >= subtitleHideOffset) {
                    if (!headerSubtitle.getText().toString().isEmpty() && headerSubtitle.getVisibility() == View.VISIBLE) {
                        headerSubtitle.setVisibility(View.INVISIBLE);
                    }
                } else if (offset < subtitleHideOffset && !headerSubtitle.getText().toString().isEmpty() && headerSubtitle.getVisibility() == View.INVISIBLE) {
                    headerSubtitle.setVisibility(View.VISIBLE);
                }
                // The row is toggled only when at least one button is enabled; otherwise setHeader
                // has made it GONE and it stays that way.
                if (isAnyButtonEnabled()) {
                    if (offset >= buttonsHideOffset && headerButtonsLayout.getVisibility() == View.VISIBLE) {
                        headerButtonsLayout.setVisibility(View.INVISIBLE);
                    } else if (offset < buttonsHideOffset && headerButtonsLayout.getVisibility() == View.INVISIBLE) {
                        headerButtonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        headerMessageButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationActor.openMessages();
            }
        });

        headerCustomButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationActor.openCustomButton();
            }
        });

    }

    /**
     * Counterpart of setNavigationActorClosures; clearing both stops the actor calling back into
     * this view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnRatingLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        // Both closures post their work to the UI thread before touching any view.
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnRatingLoadedClosure(onRatingLoadedClosure);
    }

    /**
     * JavaScript is enabled because the page reports its height through the bridge registered here
     * as "ContactsPageActorView", which exposes checkContentHeight.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void prepareWebView() {
        super.prepareWebView();
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        webHtmlView.addJavascriptInterface(this, "ContactsPageActorView");
        // Returning true for move events keeps them from reaching the WebView's own touch
        // handling, so it does not scroll its content; every other action passes through.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    /**
     * Also called again from onPageLoadingFinished after the error code checked there.
     */
    @Override
    protected void setWebViewClient() {
        webHtmlView.setWebViewClient(extendedWebViewClient);
    }

    /**
     * Loading is left to the actor, and the result arrives through onCollectionLoadedClosure.
     */
    @Override
    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    /**
     * Called by page script through the JavaScript bridge, off the UI thread, hence the hop to the
     * UI thread. A content height of zero means an empty page: read-more stays hidden and the
     * pre-draw polling stops. Any other height is left to the pre-draw listener.
     */
    @JavascriptInterface
    public void checkContentHeight(final float height) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (height == 0) {
                    readMoreLayout.setVisibility(View.GONE);
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(webViewPreDrawListener);
                }
            }
        });
    }

    /**
     * Fills everything that depends on the loaded profile and does nothing while the actor has no
     * profile item.
     */
    private void setPageContent() {
        UserProfileItem userProfileItem = navigationActor.getProfileItem();
        if (userProfileItem != null) {
            setHeader();

            String phoneNumber = userProfileItem.getPhoneNumber();
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                if (navigationActor.allowShowPhoneNumber()) {
                    relativePhoneNumber.setVisibility(View.VISIBLE);
                    // Only a 12-character number is regrouped into 2, 3, 3, 2 and 2 characters:
                    // "+71234567890" shows as "+7 (123) 456-78-90". Other lengths are shown as
                    // stored, and the row stays hidden unless the actor allows showing the number.
                    if (phoneNumber.length() == 12) {
                        phoneNumber = String.format("%s (%s) %s-%s-%s",
                                phoneNumber.substring(0, 2),
                                phoneNumber.substring(2, 5),
                                phoneNumber.substring(5, 8),
                                phoneNumber.substring(8, 10),
                                phoneNumber.substring(10, 12));
                    }
                    textPhoneNumber.setText(phoneNumber);
                }
            }

            // Declared final for use in the pre-draw listener below; null and an empty list both
            // mean there are no child events.
            final List<EventCatalogItem> childEvents = ((ContactsPageActor) navigationActor).getChildEventItems();

            webViewTreeObserver = webHtmlView.getViewTreeObserver();
            // Checks the WebView's height before each frame while attached. A biography taller
            // than the max height is cut to the collapsed height, with read-more shown, but only
            // when child events follow it; any other non-zero height is left in full. In both
            // cases the listener removes itself.
            webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int height = webHtmlView.getMeasuredHeight();
                    if (height > getResources().getDimensionPixelSize(R.dimen.cpa_web_view_max_height) && childEvents != null && childEvents.size() > 0) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.cpa_web_view_collapsed_height);
                        webHtmlView.setLayoutParams(layoutParams);

                        readMoreLayout.setVisibility(View.VISIBLE);
                        readMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expanding sets WRAP_CONTENT so the whole biography shows; the
                                // button then drops its own listener and hides, so the expansion
                                // happens only once.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                        webHtmlView.setLayoutParams(layoutParams);

                                        readMoreLayout.setOnClickListener(null);
                                        readMoreLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });

                        webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    } else if (height != 0) {
                        readMoreLayout.setVisibility(View.GONE);
                        webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    } else {
                        // A measured height of zero means the content is not laid out yet; once
                        // the page has finished loading, script takes the largest of the
                        // document's height measures and passes it to checkContentHeight.
                        if (extendedWebViewClient.isPageLoadingFinished()) {
                            webHtmlView.loadUrl("javascript:ContactsPageActorView.checkContentHeight(Math.max(\n" +
                                    "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                                    "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                                    "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                                    "))");
                        }
                    }
                    // Returning false cancels the current drawing pass, so drawing is held back
                    // for as long as the listener stays attached.
                    return false;
                }
            };

            // A biography of only whitespace counts as none. With one, the pre-draw listener is
            // attached before the content is set, and the phone divider shows if the phone row
            // does. Without one, the WebView and that divider are hidden and the child list's
            // margins are set to zero.
            if (navigationActor.getProfileItem().getBiography() != null && !navigationActor.getProfileItem().getBiography().isEmpty()
                    && !navigationActor.getProfileItem().getBiography().trim().isEmpty()) {
                webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);

                setWebViewContent(navigationActor.getProfileItem().getBiography(), navigationActor.getConfigurationCss());
                if (relativePhoneNumber.getVisibility() == View.VISIBLE) {
                    relativePhoneDivider.setVisibility(View.VISIBLE);
                }
            } else {
                webHtmlView.setVisibility(View.GONE);
                relativePhoneDivider.setVisibility(View.GONE);

                ((ViewGroup.MarginLayoutParams)childEventsLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // The adapter draws EventCatalogItem rows and EventsCatalogTitleItem headers with the
            // actor as parent model; items are grouped by EventsCatalogActorView.groupChildItems
            // and only the list under key "0" is shown, which is null when that key is absent.
            if (childEvents != null && childEvents.size() > 0) {
                childEventsRecyclerAdapter = new BaseCatalogRecyclerAdapter(EventCatalogItem.class, R.layout.partial_cpa_event_catalog_item);
                childEventsRecyclerAdapter.addItemType(EventsCatalogTitleItem.class, R.layout.partial_event_catalog_title_item);
                childEventsRecyclerAdapter.setItemsParentModel(navigationActor);

                childEventsContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
                childEventsContainerLayout.setAdapter(childEventsRecyclerAdapter);

                LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupChildEvents = EventsCatalogActorView.groupChildItems(childEvents, true);
                List<EventsCatalogRecyclerViewItem> resultChildEvents = groupChildEvents.get("0");

                childEventsRecyclerAdapter.setChildItems(resultChildEvents);

                childEventsLayout.setVisibility(View.VISIBLE);
            } else {
                // The standalone divider shows only when the phone row is visible and neither the
                // biography divider nor the child list follows it.
                childEventsLayout.setVisibility(View.GONE);
                if (relativePhoneNumber.getVisibility() == View.VISIBLE && relativePhoneDivider.getVisibility() == View.GONE) {
                    viewPhoneDivider.setVisibility(View.VISIBLE);
                }
            }
            // Asks for rating stats, which come back through onRatingLoadedClosure.
            navigationActor.loadRatingsStats();
        }
    }

    /**
     * Draws the like button from rating stats and binds its click handler to those same stats; the
     * button is hidden when ratings are disabled or the fragment is not added.
     */
    private void setLikeButtonValueAndColor(@Nullable RatingsManager.RatingsStats ratingsStats) {
        if (navigationActor.isRatingEnabled() && isAdded()) {
            // Null stats are drawn as zero likes with no rating of the user's own.
            if (ratingsStats == null) {
                ratingsStats = new RatingsManager.RatingsStats();
                ratingsStats.setCount(0);
            }

            int layoutBackgroundColor;
            int layoutIconColor;

            // A non-null rating means the user has liked: the ring is filled with the foreground
            // colour and the icon takes the background colour; otherwise the ring is hollow and
            // the icon uses the foreground colour.
            if (ratingsStats.getRating() == null) {
                layoutIconColor = navigationActor.getPanelForegroundColor();
                layoutBackgroundColor = Color.TRANSPARENT;
            } else {
                layoutIconColor = navigationActor.getPanelBackgroundColor();
                layoutBackgroundColor = navigationActor.getPanelForegroundColor();
            }

            // A positive count shows the number; a zero, negative or null count shows the
            // localized like label.
            if (ratingsStats.getCount() != null && ratingsStats.getCount() > 0) {
                headerLikeButtonText.setText(ratingsStats.getCount().toString());
            } else {
                headerLikeButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LIKE_BUTTON_TEXT_KEY));
            }

            final RatingsManager.RatingsStats finalRatingsStats = ratingsStats;
            headerLikeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a background thread the rating is toggled, sending 1 when unrated and
                    // null when rated. Only on success is the local object changed: unrated with
                    // count 4 becomes rating 1 and count 5, and a second tap brings it back to
                    // null and 4. The stats then go to the actor, and the button is redrawn on the
                    // UI thread, which binds this handler again.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean setResult = RatingsManager.getInstance().setRating(navigationActor.getSchemaId(), navigationActor.getObjectId(), finalRatingsStats.getRating() == null ? Integer.valueOf(1) : null);
                            if (setResult) {
                                int count = finalRatingsStats.getCount() != null ? finalRatingsStats.getCount() : 0;
                                if (finalRatingsStats.getRating() == null) {
                                    finalRatingsStats.setRating(1);
                                    finalRatingsStats.setCount(count + 1);
                                } else {
                                    finalRatingsStats.setRating(null);
                                    finalRatingsStats.setCount(count - 1);
                                }
                                navigationActor.setRatingsStats(finalRatingsStats);
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLikeButtonValueAndColor(finalRatingsStats);
                                    }
                                });
                            }
                        }
                    });
                }
            });

            headerLikeButtonIcon.setColorFilter(layoutIconColor, PorterDuff.Mode.SRC_IN);
            GradientDrawable gradientDrawable = (GradientDrawable) headerLikeButtonIconLayout.getBackground().getCurrent();
            gradientDrawable.setColor(layoutBackgroundColor);
            gradientDrawable.setStroke(getResources()
                            .getDimensionPixelSize(R.dimen.cpa_header_button_icon_layout_background_stroke_width),
                    navigationActor.getPanelForegroundColor());

            headerLikeButtonLayout.setVisibility(View.VISIBLE);
        } else {
            headerLikeButtonLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the header from the profile; does nothing unless toolbar changes are allowed, and
     * stops after setToolbar when the fragment has no root view.
     */
    private void setHeader() {
        if (isAllowChangeToolbar()) {
            setToolbar();
            final View rootView = getView();
            if (rootView == null) {
                return;
            }

            // The photo is requested at the header image size, and the generated icon is used as
            // both placeholder and failure image, so the circle is filled even when no photo
            // loads.
            Uri uri = UserProfileManager.getInstance().getUserProfilePhotoUri(navigationActor.getProfileItem(), getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size));
            if (uri != null) {
                headerUserProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                headerUserProfileImage.setImageURI(uri);
            }
            BitmapDrawable placeholderBitmap = UserProfileManager.getInstance().getUserProfileGeneratedIcon(getView(), navigationActor.getProfileItem(),
                    getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size),
                    getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_textSize));
            headerUserProfileImage.getHierarchy().setPlaceholderImage(placeholderBitmap, ScalingUtils.ScaleType.FIT_CENTER);
            headerUserProfileImage.getHierarchy().setFailureImage(placeholderBitmap, ScalingUtils.ScaleType.FIT_CENTER);

            // checkNotNull throws if the drawee hierarchy has no rounding params, so the layout
            // must define rounding for the photo; the border is 4 px wide in the foreground
            // colour.
            RoundingParams roundingParams = Preconditions.checkNotNull(headerUserProfileImage.getHierarchy().getRoundingParams());
            roundingParams.setBorder(navigationActor.getPanelForegroundColor(), 4);
            headerUserProfileImage.getHierarchy().setRoundingParams(roundingParams);

            // Tapping the photo opens PhotoViewerActor as a modal through the root actor, with the
            // photo file id passed as "fileIds"; a profile without a photo id gets no listener
            // here.
            if (navigationActor.getProfileItem() != null &&
                    navigationActor.getProfileItem().getPhotoFileId() != null &&
                    !navigationActor.getProfileItem().getPhotoFileId().isEmpty()) {
                headerUserProfileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final JsonObject configurationParamsJson = new JsonObject();
                        configurationParamsJson.addProperty("fileIds", navigationActor.getProfileItem().getPhotoFileId());

                        BaseNavigationActor modalActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                            setName(PhotoViewerActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }});
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(modalActor);
                    }
                });
            }

            // An empty title or subtitle is made GONE, a state the offset listener never changes
            // back.
            if (!navigationActor.getHeaderTitle().isEmpty()) {
                headerTitle.setVisibility(View.VISIBLE);
                headerTitle.setText(navigationActor.getHeaderTitle());
            } else {
                headerTitle.setVisibility(View.GONE);
            }

            if (!navigationActor.getHeaderSubTitle().isEmpty()) {
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(navigationActor.getHeaderSubTitle());
            } else {
                headerSubtitle.setVisibility(View.GONE);
            }

            // An alpha of 183 out of 255 is about 0.72, the same as the badge text's alpha.
            if (navigationActor.isUserProfileActive()) {
                headerUserProfileStateLayout.setVisibility(View.VISIBLE);
                headerUserProfileStateText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_APPLICATION_INSTALLED_TEXT_KEY));
                headerUserProfileStateText.setTextColor(navigationActor.getPanelForegroundColor());
                headerUserProfileStateText.setAlpha(0.72f);
                headerUserProfileStateIcon.setColorFilter(navigationActor.getPanelBackgroundColor(), PorterDuff.Mode.SRC_IN);
                GradientDrawable gradientDrawable = (GradientDrawable) headerUserProfileStateIconLayout.getBackground().getCurrent();
                gradientDrawable.setColor(navigationActor.getPanelForegroundColor());
                gradientDrawable.setAlpha(183);
            } else {
                headerUserProfileStateLayout.setVisibility(View.GONE);
            }

            // The like button's visibility is handled by setLikeButtonValueAndColor; only the
            // message and custom buttons are toggled here.
            if (isAnyButtonEnabled()) {
                headerButtonsLayout.setVisibility(View.VISIBLE);

                if (navigationActor.isMessengerEnabled()) {
                    headerMessageButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    headerMessageButtonLayout.setVisibility(View.GONE);
                }

                // The custom button needs both the flag and a configuration; its icon comes from
                // the configured URI and gets the same ring and tint as the message button.
                if (navigationActor.isCustomButtonEnabled() && navigationActor.getCustomButton() != null) {
                    headerCustomButtonText.setTextColor(navigationActor.getPanelForegroundColor());
                    headerCustomButtonText.setText(navigationActor.getCustomButton().getTitle());
                    if (navigationActor.getCustomButton().getIcon() != null) {
                        Uri imageUri = Uri.parse(navigationActor.getCustomButton().getIcon());
                        headerCustomButtonIcon.setImageURI(imageUri);
                    } else {
                        headerCustomButtonIcon.setImageURI("");
                    }
                    headerCustomButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    GradientDrawable gradientDrawable = (GradientDrawable) headerCustomButtonIconLayout.getBackground().getCurrent();
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    gradientDrawable.setStroke(getResources()
                                    .getDimensionPixelSize(R.dimen.cpa_header_button_icon_layout_background_stroke_width),
                            navigationActor.getPanelForegroundColor());

                    headerCustomButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    headerCustomButtonLayout.setVisibility(View.GONE);
                }

            } else {
                headerButtonsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Height of the current header title, measured off-screen, so the result does not depend on
     * the title's current visibility.
     */
    private int getTitleHeight(){
        return getTextHeight(headerTitle.getText().toString(), getResources().getDimensionPixelSize(R.dimen.cpa_header_title_textSize), TITLE_MAX_LINES);
    }

    private int getSubtitleHeight(){
        return getTextHeight(headerSubtitle.getText().toString(), getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_textSize), SUBTITLE_MAX_LINES);
    }

    /**
     * Builds a throwaway TextView with the header text settings (max lines, end ellipsis,
     * horizontal padding, pixel text size), measures it at no more than the screen width with
     * unbounded height, and returns that height, capped by maxLines. A new view is built on every
     * call, including every offset change, and getActivity must not be null.
     */
    private int getTextHeight(@Nonnull String text, int textSize, int maxLines){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        TextView tv = new TextView(getContext());
        tv.setMaxLines(maxLines);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.cpa_header_text_horizontalPadding), 0, getResources().getDimensionPixelSize(R.dimen.cpa_header_text_horizontalPadding), 0);
        tv.setText(text, TextView.BufferType.SPANNABLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        return tv.getMeasuredHeight();
    }

    /**
     * Fades the profile photo over 1000 ms. If a fade is running it is cancelled and the new one
     * starts from the current alpha, so a reversal at 0.4 continues from 0.4 instead of jumping to
     * 0 or 1.
     */
    private void animateUserProfileImage(boolean showImage) {
        float startAlpha = showImage ? 0f : 1f;
        lastAnimationShowImage = showImage;
        if (userProfileImageAnimation != null && userProfileImageAnimation.isRunning()) {
            userProfileImageAnimation.cancel();
            startAlpha = headerUserProfileImage.getAlpha();
        }
        userProfileImageAnimation = ValueAnimator.ofFloat(showImage ? new float[] { startAlpha, 1f } : new float[] { startAlpha, 0f });
        userProfileImageAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animationValue = (Float) animation.getAnimatedValue();

                headerUserProfileImage.setAlpha(animationValue);
            }
        });
        userProfileImageAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        userProfileImageAnimation.setDuration(1000);
        userProfileImageAnimation.start();
    }

    /**
     * Written in setToolbar and read in restoreCurrentToolbar.
     */
    public void setNeedRestoreShadow(boolean needRestoreShadow) {
        this.needRestoreShadow = needRestoreShadow;
    }

    public boolean isNeedRestoreShadow() {
        return needRestoreShadow;
    }

    /**
     * True when the message, like or custom button is enabled; decides whether the header button
     * row is shown at all.
     */
    public boolean isAnyButtonEnabled() {
        return navigationActor.isMessengerEnabled() || navigationActor.isRatingEnabled() || navigationActor.isCustomButtonEnabled();
    }
}
