/*
 * Shows a swipeable photo gallery fed either by a plain list of image URLs from the navigation
 * actor or by photo catalog items that the actor loads and hands back through a closure.
 * onCreateView finds the views, picks dialog or embedded mode from whether a dialog exists, sets
 * up the toolbar and starts the gallery. In embedded mode the view installs its own toolbar as the
 * activity action bar and gives it back to the current toolbar when hidden, made invisible or
 * destroyed. The gallery's selection listener keeps the pager title, footer text and selectedUrl
 * in step, and the Save menu item downloads whatever selectedUrl holds.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.garnetec.core.R;
import com.garnetec.core.controls.GarnetecImageGallery;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.DownloadUtils;
import com.garnetec.core.utilities.ToolbarUtils;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/*
    PhotoViewerActorView

    Represents data received by PhotoViewerActor
 */
public class PhotoViewerActorView extends BaseCatalogActorView<PhotoCatalogItem, PhotoViewerActor> {
    /**
     * Longest side in pixels requested from the backend for each catalog image shown in the
     * gallery; Save uses a separate download URL that does not carry this limit.
     */
    public static final int MAX_IMAGE_SIZE = 2000;

    private GarnetecImageGallery imageGallery;
    private TextView imageTitle;
    private TextView imageSubtitle;
    private TextView pagerTitle;
    private View footer;
    private View progressBar;

