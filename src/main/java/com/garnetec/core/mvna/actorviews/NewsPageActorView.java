/*
 * Shows one news item as an Android fragment: a collapsing header with an optional image, the
 * title, the publish time, the HTML body in a WebView, then attachments, tags, a like control, a
 * read counter and comments. The item comes from the inherited navigationActor. Its load callback,
 * onCollectionLoadedClosure, hops to the UI thread and runs setHeader and then setPageContent. The
 * WebView reports its content height back through the resizeWebView JavaScript bridge, which sizes
 * the view and decides whether the app bar may scroll. The lifecycle callbacks open and close a
 * view-tracking session with ObjectViewsManager, always in start/end pairs keyed by schema and
 * object id. When they fire before the item has loaded, they defer the open-screen analytics call.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.databinding.FragmentNewsPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fragment bound to a NewsPageActor. navigationActor, webHtmlView, internalToolbar and
 * loadingProgressFrame are inherited fields used throughout. The inherited getUiVariables runs
 * first, in onCreateView, before any of them are touched here.
 */
public class NewsPageActorView extends BaseHtmlActorView<NewsPageActor> {
    private static final String TAG = "NewsPageActorView";

    /**
     * Created in onCreateView. It receives the actor as item parent, the comments view, and later
     * the loaded item in setPageContent.
     */
    private FragmentNewsPageActorBinding binding;

    private CommentsRecyclerView commentsView;
    private CommentsNestedScrollView nestedScrollView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LinearLayout attachmentsContainer;
    private FlexboxLayout flexboxTagsContainer;
    private RelativeLayout likeContainer;
    private ImageView imageLikeIcon;
    private TextView textLikeCount;
    private LinearLayout textReadCountLayout;
    private TextView textReadCount;
    private View statusBarShadow;
    private RelativeLayout relativePublishedAtLayout;
    private TextView headerPublishedAtTime;
    private SimpleDraweeView headerBackgroundImage;
    private TextView headerTitle;
    private View imageScrim;

    /**
     * Non-null only while setHeader has registered a translucent-status-bar listener on the root
     * actor. setHeader removes the previous one before adding another, so at most one is
     * registered at a time. restoreCurrentToolbar unregisters it and resets the field.
     */
    private ViewDismissListener modalViewDismissListener = null;

