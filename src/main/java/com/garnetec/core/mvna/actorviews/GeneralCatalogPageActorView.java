/*
 * Renders one catalog page inside a fragment: an HTML description in a web view, a list of contact
 * profiles, and a list of child catalog items split by group headers, with a favorites menu in the
 * toolbar. onCreateView binds the views and registers a closure with the navigation actor. When
 * the actor reports that its collection has loaded, that closure fills the page on the UI thread.
 * The open-screen analytics event is sent at once if the catalog item is already loaded; otherwise
 * a flag defers it until the closure runs.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogPageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GeneralCatalogPageActorView extends BaseHtmlActorView<GeneralCatalogPageActor> {
    private final static String TAG = GeneralCatalogPageActorView.class.getSimpleName();

    private static final String LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY = "Users";
    private static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";

    private BaseCatalogRecyclerAdapter childRecyclerAdapter;

    private BaseCatalogRecyclerAdapter contactsRecyclerAdapter;

    /**
     * Called by the navigation actor once loading ends, and hopped onto the UI thread because
     * views are touched here. isAdded guards against filling views after the fragment is detached.
     * The deferred open-screen event is sent only if the page is visible, and its flag is then
     * cleared so it fires just once per deferral.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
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

    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;

    private String toolbarTitle = "";

    private View htmlDivider;
    private RecyclerView childContainerLayout;
    private RelativeLayout childLayout;
    private RecyclerView contactContainerLayout;
    private RelativeLayout contactLayout;
    private TextView contactShowAllText;
    private View contactShowAllDivider;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be looked up before setUiValues writes to them, and the
        // closure is registered before the web view is prepared so that a load finishing at any
        // later point reaches this view.
        View view = inflater.inflate(R.layout.fragment_general_catalog_page_actor, container, false);
        setCurrentActivity(getActivity());
        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();
        prepareWebView();
        hideKeyboard();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
    }

    /**
     * If the item has not loaded yet, the event cannot carry a title, so it is deferred to
     * onCollectionLoadedClosure through the send-after-load flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor.getGeneralCatalogItem() != null) {
            analyticsSendOpenScreen();
        }
        else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    /**
     * Same send-now-or-defer rule as onResume, applied when the fragment is shown again after
     * being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        setFragmentHidden(hidden);
        if (!hidden) {
            setToolbar();
            if (navigationActor.getGeneralCatalogItem() != null) {
                analyticsSendOpenScreen();
            }
            else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    /**
     * The options menu is enabled only while the page is visible to the user, so hidden pages
     * sharing the toolbar add no favorite items.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            setToolbar();
            if (navigationActor.getGeneralCatalogItem() != null) {
                analyticsSendOpenScreen();
            }
            else {
                setSendOpenScreenAfterLoad(true);
            }
        }
        setHasOptionsMenu(isVisibleToUser);
    }

    /**
     * Detaches the touch listener and web view client before the base teardown, so no callback
     * from the web view reaches this fragment while it is being destroyed.
     */
    @Override
    public void onDestroy() {
        if (webHtmlView != null) {
            webHtmlView.setOnTouchListener(null);
            webHtmlView.setWebViewClient(null);
        }
        super.onDestroy();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Returns an empty string rather than null before loading, which keeps the @Nonnull
        // contract.
        return navigationActor.getGeneralCatalogItem() != null ? navigationActor.getGeneralCatalogItem().getTitle() : "";
    }

    /**
     * The whole menu is skipped when favorites are disabled, and the three menu item fields then
     * stay unset. Exactly one item is made visible based on the stored favorite: mandatory,
     * removable, or add; the other two keep the visibility given by the menu resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_general_catalog_page, menu);
            addToFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_mandatory_favorite);
            FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());
            if (favoriteItem != null) {
                if (favoriteItem.isMandatory()) {
                    mandatoryFavoriteMenuItem.setVisible(true);
                }
                else {
                    removeFromFavoriteMenuItem.setVisible(true);
                }
            }
            else {
                addToFavoriteMenuItem.setVisible(true);
            }

            // mutate gives each icon its own drawable state, so tinting it with the panel
            // foreground color does not also tint other users of the same resource drawable.
            Drawable addToFavoriteDrawable = addToFavoriteMenuItem.getIcon();
            addToFavoriteDrawable.mutate();
            addToFavoriteDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable removeFromFavoriteDrawable = removeFromFavoriteMenuItem.getIcon();
            removeFromFavoriteDrawable.mutate();
            removeFromFavoriteDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable favoriteMandatoryDrawable = mandatoryFavoriteMenuItem.getIcon();
            favoriteMandatoryDrawable.mutate();
            favoriteMandatoryDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * These branches can only be reached after onCreateOptionsMenu has inflated the menu, so the
     * item fields are set by then. Add and remove each write the favorite flag and swap which of
     * the two items is shown. The mandatory item only shows an error and changes nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_gcpa_add_to_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        }
        if (id == R.id.menu_gcpa_remove_from_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        }
        if (id == R.id.menu_gcpa_mandatory_favorite) {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Title and color are applied after the base toolbar setup so they are not overwritten by it.
     */
    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
        setToolbarColor();
    }

    @Nonnull
    @Override
    protected String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        htmlDivider = view.findViewById(R.id.view_html_divider);
        childLayout = view.findViewById(R.id.relative_child_layout);
        childContainerLayout = view.findViewById(R.id.recycler_child_container);
        // Nested scrolling is turned off so the child list scrolls with the page instead of
        // separately.
        childContainerLayout.setNestedScrollingEnabled(false);

        contactLayout = view.findViewById(R.id.relative_contacts_layout);
        contactContainerLayout = view.findViewById(R.id.recycler_contacts_container);
        contactShowAllText = view.findViewById(R.id.text_show_all_contacts);
        contactShowAllDivider = view.findViewById(R.id.view_show_all_contacts_divider);
    }

    /**
     * Requires getUiVariables to have run, since it writes to contactShowAllText and
     * contactContainerLayout.
     */
    private void setUiValues() {
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }
        //noinspection deprecation
        fixLoadingFrame(loadingProgressFrame);
        // The localized show-all label is looked up by the two keys, and its color follows the
        // actor's accent color.
        contactShowAllText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY, LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY));
        contactShowAllText.setTextColor(navigationActor.getAccentColor());
        contactContainerLayout.setNestedScrollingEnabled(false);
    }

    /**
     * Paired with setNavigationActorClosures; clearing the closure stops the actor from calling
     * back into this view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript is enabled so that the page can run the session injection in
        // onPageLoadingFinished and reach the interface added in setPageContent.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // Swallow move events so the web view itself does not scroll
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // A page may finish loading after the fragment has been detached, so it returns
                // before touching any views.
                if (!isAdded()) return;
                if (!pageLoadingError) {

                    // On success the actor's session JSON is passed to the loaded page. On error
                    // the failure is logged, and for error code -555 the client is installed
                    // again. The progress frame is hidden in both cases.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    if (pageErrorCode == -555) {
                        setWebViewClient();
                    }
                }
                loadingProgressFrame.setVisibility(View.GONE);
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // The spinner is shown only when there is a back history, that is for pages loaded
                // after the first one, because the first load already has the frame showing.
                if (webHtmlView.canGoBack()) {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                }
            }

            // URLs whose scheme UrlResolver registers, intent URLs and market URLs are each handed
            // to UrlResolver and return false. Any other URL returns true, and
            // ExtendedWebViewClient decides what that result means.
            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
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

    @Override
    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    /**
     * Runs each time the actor reports a load. Nothing is drawn until the catalog item exists.
     * getTitle and getDescription must be non-null, because isEmpty is called on them. An empty
     * title keeps the current toolbar title.
     */
    private void setPageContent() {
        final GeneralCatalogItem catalogItem = navigationActor.getGeneralCatalogItem();
        if (catalogItem == null) return;
        if (!catalogItem.getTitle().isEmpty()) {
            setToolbarTitle(catalogItem.getTitle());
        }
        if (!catalogItem.getDescription().isEmpty()) {
            webHtmlView.setVisibility(View.VISIBLE);
            htmlDivider.setVisibility(View.VISIBLE);
            // Exposes this fragment to page scripts under the name GeneralCatalogPageActorView
            // before the description HTML and configuration CSS are loaded.
            webHtmlView.addJavascriptInterface(this, "GeneralCatalogPageActorView");
            setWebViewContent(catalogItem.getDescription(), navigationActor.getConfigurationCss());
        }
        else {
            webHtmlView.setVisibility(View.GONE);
            htmlDivider.setVisibility(View.GONE);
            // With no description there is no page load to finish, so the progress frame is hidden
            // here instead of in onPageLoadingFinished.
            loadingProgressFrame.setVisibility(View.GONE);
        }

        final List<UserProfileItem> userProfiles = ((GeneralCatalogPageActor) navigationActor).getUserProfiles();
        if (userProfiles != null && userProfiles.size() > 0) {
            contactsRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
            contactsRecyclerAdapter.setItemsParentModel(navigationActor);
            contactContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            contactContainerLayout.setAdapter(contactsRecyclerAdapter);
            contactContainerLayout.addItemDecoration(new ContactsCatalogActorView.SimpleDividerContactsDecoration(getContext()));
            contactLayout.setVisibility(View.VISIBLE);

            // With more than three profiles only the first three are shown, plus a show-all
            // control. For example, with five profiles, rows 0 to 2 appear, and a click swaps in
            // all five and hides the control and its divider. With three or fewer, all are shown
            // and the control stays hidden.
            if (userProfiles.size() > 3) {
                contactsRecyclerAdapter.setChildItems(userProfiles.subList(0, 3));
                contactShowAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactsRecyclerAdapter.setChildItems(userProfiles);
                        contactShowAllText.setVisibility(View.GONE);
                        contactShowAllDivider.setVisibility(View.GONE);
                    }
                });
                contactShowAllText.setVisibility(View.VISIBLE);
                contactShowAllDivider.setVisibility(View.VISIBLE);
            }
            else {
                contactShowAllText.setVisibility(View.GONE);
                contactShowAllDivider.setVisibility(View.GONE);
                contactsRecyclerAdapter.setChildItems(userProfiles);
            }
        }
        else {
            contactLayout.setVisibility(View.GONE);
        }

        // Child items use the layout chosen by the parent item's children view type, and group
        // header rows use the title layout registered through addItemType.
        final List<GeneralCatalogItem> childItems = ((GeneralCatalogPageActor) navigationActor).getGeneralCatalogChildItems();
        if (childItems != null && childItems.size() > 0) {
            childRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogItem.class, catalogItem.getChildrenViewType().getLayoutId());
            childRecyclerAdapter.addItemType(GeneralCatalogActorView.TitleGeneralCatalogItem.class, R.layout.partial_general_catalog_title_item);
            childRecyclerAdapter.setItemsParentModel(navigationActor);
            childContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            childContainerLayout.setAdapter(childRecyclerAdapter);
            childContainerLayout.addItemDecoration(new GeneralCatalogActorView.SimpleDividerItemDecoration(getCurrentActivity()));
            List<GeneralCatalogActorView.GeneralCatalogRecyclerViewItem> groupedItems = groupChildItems(childItems);
            childRecyclerAdapter.setChildItems(groupedItems);
            childLayout.setVisibility(View.VISIBLE);
        }
        else {
            childLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the title so that getToolbarTitle returns it, then applies it to the toolbar.
     */
    public void setToolbarTitle(@Nonnull String title) {
        toolbarTitle = title;
        setToolbarTitle();
    }

    /**
     * Builds a flat list that puts a header row before an item whenever that item has a non-null
     * group title different from the previous item's. A null previous title counts as different.
     * Items with a null title never get a header. Only neighbors are compared, so a group that
     * reappears later gets a second header.
     */
    @Nonnull
    private List<GeneralCatalogActorView.GeneralCatalogRecyclerViewItem> groupChildItems(List<GeneralCatalogItem> childItems) {
        List<GeneralCatalogActorView.GeneralCatalogRecyclerViewItem> result = new LinkedList<>();
        for (int i = 0; i < childItems.size(); i++) {
            final GeneralCatalogItem childItem = childItems.get(i);
            String prevGroupTitle = null;
            if (i > 0) {
                final GeneralCatalogItem prevChildItem = childItems.get(i - 1);
                prevGroupTitle = prevChildItem.getGroupTitle();
            }

            //noinspection ConstantConditions
            if (prevGroupTitle != null && childItem.getGroupTitle() != null && !prevGroupTitle.equals(childItem.getGroupTitle()) || prevGroupTitle == null && childItem.getGroupTitle() != null) {
                // Each header is a new anonymous subclass whose instance initializer copies this
                // item's group title.
                GeneralCatalogActorView.TitleGeneralCatalogItem groupTitleItem = new GeneralCatalogActorView.TitleGeneralCatalogItem() {{setGroupTitle(childItem.getGroupTitle());}};
                result.add(groupTitleItem);
            }
            result.add(childItem);
        }
        return result;
    }
}