    /**
     * First catalog item with a showable URL. It stays null in URL mode and until the load closure
     * runs, and the lifecycle hooks test it to decide whether the open-screen event must be
     * deferred.
     */
    private PhotoCatalogItem firstItem;
    /**
     * Updated only when the footer shows an item with a non-empty title, so an untitled item keeps
     * the previous title; never set in URL mode.
     */
    private String screenTitle;
    /**
     * URL fetched by Save. In URL mode it is the shown image URL itself; in catalog mode it is the
     * backend download URL or the item's own URL.
     */
    private String selectedUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photo_viewer_actor, container, false);
        getUiVariables(view);
        // The progress bar stays up until the gallery receives URLs, in initGallery for URL mode
        // or in the load closure for catalog mode.
        progressBar.setVisibility(View.VISIBLE);

        // Dialog mode must be known before setToolbar and initGallery, since both branch on it.
        setIsDialogMode(getDialog() != null);
        setToolbar();
        setToolbarTitle();
        initGallery();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so internalToolbar is already set up here.
        internalToolbar.setBackgroundColor(getResources().getColor(R.color.pva_text_background_color));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // In dialog mode the menu lives on the fragment's own toolbar. It is cleared first so
        // repeated calls do not stack copies of the download item, and its clicks are routed by
        // hand to onOptionsItemSelected. Otherwise the item goes into the activity's options menu.
        Menu currentMenu;
		if (isDialogMode()) {
		    if (internalToolbar.getMenu() != null)
                internalToolbar.getMenu().clear();

			internalToolbar.inflateMenu(R.menu.menu_pva_download);
		    internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
            currentMenu = internalToolbar.getMenu();
			ToolbarUtils.setToolbarForegroundColor(internalToolbar, navigationActor.getPanelForegroundColor(), getCurrentActivity());
        }
		else {
			inflater.inflate(R.menu.menu_pva_download, menu);
            currentMenu = menu;
		}

        // The first entry of the chosen menu is treated as the download item and gets the
        // localized Save title.
        MenuItem downloadItem = currentMenu.getItem(0);
        if (downloadItem != null)
            downloadItem.setTitle(navigationActor.getActorLocalizedString("Save"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Download proceeds only with a non-empty selectedUrl; otherwise the click falls through
        // to super. guessFileName builds a file name from the URL, using image/jpeg as the type
        // hint.
        if (id == R.id.menu_pva_download && selectedUrl != null && !selectedUrl.isEmpty()) {
            String fileName = URLUtil.guessFileName(selectedUrl, null, "image/jpeg");
            DownloadUtils.download(getCurrentActivity(), selectedUrl, fileName);
            return true;
        }
        // In dialog mode the home button closes the dialog; super is still called afterwards.
        if (id == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The change flag is raised before the status bar is painted black for the viewer.
        ToolbarUtils.setIsStatusBarColorChanged(true);
        setStatusBarColor(Color.BLACK);

        // firstItem is set only by the catalog load closure. Until that runs, the open-screen
        // event is deferred through a flag that the closure checks and clears. URL mode has no
        // such closure, so the event is sent at once.
        if (firstItem != null || navigationActor.getIsFromUrls())
            analyticsSendOpenScreen();
        else
            setSendOpenScreenAfterLoad(true);
    }

    @Override
    public void onPause() {
        // A dialog restores the saved status bar color, while the embedded view resets it through
        // the no-argument setStatusBarColor.
        if (isDialogMode())
            restoreStatusBarColor();
		else {
			ToolbarUtils.setIsStatusBarColorChanged(true);
			setStatusBarColor();
		}

        super.onPause();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Mirrors onResume for show and hide of the fragment: hiding hands the action bar back,
        // showing reinstalls this toolbar, paints the status bar black and sends or defers the
        // open-screen event.
        super.onHiddenChanged(hidden);

        if (hidden)
            restoreCurrentToolbar();
        else {
            setToolbar();
            ToolbarUtils.setIsStatusBarColorChanged(true);
            setStatusBarColor(Color.BLACK);

            if (firstItem != null || navigationActor.getIsFromUrls())
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Same handling as onHiddenChanged, for when the fragment's visibility hint changes.
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser)
            restoreCurrentToolbar();
        else {
            setToolbar();
            ToolbarUtils.setIsStatusBarColorChanged(true);
            setStatusBarColor(Color.BLACK);

            if (firstItem != null || navigationActor.getIsFromUrls())
                analyticsSendOpenScreen();
            else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the action bar back on destroy so the activity is not left holding this view's
        // toolbar.
        restoreCurrentToolbar();
    }

    //region Screen title
    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to "-" when no titled item has been shown yet.
        return screenTitle == null || screenTitle.isEmpty() ? "-" : screenTitle;
    }
    //endregion

    //region Toolbar
    @Override
    protected void setToolbar() {
        if(internalToolbar != null) {
            internalToolbar.setVisibility(View.VISIBLE);

            // Long press copies the deeplink; returning false leaves the event unconsumed.
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyDeeplink(navigationActor);
                    return false;
                }
            });

			// A dialog gets a close icon that dismisses it. Embedded, the activity's current
			// toolbar is hidden and this one becomes the action bar, the drawer indicator is
			// turned off and a drawer toggle reset is flagged for later.
			if (isDialogMode()) {
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            else {
				if (getCurrentInternalToolbar() != null)
                    getCurrentInternalToolbar().setVisibility(View.GONE);
				
                setActivityActionBar(internalToolbar);

                if(ToolbarUtils.getDrawerToggle() != null) {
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
     * Undoes the embedded branch of setToolbar: the current toolbar becomes the action bar again,
     * is shown and recolored, the status bar is reset and flags ask for the drawer toggle and
     * toolbar shadow to be restored. Dialog mode never replaced the action bar, so it returns at
     * once.
     */
    private void restoreCurrentToolbar() {
        if (isDialogMode())
            return;

        Toolbar currentToolbar = getCurrentInternalToolbar();
        if (currentToolbar != null) {
            setActivityActionBar(currentToolbar);

            currentToolbar.setVisibility(View.VISIBLE);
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
    }
    //endregion

    //region UI Variables
    @Override
    protected void getUiVariables(@Nonnull View target) {
        // Each view is looked up by id in the inflated fragment layout; the later lifecycle and
        // data code uses these fields without null checks, except for pagerTitle.
        super.getUiVariables(target);
        imageGallery = (GarnetecImageGallery) target.findViewById(R.id.large_image_gallery_photo_viewer);
        imageTitle = (TextView) target.findViewById(R.id.text_photo_viewer_img_title);
        imageSubtitle = (TextView) target.findViewById(R.id.text_photo_viewer_img_subtitle);
        pagerTitle = (TextView) target.findViewById(R.id.text_photo_viewer_pager_title);
        footer = target.findViewById(R.id.linear_photo_viewer_footer);
        progressBar = target.findViewById(R.id.progress_photo_viewer);
    }
    //endregion

    //region Data
    private void initGallery() {
        // URL mode fills the gallery at once. The pager title reads the position, the localized
        // HeaderTitle string and the count; with three URLs it starts at 1 and the count is 3, and
        // selecting index 2 shows 3.
        if (navigationActor.getIsFromUrls()) {
            // In dialog mode the footer is hidden, since URL mode has no title or subtitle to
            // show; embedded shows toolbar, pager title and footer.
            if (isDialogMode())
                footer.setVisibility(View.GONE);
            else {
                internalToolbar.setVisibility(View.VISIBLE);
                pagerTitle.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            }

            final List<String> urls = navigationActor.getImageUrls();
            if (urls != null && !urls.isEmpty()) {
                imageGallery.setData(urls, R.drawable.pva_placeholder, R.drawable.pca_item_progress, R.drawable.pva_placeholder, true, R.drawable.ic_refresh_white_36dp, ScalingUtils.ScaleType.CENTER);
                progressBar.setVisibility(View.GONE);

                if (pagerTitle != null) {
                    String pagerTitleText = String.format("%s %s %s", 1, navigationActor.getClassLocalizedString(PhotoViewerActor.class, "HeaderTitle", "of"), urls.size());
                    pagerTitle.setText(pagerTitleText);
                    setSelectedUrl(navigationActor.getImageUrls().get(0));
                }

                imageGallery.setOnImageSelectedListener(new GarnetecImageGallery.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int oldItem, int newItem) {
                        if (pagerTitle != null) {
                            String pagerTitleText = String.format("%s %s %s", newItem + 1, navigationActor.getClassLocalizedString(PhotoViewerActor.class, "HeaderTitle", "of"), urls.size());
                            pagerTitle.setText(pagerTitleText);
                            setSelectedUrl(navigationActor.getImageUrls().get(newItem));
                        }
                    }
                });

                // The start index is applied only after the data and the selection listener are in
                // place.
                if (navigationActor.getStartIndex() != null)
                    imageGallery.setCurrentItem(navigationActor.getStartIndex());
            }
        }
        else
            navigationActor.constructPhotoCatalogItems(onPhotoCatalogItemsLoadedClosure);

        // A tap toggles the toolbar, pager title and footer together, using the toolbar's
        // visibility as the state. In dialog URL mode the footer starts hidden, so the first tap
        // hides the toolbar and the second shows all three.
        imageGallery.setOnItemClickListener(new GarnetecImageGallery.OnItemClickListener() {
            @Override
            public void onItemClick(int item) {
                if (internalToolbar.getVisibility() == View.GONE) {
                    internalToolbar.setVisibility(View.VISIBLE);
                    pagerTitle.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                }
                else {
                    internalToolbar.setVisibility(View.GONE);
                    pagerTitle.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Empty title or subtitle hides its text view instead of showing a blank line.
     */
    private void setFooter(PhotoCatalogItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            imageTitle.setText(item.getTitle());
            screenTitle = item.getTitle();
            imageTitle.setVisibility(View.VISIBLE);
        } else
            imageTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            imageSubtitle.setText(item.getSubtitle());
            imageSubtitle.setVisibility(View.VISIBLE);
        } else
            imageSubtitle.setVisibility(View.GONE);
    }

    /**
     * A file id wins over a plain URL. A backend URI is requested at MAX_IMAGE_SIZE by
     * MAX_IMAGE_SIZE with uniform stretch, and a null URI is skipped. Items with neither are
     * dropped, so the list can be shorter than the input.
     */
    private List<String> getImgURLs(List<PhotoCatalogItem> items) {
        List<String> imgUrls = new ArrayList<>();
        Uri uri;
        for (PhotoCatalogItem item: items) {
            if (item.getImageFileId() != null) {
                uri = GarnetecServiceClient.getBackendImageUri(item.getImageFileId(), MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, BackendImageStretch.uniform);
                if (uri != null)
                    imgUrls.add(uri.toString());
            }
            else if (item.getUrl() != null)
                imgUrls.add(item.getUrl());
        }

        return imgUrls;
    }

    private String getDownloadUrl(PhotoCatalogItem item) {
        // Items with a file id download through the backend URL named after the title; others use
        // their own URL, which may be null.
        return item.getImageFileId() != null ? GarnetecServiceClient.getBackendImageDownloadUrl(item.getImageFileId(), item.getTitle()) : item.getUrl();
    }
    //endregion

    //region Closures
    private ExecuteWithParamOnViewClosure<List<PhotoCatalogItem>> onPhotoCatalogItemsLoadedClosure = new ExecuteWithParamOnViewClosure<List<PhotoCatalogItem>>() {
        @Override
        public void execute(@Nonnull final List<PhotoCatalogItem> photoCatalogItems) {

            // Every view update is posted to the UI thread, since the closure is called from the
            // loading code.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Items are filtered one by one with the same rule as getImgURLs, so gallery
                    // positions match shownItems indices. For items A with a file id, B with
                    // neither, and C with a URL, the gallery holds A and C, and selection 1 maps
                    // to C.
                    final List<PhotoCatalogItem> shownItems = new ArrayList<>();
                    for (PhotoCatalogItem shown : photoCatalogItems)
                        if (!getImgURLs(Collections.singletonList(shown)).isEmpty())
                            shownItems.add(shown);

                    // With no item to show nothing changes and the progress bar stays visible.
                    if (!shownItems.isEmpty()) {
                        imageGallery.setData(getImgURLs(shownItems), R.drawable.pva_placeholder, R.drawable.pca_item_progress, R.drawable.pva_placeholder, true, R.drawable.ic_refresh_white_36dp, ScalingUtils.ScaleType.CENTER);
                        progressBar.setVisibility(View.GONE);
                        // firstItem is set before the deferred check, so later resumes send the
                        // event directly instead of deferring it.
                        firstItem = shownItems.get(0);
                        setFooter(firstItem);

                        // Sends the open-screen event a lifecycle hook postponed because no item
                        // was loaded yet, and clears the flag so it is sent once.
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }

                        if (pagerTitle != null) {
                            // The count is shownItems.size(), not the loaded count; with one of
                            // three items dropped it reads 1, the HeaderTitle string, 2.
                            String pagerTitleText = String.format("%s %s %s", 1, navigationActor.getClassLocalizedString(PhotoViewerActor.class, "HeaderTitle", "of"), shownItems.size());
                            pagerTitle.setText(pagerTitleText);
                        }

                        // The download URL is built separately from the gallery URL. The gallery
                        // shows the image capped at MAX_IMAGE_SIZE, while Save fetches the backend
                        // download URL named after the item title, or the item's own URL when it
                        // has no file id.
                        setSelectedUrl(getDownloadUrl(firstItem));

                        imageGallery.setOnImageSelectedListener(new GarnetecImageGallery.OnSelectionChangedListener() {
                            @Override
                            public void onSelectionChanged(int oldItem, int newItem) {
                                // newItem indexes shownItems, which lines up with the gallery
                                // because both come from the same filtered list.
                                PhotoCatalogItem item = shownItems.get(newItem);
                                setSelectedUrl(getDownloadUrl(item));
                                setFooter(item);

                                if (pagerTitle != null) {
                                    String pagerTitleText = String.format("%s %s %s", newItem + 1, navigationActor.getClassLocalizedString(PhotoViewerActor.class, "HeaderTitle", "of"), shownItems.size());
                                    pagerTitle.setText(pagerTitleText);
                                }
                            }
                        });

                        if (navigationActor.getStartIndex() != null)
                            imageGallery.setCurrentItem(navigationActor.getStartIndex());
                    }
                }
            });
        }
    };
    //endregion

    public void setSelectedUrl(String selectedUrl) {
        // Public, so code outside this view can also change what Save downloads.
        this.selectedUrl = selectedUrl;
    }
}
