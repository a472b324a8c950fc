/*
 * Lists the top-level catalog items of a schema as tiles, each with a preview of its children, and
 * switches to a group-filtered text search over title, subtitle and description when a search
 * string is set. Loading, filtering and ordering come from BaseCatalogActor; this class narrows
 * the non-search query to items without a parentId and fixes the order and paging settings in
 * initParams. loadSecondLevelItems fetches the children of all tiles in parallel, waiting on a
 * shared monitor, and records both the queries and each child's updatedAt.
 * isActorCollectionDataChanged replays those queries to detect changes in children, and loadItems
 * with reload clears them. Tapping a tile opens its deeplink or a GeneralCatalogPageActor.
 */
package com.garnetec.core.mvna.navigationactors;

import android.databinding.ObservableField;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GeneralCatalogTilesActor extends BaseCatalogActor<GeneralCatalogItem> implements BaseCatalogNavigation<GeneralCatalogItem>
{
    public static final String LOCALIZATION_ALL_KEY = "All";
    public static final String LOCALIZATION_SHOW_ALL_KEY = "ShowAll";
    private static final String TAG = GeneralCatalogTilesActor.class.getSimpleName();

    private static final String JSON_IS_SLIDER_ENABLED_KEY = "isSliderEnabled";
    private static final String JSON_BACKGROUND_IMAGE_KEY = "backgroundImageFileId";
    private static final String JSON_TEXT_COLOR_KEY = "textColor";
    private static final String JSON_HEADER_KEY = "header";

    /**
     * Preview limit per tile. loadSecondLevelItems asks for one more, so a tile that returns 21
     * items has more than 20 children.
     */
    public static final int MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT = 20;

    /**
     * Stays enabled unless the parameters set isSliderEnabled to something other than true.
     */
    private boolean sliderEnabled = true;
    private Header header;
    private String backgroundImageFileId;
    private String textColorForBackgroundImage;

    /**
     * Observable, so bound views update when setTextColor changes the value.
     */
    private ObservableField<Integer> textColor = new ObservableField<>();

    /**
     * contains items second level items info. Key - itemId, Value - itemUpdatedAt
     */
    private Map<String, String> loadedSecondLevelItemsInfo = new HashMap<>();

    /**
     * Queries from the latest loadSecondLevelItems call. The list is cleared at the start of each
     * call and replayed by isActorCollectionDataChanged.
     */
    private LinkedList<OrderedQuery> loadSecondLevelQueries = new LinkedList<>();

    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";

    /**
     * Receives an empty string on a back press, and its result is what onBackPressed returns.
     */
    private ExecuteWithParamReturnOnViewClosure<Boolean, Object> onSearchModeBackPressedClosure;

    public GeneralCatalogTilesActor()
    {
        super(GeneralCatalogItem.class);
    }

    @Override
    protected boolean initParams()
    {
        // The base result is returned unchanged. Each optional key below is parsed in its own try
        // block, so one bad value does not stop the others from being read.
        boolean isInit = super.initParams();
        if (jsonDictionary.containsKey(JSON_IS_SLIDER_ENABLED_KEY))
        {
            try
            {
                setSliderEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_SLIDER_ENABLED_KEY)));
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_BACKGROUND_IMAGE_KEY))
        {
            try
            {
                setBackgroundImageFileId(jsonDictionary.get(JSON_BACKGROUND_IMAGE_KEY));
            }
            catch(Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_TEXT_COLOR_KEY))
        {
            try
            {
                setTextColorForBackgroundImage(jsonDictionary.get(JSON_TEXT_COLOR_KEY));
            }
            catch(Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_HEADER_KEY))
        {
            try
            {
                Gson gson = new Gson();
                // Header fields are filled from matching JSON names; height keeps its initial 110
                // when the JSON has none.
                Header headerItem = gson.fromJson(jsonDictionary.get(JSON_HEADER_KEY), new TypeToken<Header>(){}.getType());
                setHeader(headerItem);
            }
            catch(Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        // These settings are fixed for tiles regardless of the parameters: default order, no tag
        // filter, all items rather than only favorites, no infinite scroll and pull to refresh on.
        setOrder(DEFAULT_ORDER);
        setFilteredTags(null);
        setFavoritesOnly(false);
        setIsInfinityScrollEnabled(false);
        setPullToRefreshEnabled(true);
        return isInit;
    }

    @Override
    protected boolean isActorCollectionDataChanged()
    {
        // The children are checked only when the base class finds no change in the top-level list.
        boolean isChanged = super.isActorCollectionDataChanged();

        if(!isChanged){
            // Skipped before any children have been recorded and while a load is running.
            if (loadedSecondLevelItemsInfo.size() > 0 && !isLoadingData())
            {
                // A copy of the stored queries is sent, so later changes to the live list do not
                // affect this batch call.
                List<UpdateInfo> secondLevelItemsInfo = CollectionManager.getBatchItemsUpdateInfo(getSchemaId(), new LinkedList<>(loadSecondLevelQueries));
                if (secondLevelItemsInfo != null && secondLevelItemsInfo.size() > 0)
                {
                    // A count mismatch reports a change without comparing timestamps; for example,
                    // 5 recorded children against 6 returned.
                    if (secondLevelItemsInfo.size() != loadedSecondLevelItemsInfo.size())
                    {
                        return true;
                    }

                    for (UpdateInfo updateInfo : secondLevelItemsInfo)
                    {
                        // Entries lacking an id or a timestamp are skipped. Otherwise an unknown
                        // id, or a known id whose updatedAt differs from the recorded value,
                        // counts as a change.
                        if (updateInfo.getId() != null && updateInfo.getUpdatedAt() != null &&
                                (!loadedSecondLevelItemsInfo.containsKey(updateInfo.getId()) || !loadedSecondLevelItemsInfo.get(updateInfo.getId()).equals(updateInfo.getUpdatedAt())))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return isChanged;
    }

    @Override
    public synchronized void loadItems(boolean reload, boolean enableCache)
    {
        if(reload)
        {
            // A reload forgets the recorded children and their queries, so change detection starts
            // again from the next loadSecondLevelItems call.
            loadedSecondLevelItemsInfo.clear();
            loadSecondLevelQueries.clear();
        }

        super.loadItems(reload, enableCache);
    }

    /**
     * set WhereQuery filter conditions for collection loading
     * override BaseCatalogActor.setFilterCondition(WhereQuery globalCondition)
     */
    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery globalCondition)
    {
        // With a search string the base filter is used, so search results are not limited to
        // top-level items.
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            return super.setFilterCondition(globalCondition);
        }

        WhereQuery currentLevelWhereQuery = new WhereQuery();
        // Outside search only root items, those without a parentId, are listed, combined with the
        // base field filters.
        currentLevelWhereQuery.notExists("parentId");
        getFieldFilterCondition(currentLevelWhereQuery);
        return globalCondition.setGlobalCondition(currentLevelWhereQuery);
    }

    /**
     * set WhereQuery condition for collection loading
     * override setWhereCondition(WhereQuery whereCondition)
     */
    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereCondition)
    {
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            // The group condition follows each like, so each of the three alternatives carries the
            // group restriction.
            return whereCondition
                    .like(GeneralCatalogItem.TITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(GeneralCatalogItem.SUBTITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(GeneralCatalogItem.DESCRIPTION_FIELD, getSearchString())
                    .and(getGroupsFilterCondition());
        }
        // Without a search string only the group restriction is added.
        return whereCondition.and(getGroupsFilterCondition());
    }

    @Override
    public boolean onBackPressed()
    {
        if (onSearchModeBackPressedClosure != null)
        {
            // With no closure set, the method returns false.
            return onSearchModeBackPressedClosure.execute("");
        }
        return false;
    }

    /**
     * implements <code>BaseCatalogNavigation.navigate(NavigationController, GeneralCatalogItem)</code>
     *
     * @param navigationController -  the controller to navigate through
     * @param generalCatalogItem   -  generalCatalog item
     */
    @Override
    public void navigate(NavigationController navigationController, GeneralCatalogItem generalCatalogItem)
    {
        // Taps from the interface always honor the item's deeplink.
        navigate(navigationController, generalCatalogItem, false);
    }

    public void navigate(NavigationController navigationController, GeneralCatalogItem generalCatalogItem, boolean skipUrlOpening)
    {
        // The keyboard is closed before either kind of navigation.
        if(getCloseKeyboardClosure() != null)
        {
            getCloseKeyboardClosure().execute();
        }

        // skipUrlOpening forces an in-app page even for items that have a deeplink.
        if (skipUrlOpening || generalCatalogItem.getDeeplink() == null || generalCatalogItem.getDeeplink().isEmpty())
        {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("objectId", generalCatalogItem.getId());
            configurationParamsJson.addProperty("schemaId", generalCatalogItem.getCollectionName());
            // The child page always gets DEFAULT_ORDER, not the order this actor holds.
            configurationParamsJson.addProperty("order", DEFAULT_ORDER);

            navigationController.navigateTo(NavigationActorUtils.getNavigationActor(new ActorConfiguration()
            {{
                setName(GeneralCatalogPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }}));
        }
        else
        {
            UrlResolver.openUrl(generalCatalogItem.getDeeplink());
        }
    }

    /**
     * sets Order conditions by order array
     * override BaseCatalogActor.setOrderByCondition(WhereQuery whereCondition)
     *
     * @param whereCondition - where conditions query
     * @return orderedCondition - orderedQuery
     */
    @Override
    @Nonnull
    public OrderedQuery setOrderByCondition(WhereQuery whereCondition)
    {
        OrderedQuery orderedCondition = new OrderedQuery(whereCondition);
        // The order comes from the base class through getOrder. The first FieldOrder becomes the
        // primary sort key and each later one breaks ties.
        for (FieldOrder fieldOrder : getOrder())
        {
            if (fieldOrder.getAscending())
            {
                orderedCondition = orderedCondition.thenBy(fieldOrder.getFieldName());
            }
            else
            {
                orderedCondition = orderedCondition.thenByDescending(fieldOrder.getFieldName());
            }
        }
        return orderedCondition;
    }

    /**
     * synchronously loads second level items
     *
     * @param topLevelList top level items list
     */
    public HashMap<String, List<GeneralCatalogItem>> loadSecondLevelItems(List<GeneralCatalogItem> topLevelList)
    {
        HashMap<String, List<GeneralCatalogItem>> secondLevelItemsMap = new HashMap<>();

        // Only the queries are reset here; loadedSecondLevelItemsInfo keeps its entries until
        // loadItems is called with reload.
        loadSecondLevelQueries.clear();

        final LinkedList<CollectionManager.BatchRequestResultObject<GeneralCatalogItem>> loadedItems = new LinkedList<>();
        // Held in an array so the anonymous tasks can decrement it. It starts at the list size and
        // reaches zero once every item has been skipped or finished; an empty list starts at zero,
        // so no wait happens.
        final int[] countOfItemsInProcessOfLoading = {topLevelList.size()};
        final Object monitor = new Object();

        for (final GeneralCatalogItem topLevelItem : topLevelList)
        {
            // Items that have a parentId get no task but still count down.
            if (topLevelItem.getParentId() != null && !topLevelItem.getParentId().isEmpty())
            {
                //topLevelList should contain only top level items
                synchronized (monitor)
                {
                    countOfItemsInProcessOfLoading[0]--;
                }
                continue;
            }

            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WhereQuery whereCondition = new WhereQuery().equals("parentId", topLevelItem.getId()).and(getGroupsFilterCondition());
                    // Asks for one item beyond the preview limit, that is 21.
                    whereCondition.skip(0).take(MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT + 1);
                    OrderedQuery orderCondition = setOrderByCondition(whereCondition);
                    // The tasks run concurrently, so the shared lists are changed only while
                    // holding the monitor.
                    synchronized (monitor)
                    {
                        loadSecondLevelQueries.add(orderCondition);
                    }

                    List<GeneralCatalogItem> items = CollectionManager.getItems(GeneralCatalogItem.class, getSchemaId(), orderCondition);
                    // A tile without children adds no result, so it has no key in the returned
                    // map.
                    if (items != null && items.size() > 0)
                    {
                        CollectionManager.BatchRequestResultObject<GeneralCatalogItem> requestResultObject = new CollectionManager.BatchRequestResultObject<>();
                        requestResultObject.setList(items);
                        synchronized (monitor)
                        {
                            loadedItems.add(requestResultObject);
                        }
                    }

                    synchronized (monitor)
                    {
                        countOfItemsInProcessOfLoading[0]--;
                        // The last task to finish wakes the waiting caller.
                        if(countOfItemsInProcessOfLoading[0] <= 0)
                        {
                            monitor.notifyAll();
                        }
                    }
                }
            });
        }

        synchronized (monitor)
        {
            // The loop rechecks the counter, so a wake-up before all tasks finish, or a count
            // already at zero, is handled. An interrupt is logged and the wait continues.
            while (countOfItemsInProcessOfLoading[0] > 0)
            {
                try
                {
                    monitor.wait();
                }
                catch (InterruptedException e)
                {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        if (loadedItems != null && loadedItems.size() > 0)
        {
            LinkedList<CollectionManager.BatchRequestResultObject<GeneralCatalogItem>> resultList = new LinkedList<>(loadedItems);
            for (CollectionManager.BatchRequestResultObject<GeneralCatalogItem> resultObject : resultList)
            {
                if (resultObject != null && resultObject.getList() != null && resultObject.getList().size() > 0)
                {
                    // The map key is the parentId of the first child, which equals the tile's id
                    // because the query matched on it.
                    secondLevelItemsMap.put(resultObject.getList().get(0).getParentId(), resultObject.getList());
                    for (GeneralCatalogItem resultItem : resultObject.getList())
                    {
                        //save item info
                        loadedSecondLevelItemsInfo.put(resultItem.getId(), resultItem.getUpdatedAt());
                    }
                }
            }
        }

        return secondLevelItemsMap;
    }

    /**
     * sets activity of the slider
     *
     * @param enabled - flag that tells whether slider is enabled
     */
    public void setSliderEnabled(boolean enabled)
    {
        sliderEnabled = enabled;
    }

    /**
     * @return flag that tells whether slider is enabled
     */
    public boolean IsSliderEnabled()
    {
        return sliderEnabled;
    }

    public void setOnSearchModeBackPressedClosure(@Nullable ExecuteWithParamReturnOnViewClosure onSearchModeBackPressedClosure)
    {
        this.onSearchModeBackPressedClosure = onSearchModeBackPressedClosure;
    }

    public ExecuteWithParamReturnOnViewClosure getOnOnSearchModeBackPressedClosure()
    {
        return onSearchModeBackPressedClosure;
    }

    public boolean isHeaderMode()
    {
        // Header mode needs a header whose imageFileId is set and not empty; a header with only
        // colors does not qualify.
        return header != null && header.getImageFileId() != null && !header.getImageFileId().isEmpty();
    }

    public Header getHeader()
    {
        return header;
    }

    public void setHeader(Header header)
    {
        this.header = header;
    }

    public void setBackgroundImageFileId(String backgroundImageFileId)
    {
        this.backgroundImageFileId = backgroundImageFileId;
    }

    public String getBackgroundImageFileId()
    {
        return backgroundImageFileId;
    }

    public void setTextColorForBackgroundImage(String textColorForBackgroundImage)
    {
        this.textColorForBackgroundImage = textColorForBackgroundImage;
    }

    public String getTextColorForBackgroundImage()
    {
        return textColorForBackgroundImage;
    }

    public void setTextColor(Integer color)
    {
        textColor.set(color);
    }

    public ObservableField<Integer> getTextColor()
    {
        return textColor;
    }

    @Override
    protected String getDefaultOrder()
    {
        return DEFAULT_ORDER;
    }

    public static class Header
    {
        private String imageFileId;

        private String backgroundColor;

        private String backgroundImageFileId;

        /**
         * Used when the header JSON has no height.
         */
        private int height = 110;

        public String getImageFileId()
        {
            return imageFileId;
        }

        public void setImageFileId(String imageFileId)
        {
            this.imageFileId = imageFileId;
        }

        public String getBackgroundColor()
        {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor)
        {
            this.backgroundColor = backgroundColor;
        }

        public int getHeight()
        {
            return height;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public String getBackgroundImageFileId()
        {
            return backgroundImageFileId;
        }

        public void setBackgroundImageFileId(String backgroundImageFileId)
        {
            this.backgroundImageFileId = backgroundImageFileId;
        }
    }
}