    //region Collection load callback
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setHeader runs even when no item arrived, so the fragment's own toolbar
                    // still replaces the activity toolbar. The item-dependent header parts check
                    // for null inside it.
                    setHeader();
                    if (navigationActor.getNewsItem() != null) {
                        setPageContent();
                        ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(),
                                navigationActor.getObjectId());
                        // The flag is set by onResume, onHiddenChanged or setUserVisibleHint when
                        // they ran before the item existed. The open-screen event is sent once
                        // here, and the flag is cleared so a later load does not send it again.
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }
                    }
                }
            });
        }
    };
    //endregion

    //region Activity lifecycle
    public NewsPageActorView() {
        super();
    }

    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root itself and the framework
        // attaches it to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_news_page_actor, container,
                false);
        binding.setItemParent(navigationActor);

        View rootView = binding.getRoot();
        // Order matters. The activity is stored first because the closures and WebView callbacks
        // call getCurrentActivity. getUiVariables must precede setUiValues and setUiEventHandlers,
        // since both dereference the view fields it fills.
        setCurrentActivity(getActivity());
        getUiVariables(rootView);
        setUiValues();
        setNavigationActorClosures();
        prepareWebView();
        setUiEventHandlers();

        return rootView;
    }

    @Override
    public void onResume()  {
        // Every startView here is balanced by the endView in onPause. When the item is missing,
        // nothing is started and the analytics send waits for the load closure.
        super.onResume();
        if ( navigationActor.getNewsItem() != null) {
            ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(),
                    navigationActor.getObjectId());
            setHeader();
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check mirrors onResume: an end is recorded only when a start could have been
        // recorded for this item.
        if ( navigationActor.getNewsItem() != null) {
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(),
                    navigationActor.getObjectId());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers show/hide fragment transactions. Hiding ends the tracked view and hands the
        // activity its own toolbar back. Showing re-applies the header, because another screen may
        // have changed the toolbar or status bar meanwhile.
        setFragmentHidden(hidden);
        if (hidden) {
            restoreCurrentToolbar();
            if ( navigationActor.getNewsItem() != null) {
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(),
                        navigationActor.getObjectId());
            }
        } else {
            if ( navigationActor.getNewsItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(),
                        navigationActor.getObjectId());
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Same start/end and header logic as onHiddenChanged, but for pager visibility. The
        // options menu is enabled only for the page currently visible to the user.
        setVisibleToUser(isVisibleToUser);
        if (!isVisibleToUser) {
            restoreCurrentToolbar();
            if ( navigationActor.getNewsItem() != null) {
                ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(),
                        navigationActor.getObjectId());
            }
        } else {
            if ( navigationActor.getNewsItem() != null) {
                ObjectViewsManager.getInstance().startView(navigationActor.getSchemaId(),
                        navigationActor.getObjectId());
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        // Ends tracking and unhooks both the actor and comments callbacks, so a late load or
        // comment result cannot reach views of a detached fragment. The activity toolbar is then
        // restored.
        super.onDetach();
        if ( navigationActor.getNewsItem() != null) {
            ObjectViewsManager.getInstance().endView(navigationActor.getSchemaId(),
                    navigationActor.getObjectId());
        }
        navigationActor.setOnCollectionLoadedClosure(null);
        commentsView.setOnCommentsLoadedClosure(null);
        restoreCurrentToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        commentsView.setOnCommentsLoadedClosure(null);
    }

    @Override
    @Nonnull
    protected  String getScreenTitle() {
        // Reads the title from the news item without a null check, so it relies on the item having
        // been loaded.
        return navigationActor.getNewsItem().getTitle();
    }

    //endregion

    //region View Preparation

    private void restoreCurrentToolbar() {
        // The activity's shared toolbar, hidden by setToolbar while this page uses its own.
        // Restoring it re-applies its color and status bar color. It also sets the ToolbarUtils
        // flags, so the next screen resets the drawer toggle and shadow.
        Toolbar currentInternalToolbar = getCurrentInternalToolbar();
        if (currentInternalToolbar != null) {
            setActivityActionBar(currentInternalToolbar);
            currentInternalToolbar.setVisibility(View.VISIBLE);
            setToolbarColor();
            ToolbarUtils.setIsStatusBarColorChanged(true);
            setStatusBarColor();

            if (ToolbarUtils.getDrawerToggle() != null) {
                ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                ToolbarUtils.getDrawerToggle().syncState();
            }
            ToolbarUtils.setNeedResetDrawerToggle(true);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }
        // The dismiss listener re-applies a translucent status bar. It must be removed when
        // leaving the page, or modal dismissals elsewhere would keep changing the status bar.
        if (modalViewDismissListener != null) {
            GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().removeViewDismissListener(modalViewDismissListener);
            modalViewDismissListener = null;
        }
    }

    /**
     * Swaps the activity toolbar for the one inside this layout's app bar. Nothing happens if
     * either view is missing.
     */
    protected void setToolbar() {
        if (getCurrentInternalToolbar() != null) {
            getCurrentInternalToolbar().setVisibility(View.GONE);
        }
        if (internalToolbar != null && appBarLayout != null) {
            internalToolbar.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the toolbar copies the item's deeplink. Returning false
                    // leaves the event unconsumed.
                    copyDeeplink(navigationActor);
                    return false;
                }
            });

            // As a dialog, the toolbar only shows a close icon that dismisses the dialog.
            // Otherwise it becomes the activity's action bar with the drawer indicator turned off,
            // a navigation button and the current title.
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
            hideCurrentToolbarShadow();
        }
    }

    /**
     * Empty while the header title is on screen and set to the header text once it scrolls out of
     * view. It is exposed through getToolbarTitle, which setToolbarTitle reads.
     */
    private String toolbarTitle = "";

    @Nullable
    @Override
    protected String getToolbarTitle(){
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        headerBackgroundImage = (SimpleDraweeView) view.findViewById(R.id.image_header_background);
        headerTitle = (TextView) view.findViewById(R.id.text_news_page_title);
        relativePublishedAtLayout = (RelativeLayout) view.findViewById(R.id.relative_news_page_published_at);
        headerPublishedAtTime = (TextView) view.findViewById(R.id.text_news_page_published_at_time);
        statusBarShadow = view.findViewById(R.id.view_status_bar_shadow);
        imageScrim = view.findViewById(R.id.view_image_scrim);
        flexboxTagsContainer = (FlexboxLayout) view.findViewById(R.id.flexbox_tags_container);
        attachmentsContainer = (LinearLayout) view.findViewById(R.id.linear_attachment_layout);
        likeContainer = (RelativeLayout) view.findViewById(R.id.relative_like_layout);
        imageLikeIcon = (ImageView) view.findViewById(R.id.image_like_icon);
        textLikeCount = (TextView) view.findViewById(R.id.text_like_count);
        textReadCountLayout = (LinearLayout) view.findViewById(R.id.linear_view_count_layout);
        textReadCount = (TextView) view.findViewById(R.id.text_read_count);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
        nestedScrollView = (CommentsNestedScrollView) view.findViewById(R.id.nested_scroll_view);
        commentsView = (CommentsRecyclerView) view.findViewById(R.id.comments_layout);
    }

    //endregion

    private void setUiValues() {
        // The collapsing layout's built-in title is turned off because the toolbar title is driven
        // by the scroll listener instead. App bar scrolling starts disabled and is switched on
        // only once the content is known to be taller than the viewport.
        fixLoadingFrame(loadingProgressFrame);

        collapsingToolbarLayout.setContentScrimColor(navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setTitleEnabled(false);
        disableAppBarScroll();

        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);
    }

    private void setUiEventHandlers() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Crossing the header title's height toggles the toolbar title. With a 120px
                // title, scrollY 130 shows the title and collapses the app bar, and scrolling back
                // to 50 clears it. The checks on the current action bar title keep each switch
                // from repeating on every scroll event.
                int titleHeight = headerTitle.getMeasuredHeight();
                if(scrollY >= titleHeight &&
                        (getActivityActionBar().getTitle() == null ||
                                getActivityActionBar().getTitle() == ""))
                {
                    toolbarTitle = headerTitle.getText().toString();
                    setToolbarTitle();
                    appBarLayout.setExpanded(false);
                }
                else if (scrollY < titleHeight &&
                        (getActivityActionBar().getTitle() != null &&
                                getActivityActionBar().getTitle() != ""))
                {
                    toolbarTitle = "";
                    setToolbarTitle();
                }
            }
        });
    }

    //region Navigation actor events
    @Override
    protected  void removeNavigationActorClosures() {
        // Counterpart of setNavigationActorClosures. After this call a finished load no longer
        // updates the page.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menus on this page belong to the comment list, so selection is delegated to it
        // and its result returned.
        return commentsView.onContextItemSelected(item);
    }

    //endregion

    //region Web view events

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript is enabled so the height-measuring script injected after page load can run.
        // This fragment is exposed to page scripts under the name "NewsPageActorView", which is
        // the object that script calls. Only @JavascriptInterface methods are reachable from it.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.addJavascriptInterface(NewsPageActorView.this, "NewsPageActorView");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The WebView is shrunk to the R.dimen.one height before the content is reloaded. The
        // injected script takes the maximum of several heights, including clientHeight, so keeping
        // the old tall layout would make it report at least the old height. From the small size,
        // the reported height follows the content at the new width.
        if ((newConfig.orientation != getLastOrientation())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.one));
            webHtmlView.setLayoutParams(params);
            if ( navigationActor.getNewsItem() != null) {
                setWebViewContent( navigationActor.getNewsItem().getDescription(), navigationActor.getConfigurationCss());
            }
            setLastOrientation(newConfig.orientation);
        }
    }

    @JavascriptInterface
    public void resizeWebView(final float newHeight) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the fragment's view is gone, and then the new
                // height is dropped.
                if (getView() != null && getView().isAttachedToWindow()) {
                    int pixelsHeight = (int) (newHeight * getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, pixelsHeight);
                    webHtmlView.setLayoutParams(params);

                    // If the scroll view can already scroll either way, app bar scrolling is
                    // enabled at once. Otherwise the new height may not be laid out yet, so the
                    // check runs again once on the next global layout, and the listener then
                    // removes itself.
                    if (nestedScrollView.canScrollVertically(-1) ||
                            nestedScrollView.canScrollVertically(1)) {
                        enableAppBarScroll();
                    } else {
                        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (nestedScrollView.canScrollVertically(-1) ||
                                        nestedScrollView.canScrollVertically(1)) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            enableAppBarScroll();
                                        }
                                    });
                                }

                                nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    protected void setWebViewClient() {
        // Each page load shows the loading frame when it starts and hides it at the end.
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // After a clean load, the session JSON is passed to the page, and a script
                // measuring the document height is run. Its result comes back through
                // resizeWebView.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                            sessionFromNative( navigationActor.getSessionFromNativeJson());

                            webHtmlView.loadUrl(
                                    "javascript:NewsPageActorView.resizeWebView(Math.max(\n" +
                                            "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                                            "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                                            "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                                            "))"
                            );
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError " +
                            "url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    if (pageErrorCode == -555) {
                        // reset the WebViewClient on this specific error code
                        setWebViewClient();
                    } else {
                        // For any other error code, the page is finished exactly as in the success
                        // path, so whatever content loaded still gets a session and a measured
                        // height.
                        loadingProgressFrame.setVisibility(View.GONE);
                        sessionFromNative( navigationActor.getSessionFromNativeJson());

                        webHtmlView.loadUrl(
                                "javascript:NewsPageActorView.resizeWebView(Math.max(\n" +
                                        "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                                        "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                                        "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                                        "))");
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                String protocol = UrlResolver.getRegisteredProtocol(url);
                if (protocol != null) {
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
        });
    }

    //endregion

    @Override
    protected void loadCollectionData() {
        // The load is asynchronous from this class's view. The page is filled only when the actor
        // invokes onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }

    //region Header methods
    private void setHeader() {
        // Nothing is changed while the base class forbids toolbar changes. This includes not
        // swapping in this page's toolbar.
        if (!isAllowChangeToolbar()) {
            return;
        }
        setToolbar();
        // The fragment's view must exist and be attached, since everything below writes to its
        // views.
        if (getView() != null && isAdded() && !isDetached()) {
            final NewsCatalogItem newsItem = navigationActor.getNewsItem();
            if (newsItem != null) {
                int foregroundColor = navigationActor.getPanelForegroundColor();
                if (newsItem.getImageFileId() != null) {
                    headerBackgroundImage.setVisibility(View.VISIBLE);
                    // setAspectRatio is width over height, so a 1080px-wide header is given a
                    // height of about 608px. The placeholder uses the panel color until the image
                    // arrives.
                    headerBackgroundImage.setAspectRatio(1.776F);
                    headerBackgroundImage.getHierarchy().setPlaceholderImage(
                            new ColorDrawable(navigationActor.getPanelBackgroundColor()));
                    // The image URL is built for the measured view width, which is unknown before
                    // layout. The listener therefore waits for a pre-draw pass. While no URI can
                    // be built it returns false, which cancels that frame and retries on the next
                    // one. Once the controller is set it removes itself.
                    headerBackgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            Uri uri = GarnetecServiceClient.getBackendImageUri(newsItem.getImageFileId(), headerBackgroundImage.getMeasuredWidth(), null);
                            if (uri != null) {
                                ImageRequest imageRequest = ImageRequest.fromUri(uri);
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setControllerListener(new MyHeaderImageControllerListener())
                                        .build();
                                headerBackgroundImage.setController(controller);
                                headerBackgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                            return false;
                        }
                    });
                    headerBackgroundImage.setOnClickListener(new HeaderImageClickListener());
                    // The app bar and toolbar are made transparent so the header image shows
                    // behind them.
                    appBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    internalToolbar.setBackgroundColor(Color.TRANSPARENT);
                    // With comments enabled, the header is made taller by the status bar height
                    // and the status bar keeps a solid color. Otherwise the status bar is made
                    // translucent. If that took effect, the toolbar is padded down by the status
                    // bar height, a shadow view is shown behind the bar, and a dismiss listener
                    // restores translucency after any modal closes.
                    if (CommentsManager.getInstance().isEnabledForCollectionAndItem(navigationActor.getSchemaId(), newsItem)) {
                        appBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.npa_header_height) + getStatusBarHeight();
                        setStatusBarColor();
                    } else {
                        setStatusBarTranslucent();
                        if (ToolbarUtils.isIsStatusBarTranslucent()) {
                            statusBarShadow.setVisibility(View.VISIBLE);
                            statusBarShadow.getLayoutParams().height = getStatusBarHeight();
                            appBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.npa_header_height) + getStatusBarHeight();
                            internalToolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.toolbar_height) + getStatusBarHeight();
                            internalToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
                            ApplicationLifecycleManager appManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                            if (modalViewDismissListener != null) {
                                appManager.getRootActor().removeViewDismissListener(modalViewDismissListener);
                            }
                            modalViewDismissListener = new ViewDismissListener() {
                                @Override
                                public boolean onDismiss() {
                                    NewsPageActorView.this.setStatusBarTranslucent();
                                    return false;
                                }
                            };
                            appManager.getRootActor().addViewDismissListener(modalViewDismissListener);
                        }
                    }
                } else {
                    // Without an image, the header stays collapsed and both the toolbar and app
                    // bar use the panel background color.
                    appBarLayout.setExpanded(false);
                    headerBackgroundImage.setVisibility(View.GONE);
                    setToolbarColor(internalToolbar);
                    int color = navigationActor.getPanelBackgroundColor();
                    appBarLayout.setBackgroundColor(color);
                    setStatusBarColor();
                }
            }
        }
    }

    /**
     * Picks the toolbar icon and text color from the image outcome: white over a dark scrim when
     * the image is shown, or the panel foreground color when loading fails.
     */
    private class MyHeaderImageControllerListener extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            imageScrim.setVisibility(View.VISIBLE);
            ToolbarUtils.setToolbarForegroundColor(internalToolbar, Color.WHITE, getCurrentActivity());
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            imageScrim.setVisibility(View.GONE);
            int color = navigationActor.getPanelForegroundColor();
            ToolbarUtils.setToolbarForegroundColor(internalToolbar, color, getCurrentActivity());
        }
    }

    /**
     * Opens the header image in a modal photo viewer. A click within 600 ms of the last accepted
     * one is ignored: accepted at 1000 ms, ignored at 1400, accepted again at 1700. The timestamp
     * lives in this listener instance, and setHeader installs a new instance each time it runs.
     */
    private class HeaderImageClickListener implements View.OnClickListener {
        private long headerImageClickTime = 0;
        private static  final int HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS = 600;
        @Override
        public void onClick(View v) {
            final NewsCatalogItem newsItem = navigationActor.getNewsItem();
            if (SystemClock.elapsedRealtime() - headerImageClickTime < HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS || newsItem == null) {
                return;
            }
            headerImageClickTime = SystemClock.elapsedRealtime();
            // The photo viewer actor is built from a PhotoViewerActor configuration whose
            // "fileIds" parameter is the item's image id. This runs on a background thread, and
            // the actor is then presented modally by the root actor.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("fileIds", newsItem.getImageFileId());
                    // Double-brace initialisation: an anonymous ActorConfiguration subclass whose
                    // instance initialiser sets the name and parameters.
                    ActorConfiguration configuration = new ActorConfiguration() {{
                        setName(PhotoViewerActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }};

                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(configuration);

                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(navigationActor);
                }
            });
        }
    }
    //endregion

    //region Page data setup
    private void setPageContent() {
        final NewsCatalogItem newsItem = navigationActor.getNewsItem();
        // Bails out when the item or the fragment's attachment is missing, since every step below
        // writes to views.
        if (newsItem == null || !isAdded() || isDetached()) {
            return;
        }
        // Only pages with comments wait for them. Once comments load, app bar scrolling is enabled
        // if the content now scrolls. If it does not scroll yet, the check waits one layout pass.
        // In both branches the closure clears itself, so later comment reloads do not repeat the
        // check.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(navigationActor.getSchemaId(), newsItem)) {
            commentsView.setOnCommentsLoadedClosure(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    if (nestedScrollView.canScrollVertically(-1) ||
                            nestedScrollView.canScrollVertically(1)) {
                        NewsPageActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                enableAppBarScroll();
                            }
                        });
                        commentsView.setOnCommentsLoadedClosure(null);
                    } else {
                        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (nestedScrollView.canScrollVertically(-1) ||
                                        nestedScrollView.canScrollVertically(1)) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            enableAppBarScroll();
                                        }
                                    });

                                }
                                commentsView.setOnCommentsLoadedClosure(null);
                                nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });

                    }
                }
            });
        }

        // Pushing the item into the binding and calling notifyChange refreshes every bound
        // expression in the layout at once.
        binding.setItem(newsItem);
        binding.notifyChange();

        // An empty title leaves the header text as it was. A null title would throw here.
        if(!newsItem.getTitle().isEmpty()){
            headerTitle.setText(newsItem.getTitle());
        }

        if(newsItem.getPublishedAtDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(newsItem.getPublishedAtDate());
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            String formatString;
            String dateString = null;
            // A time of exactly 00:00 is treated as date-only and shown in the "d MMMM yyyy"
            // pattern. Any other time, such as 14:05, is shown with ", 14:05" appended. Month
            // names follow the default locale, and the time comes from the default time zone via
            // Calendar.
            if (hour == 0 && min == 0) {
                formatString = "d MMMM yyyy";
                dateString = new SimpleDateFormat(formatString).format(cal.getTime());
            } else {
                formatString = "d MMMM yyyy, HH:mm";
                dateString = new SimpleDateFormat(formatString).format(cal.getTime());
            }
            if (dateString != null) {
                headerPublishedAtTime.setText(dateString);
            }
            relativePublishedAtLayout.setVisibility(View.VISIBLE);
        }

        // Attachments, tags and likes are rebuilt on every call, so loading the item again
        // replaces them rather than appending.
        setAttachments(newsItem);
        setTags();
        setLike(newsItem);

        // The read counter is shown only for collections where ObjectViewsManager enables it, and
        // its text is filled by the shared binding adapter.
        if (ObjectViewsManager.getInstance().isShowEnabledForCollection(navigationActor.getSchemaId())) {
            textReadCountLayout.setVisibility(View.VISIBLE);
            BindingAdapters.setObjectReadCount(textReadCount, newsItem, navigationActor, null);
        } else {
            textReadCountLayout.setVisibility(View.GONE);
        }

        // The body goes into the WebView last. Its page-finished callback then measures the height
        // and calls resizeWebView.
        setWebViewContent( navigationActor.getNewsItem().getDescription(),  navigationActor.getConfigurationCss());
    }

    private void setLike(final NewsCatalogItem newsItem) {
        // The like control is visible only when the actor enables rating. A click asks
        // RatingsManager to toggle the state. The count and icon colors passed here are for the
        // active and inactive states.
        if ( navigationActor.isRatingEnabled()) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingsManager.getInstance().toggleLikeState(newsItem);
                }
            });
            BindingAdapters.setLikeItemCount(
                    textLikeCount,
                    newsItem,
                     navigationActor,
                    getResources().getColor(R.color.sfa_like_icon_active_color),
                    getResources().getColor(R.color.sfa_item_like_count_color),
                    true);
            BindingAdapters.setLikeItemIcon(
                    imageLikeIcon,
                    newsItem,
                     navigationActor,
                    getResources().getColor(R.color.sfa_like_icon_active_color),
                    getResources().getColor(R.color.sfa_like_icon_color),
                    true);
        } else {
            likeContainer.setVisibility(View.GONE);
        }
    }

    private void setAttachments(NewsCatalogItem newsItem) {
        // The attachment views come from the item and may still belong to another parent. Each is
        // detached first, because Android throws IllegalStateException when adding a view that
        // already has a parent.
        List<View> views = newsItem.getAttachImageViews(attachmentsContainer, false);
        // The container is hidden and emptied first, so it becomes visible again only when at
        // least one attachment was added.
        attachmentsContainer.setVisibility(View.GONE);
        attachmentsContainer.removeAllViews();
        if (views != null &&  views.size() > 0) {
            for (View view: views) {
                if (view.getParent() != null) {
                    ((ViewGroup)(view.getParent())).removeView(view);
                }
                attachmentsContainer.addView(view);
            }
            //... and show them all
            attachmentsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setTags() {
        NewsCatalogItem newsItem = navigationActor.getNewsItem();
        // Tags with an empty title are skipped. The container is still shown whenever the tag list
        // is non-empty, even if every title was empty.
        flexboxTagsContainer.removeAllViews();
        if(newsItem != null && newsItem.getTags() != null && !newsItem.getTags().isEmpty()) {
            for (final TagItem tagItem: newsItem.getTags()) {
                if (!tagItem.getTitle().isEmpty()) {
                    flexboxTagsContainer.addView(createTagView(tagItem));
                }
            }
            flexboxTagsContainer.setVisibility(View.VISIBLE);
        } else {
            flexboxTagsContainer.setVisibility(View.GONE);
        }
    }

    @Nonnull
    private TextView createTagView(final TagItem tagItem) {
        // Builds a clickable tag chip sized from the npa_tag_view dimensions. The text size is set
        // in raw pixels because getDimensionPixelSize already converted it. Clicking the chip asks
        // the actor to navigate to that tag.
        final TextView view = new TextView(getContext());
        FlexboxLayout.LayoutParams layoutParams =
                new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        getResources().getDimensionPixelSize(R.dimen.npa_tag_view_height)
                );
        layoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin),
                0, 0);
        view.setLayoutParams(layoutParams);
        view.setPadding(
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding)
        );
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_textSize));
        view.setTextColor(getResources().getColor(R.color.npa_tag_view_text));
        view.setTextAppearance(getContext(),  R.style.GarnetecBaseTheme_TextView_Roboto);
        view.setBackground(getResources().getDrawable(R.drawable.npa_tag_view_background));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationActor.navigateToTag(tagItem);
            }
        });
        view.setText(tagItem.getTitle());
        return view;
    }

    private void enableAppBarScroll() {
        // SCROLL lets the collapsing header move with the content, and EXIT_UNTIL_COLLAPSED stops
        // it at the collapsed toolbar height. Reassigning the params makes the app bar pick up the
        // new flags.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void disableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Clearing all flags pins the app bar in place, so short content cannot scroll the header
        // away.
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    //endregion
}
