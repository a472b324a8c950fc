/*
 * Runs a news list screen on top of the generic catalog base. initParams reads an optional banner
 * collection id and sets up its sort order. setWhereCondition builds the item filter: a text
 * search over title, subtitle and description when a search string is set, always combined with
 * the groups filter. When given loaded items, preprocessLoadedItems prefetches their images to
 * disk and preloads ratings, comment counts and view info for their ids. On a fresh load with a
 * banner id set, loadItems raises a flag so that preprocessLoadedItems also fetches banners, which
 * getNewsBannerTuple then exposes.
 */
package com.garnetec.core.mvna.navigationactors;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsCatalogActor extends BaseCatalogActor<NewsCatalogItem> implements NewItemReturner {
    public static final String JSON_BANNER_SCHEMA_ID_KEY = "bannersSchemaId";
    /**
     * Each object maps one field name to the boolean passed to FieldOrder; setBannerOrder turns
     * this string into bannerOrder entries in the same order.
     */
    private static final String BANNER_DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"createdAt\":false}]";
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";
    private static final String TAG = NewsCatalogActor.class.getSimpleName();

    public NewsBannerTuple getNewsBannerTuple() {
        return newsBannerTuple;
    }

    private boolean preprocessLoadBanners;
    private NewsBannerTuple newsBannerTuple;
    private String bannerSchemaId;

    /**
     * Filled only by setBannerOrder when a banner schema id is configured; otherwise it stays
     * empty and banners are queried without ordering entries.
     */
    private ArrayList<FieldOrder> bannerOrder = new ArrayList<>();

    /**
     * Boxed so that null means not yet checked; isRatingEnabled fills it once and reuses it
     * afterwards.
     */
    private Boolean ratingEnabled;
    private boolean ignoreBannersCache = false;

    public NewsCatalogActor() {
        super(NewsCatalogItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base result is returned unchanged, so a failure while reading the banner settings is
        // only logged and never fails initialization.
        boolean isParamsInit = super.initParams();

        if(jsonDictionary.containsKey(JSON_BANNER_SCHEMA_ID_KEY)) {
            try {
                setBannerSchemaId(jsonDictionary.get(JSON_BANNER_SCHEMA_ID_KEY));
                setBannerOrder(BANNER_DEFAULT_ORDER);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return isParamsInit;
    }

    @Override
    public synchronized void loadItems(boolean clearOldItems, boolean ignoreCache) {
        // Banners are fetched only for a non-empty banner schema id and a fresh load:
        // clearOldItems is true, or the load count is null or 0. For example, with a banner id
        // set, clearOldItems false and a load count of 2, the flag is false and the current
        // banners stay.
        setPreprocessLoadBanners(getBannerSchemaId() != null && !getBannerSchemaId().isEmpty()
                && (clearOldItems || getLoadItemsCount() == null || getLoadItemsCount() == 0));
        // Stored because loadBanners runs later, from preprocessLoadedItems, without access to
        // this parameter; banners thus follow the same cache setting as the items.
        setIgnoreBannersCache(ignoreCache);
        super.loadItems(clearOldItems, ignoreCache);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery where) {
        // The groups filter is repeated after each like, so each of the three text alternatives
        // carries it and a search cannot bypass the group restriction.
        if (this.getSearchString() != null && !this.getSearchString().isEmpty()) {
            where = where
                    .like(NewsCatalogItem.TITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(NewsCatalogItem.SUBTITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(NewsCatalogItem.DESCRIPTION_FIELD, getSearchString())
                    .and(getGroupsFilterCondition());
        } else {
            where = where
                    .and(getGroupsFilterCondition());
        }
        return where;
    }

    @Override
    public List<NewsCatalogItem> preprocessLoadedItems(List<NewsCatalogItem> dbItems) {
        List<String> preloadItemsIds = new LinkedList<>();

        // The display width in pixels from the current activity is the width requested for each
        // prefetched image URI.
        WindowManager wm = (WindowManager) GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        for (NewsCatalogItem item : dbItems) {
            item.getTagTitles();
            // Ids are deduplicated so each id is sent only once to the rating, comment and view
            // preloads, even if the list repeats an item.
            if (!preloadItemsIds.contains(item.getId())) {
                preloadItemsIds.add(item.getId());
            }
            if (item.getImageFileId() != null && !item.getImageFileId().isEmpty()) {
                Uri itemImageUri = GarnetecServiceClient.getBackendImageUri(item.getImageFileId(), metrics.widthPixels, null);
                if (itemImageUri != null) {
                    ImageRequest imageRequest = ImageRequest.fromUri(itemImageUri);
                    // Prefetching goes only to the disk cache, with a null caller context; items
                    // without an image file id or with no resolvable URI are skipped.
                    Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
                }
            }
        }

        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), preloadItemsIds.toArray(new String[preloadItemsIds.size()]));
        }
        // Comments are checked for the collection as a whole (null item), so the count preload
        // runs for all ids or none.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), preloadItemsIds.toArray(new String[preloadItemsIds.size()]));
        }
        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), preloadItemsIds.toArray(new String[preloadItemsIds.size()]));
        ObjectViewsBadgesManager.getInstance().removeBadgesCount(getSchemaId());
        // Cleared only after every preload has received its own array copy of the ids.
        preloadItemsIds.clear(); //After loading ratings, comments etc
        if (isPreprocessLoadBanners()) {
            // Runs on the same thread after the item preloads and replaces newsBannerTuple with
            // the fresh result.
            loadBanners();
        }
        return dbItems;
    }

    /**
     * Opens the banner's deep link on a background thread; an empty link does nothing.
     */
    public void navigateToBanner(final NewsBannerItem bannerItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!bannerItem.getDeepLink().isEmpty()) {
                    UrlResolver.openUrl(bannerItem.getDeepLink());
                }
            }
        });
    }

    private void loadBanners() {
        Class<NewsBannerItem> cls = NewsBannerItem.class;

        // Banners use only the groups filter, not the search string, so searching never hides
        // them.
        WhereQuery where = new WhereQuery().and(getGroupsFilterCondition());
        OrderedQuery orderedQuery = setOrderByCondition(where, getBannerOrder());

        List<NewsBannerItem> bannerItems = CollectionManager.getItems(cls, getBannerSchemaId(), orderedQuery, isIgnoreBannersCache());
        setNewsBannerTuple(new NewsBannerTuple(bannerItems));
    }

    public boolean isRatingEnabled() {
        // Cached after the first check, so later changes to the collection's rating settings are
        // not seen by this actor.
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    private void setBannerSchemaId(String bannerSchemaId) {
        this.bannerSchemaId = bannerSchemaId;
    }

    public String getBannerSchemaId() {
        return bannerSchemaId;
    }

    private void setPreprocessLoadBanners(boolean preprocessLoadBanners) {
        this.preprocessLoadBanners = preprocessLoadBanners;
    }

    private boolean isPreprocessLoadBanners() {
        return preprocessLoadBanners;
    }

    /**
     * Parses a JSON array of single-key objects, reading only the first key of each. The value is
     * parsed with Boolean.parseBoolean, so only "true" in any case gives true; for example
     * {"createdAt":false} becomes FieldOrder("createdAt", false). Entries are appended to
     * bannerOrder, not replacing earlier ones.
     */
    private void setBannerOrder(String order) {
        Type collectionType = new TypeToken<List<JsonObject>>() {
        }.getType();
        List<JsonObject> jsonOrderList = new Gson().fromJson(order, collectionType);
        for (JsonObject jsonOrder : jsonOrderList) {
            Map.Entry<String, JsonElement> entry = jsonOrder.entrySet().iterator().next();
            Boolean orderBy = Boolean.parseBoolean(entry.getValue().getAsString());
            FieldOrder fieldOrder = new FieldOrder(entry.getKey(), orderBy);
            bannerOrder.add(fieldOrder);
        }
    }

    @Nonnull
    private ArrayList<BaseCatalogActor.FieldOrder> getBannerOrder() {
        return this.bannerOrder;
    }

    /**
     * Wraps the banner list produced by the latest loadBanners call; null until banners have been
     * loaded once.
     */
    public class NewsBannerTuple {
        public List<NewsBannerItem> getBannerItems() {
            return bannerItems;
        }

        private void setBannerItems(List<NewsBannerItem> bannerItems) {
            this.bannerItems = bannerItems;
        }

        private List<NewsBannerItem> bannerItems;

        public NewsBannerTuple(List<NewsBannerItem> bannerItems) {
            setBannerItems(bannerItems);
        }
    }

    private void setNewsBannerTuple(NewsBannerTuple newsBannerTuple) {
        this.newsBannerTuple = newsBannerTuple;
    }

    private void setIgnoreBannersCache(boolean ignoreBannersCache) {
        this.ignoreBannersCache = ignoreBannersCache;
    }

    private boolean isIgnoreBannersCache() {
        return ignoreBannersCache;
    }

    @Nullable
    @Override
    public NewsCatalogItem getNewItem() {
        // Returns null when there is no ordered query or the update info list is null or empty.
        // Otherwise it builds a stub item holding only the collection name and the id of the first
        // update info entry.
        OrderedQuery orderedQuery = getOrderedQuery();
        if (orderedQuery != null) {
            List<UpdateInfo> updateInfoList = CollectionManager.getItemsUpdateInfo(getSchemaId(), orderedQuery);
            if (updateInfoList != null && updateInfoList.size() > 0) {
                NewsCatalogItem newItem = new NewsCatalogItem();
                newItem.setCollectionName(getSchemaId());
                newItem.setId(updateInfoList.get(0).getId());
                return newItem;
            }
        }
        return null;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
