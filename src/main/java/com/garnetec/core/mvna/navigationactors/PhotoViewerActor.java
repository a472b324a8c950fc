/*
 * Supplies a photo viewer with images from one of three sources: a parent catalog item and its
 * image children in a collection, a list of URLs, or backend file ids turned into image URIs. The
 * no-argument constructor leaves the choice to initParams, which reads the JSON params. The list
 * constructor fills the URLs directly. isFromUrls tells callers which source is in use. When it is
 * false, constructPhotoCatalogItems loads the parent and children on a background thread and hands
 * them to a closure. When it is true, getImageUrls holds the cleaned, validated URLs.
 * getStartIndex carries an optional starting position.
 */
package com.garnetec.core.mvna.navigationactors;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PhotoViewerActor extends BaseCatalogActor<PhotoCatalogItem> {

    private static final String TAG = PhotoViewerActor.class.getSimpleName();

    public static final String JSON_URLS_KEY = "urls";
    public static final String JSON_FILEIDS_KEY = "fileIds";
    public static final String JSON_START_INDEX_KEY = "startIndex";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";

    public static final String LOCALIZATION_DOWNOAD_TITLE_KEY = "Save";
    public static final String LOCALIZATION_OUT_OF_KEY = "of";
    public static final String LOCALIZATION_HEADER_TITLE_KEY = "HeaderTitle";

    /**
     * Null until a URL setter runs; each setter call replaces the whole list.
     */
    private List<String> imageUrls;
    /**
     * True for both the URL and the file-id sources, false only for the parent-item source.
     */
    private boolean isFromUrls = false;
    private Integer startIndex;
    private String parentItemId;
    private String schemaId;
    private String outOfText;

    public PhotoViewerActor() {
        super(PhotoCatalogItem.class);
    }

    public PhotoViewerActor(@Nonnull List<String> imageUrls) {
        super(PhotoCatalogItem.class);
        setImageUrlsAsList(imageUrls);
        isFromUrls = true;
    }

    @Override
    protected boolean initParams() {
        // The base result is ignored; success depends only on finding one of the sources below.
        super.initParams();
        boolean result = true;

        if (jsonDictionary.containsKey(JSON_START_INDEX_KEY)) {
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            setStartIndex(Integer.valueOf(jsonDictionary.get(JSON_START_INDEX_KEY)));
        }
        // we are watching an app item which has an imageFileId, we can iterate through all other items with the same parent
        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY) && jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            // The checks run in order, so params with both urls and fileIds use only urls, and
            // params with objectId and schemaId ignore both.
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
        } else if (jsonDictionary.containsKey(JSON_URLS_KEY)) {
            setImageUrlsAsString(jsonDictionary.get(JSON_URLS_KEY));
            isFromUrls = true;
        } else if (jsonDictionary.containsKey(JSON_FILEIDS_KEY)) {
            setImageFileIdsAsString(jsonDictionary.get(JSON_FILEIDS_KEY));
            isFromUrls = true;
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            result = false;
        }
        return result;
    }

    public void constructPhotoCatalogItems(final ExecuteWithParamOnViewClosure<List<PhotoCatalogItem>> closure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The parent, when found, goes first and is not URL-checked the way the children
                // are.
                List<PhotoCatalogItem> items = new ArrayList<>();

                PhotoCatalogItem parentItem = CollectionManager.getItem(PhotoCatalogItem.class, getSchemaId(), getObjectId());
                if (parentItem != null) {
                    items.add(parentItem);
                }

                Class<PhotoCatalogItem> itemClass = PhotoCatalogItem.class;
                String schemaId = getSchemaId();
                // With no object id, getObjectId gives the empty string, so this matches children
                // whose parentId is the empty string.
                OrderedQuery query = new WhereQuery()
                        .equals("parentId", getObjectId())
                        .exists("imageFileId")
                        .orderBy("orderIndex")
                        .thenByDescending("publishedAt");
                List<PhotoCatalogItem> childItems = CollectionManager.getItems(itemClass, schemaId, query);

                if ((childItems != null) && !childItems.isEmpty()) {
                    for (PhotoCatalogItem item : childItems) {
                        String url = item.getUrl();
                        // Children without a valid URL are dropped, so this list can be shorter
                        // than the count from PhotoCatalogItem's getItemChildCount.
                        if (url != null && !TextUtils.isEmpty(url)) {
                            if (URLUtil.isValidUrl(url)) {
                                items.add(item);
                            }
                        }
                    }
                }
                // execute is invoked from the background runnable, with an empty list when nothing
                // was found.
                closure.execute(items);
            }
        });
    }

    @Nonnull
    public String getObjectId() {
        // Null and empty both come back as the empty string.
        return TextUtils.isEmpty(parentItemId) ? "" : parentItemId;
    }

    public void setObjectId(@Nonnull String parentItemId) {
        this.parentItemId = parentItemId;
    }

    @Override
    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    @Override
    @Nonnull
    public String getSchemaId() {
        return TextUtils.isEmpty(schemaId) ? "" : schemaId;
    }

    @Nullable
    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Also used by the file-id path, so backend URIs go through the same quote stripping and
     * validation.
     */
    public void setImageUrlsAsList(@Nonnull List<String> imageUrls) {

        this.imageUrls = new ArrayList<>();

        for (String str : imageUrls) {

            String resultUrl = str;
            // A leading double quote drops the first and last characters, so a value wrapped in
            // quotes loses both; a trailing quote that is still left is removed by the next check.
            if (resultUrl.substring(0, 1).equals("\"")) {
                resultUrl = str.substring(1, str.length() - 1);
            }
            if (resultUrl.substring(resultUrl.length() - 1).equals("\"")) {
                resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
            }
            // Entries that URLUtil does not accept as URLs are left out without notice.
            if (URLUtil.isValidUrl(resultUrl)) {
                this.imageUrls.add(resultUrl);
            }
        }
    }

    public void setImageUrlsAsString(@Nonnull String imageUrls) {
        String[] resultArray = parseUrls(imageUrls);
        // A null result from parseUrls, that is empty input, leaves any earlier list in place.
        if (resultArray != null) {
            setImageUrlsAsList(Arrays.asList(resultArray));
        }
    }

    /**
     * Each id, without its quotes, becomes a backend image URI requested at 2000x2000 with uniform
     * stretch, and ids with no URI are skipped. Unlike setImageUrlsAsString, empty input still
     * sets an empty list.
     */
    private void setImageFileIdsAsString(@Nonnull String imageFileIds) {

        String[] idsArray = parseUrls(imageFileIds);

        final List<String> urlsList = new LinkedList<>();

        if (idsArray != null) {
            for (int i = 0; i < idsArray.length; ++i) {
                Uri uri = GarnetecServiceClient.getBackendImageUri(idsArray[i].replace("\"", ""), 2000, 2000, BackendImageStretch.uniform);
                if (uri != null) {
                    urlsList.add(uri.toString());
                }
            }
        }
        setImageUrlsAsList(urlsList);
    }

    /**
     * Splits a bracketed comma list without trimming, e.g. ["a","b"] gives "a" and "b" with their
     * quotes kept. Returns null for empty input and no entries for an empty list, [].
     */
    @Nullable
    private String[] parseUrls(@Nonnull String urlsAsString) {

        String resultString = urlsAsString;

        if (!TextUtils.isEmpty(resultString)) {
            // A leading bracket strips the first and last characters, on the assumption that the
            // last one is the closing bracket.
            if (resultString.substring(0, 1).equals("[")) {
                resultString = resultString.substring(1, resultString.length() - 1);
            }
            if (resultString.isEmpty()) {
                return new String[0];
            }
            // A bracket still left at the end is then removed, e.g. [a]] becomes a.
            if (resultString.substring(resultString.length() - 1, resultString.length()).equals("]")) {
                resultString = resultString.substring(0, resultString.length() - 1);
            }
        } else {
            return null;
        }

        String[] resultArray;
        if (resultString.contains(",")) {
            // String.split drops trailing empty pieces, so a,b, gives two entries.
            resultArray = resultString.split(",");
        } else {
            resultArray = new String[]{resultString};
        }
        return resultArray;
    }

    public boolean getIsFromUrls() {
        return this.isFromUrls;
    }

    @Nullable
    public Integer getStartIndex() {
        // Null unless startIndex was in the params.
        return startIndex;
    }

    private void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

}
