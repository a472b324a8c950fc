/*
 * Shows one catalog item and its direct children. initParams reads the schema id, object id and an
 * optional JSON sort order from the actor parameters. loadCollectionData then fetches the item on
 * a background thread, records its user profiles and queries its children in the same task.
 * Children are items whose parentId equals this object id and whose groupIds match the current
 * user's groups, sorted by the parsed order. The isLoadingData flag keeps loads from overlapping
 * and is also checked by isActorCollectionDataChanged, which compares the stored and current
 * updatedAt values. navigate either opens a URL deeplink or pushes another instance of this actor
 * for the chosen child.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GeneralCatalogPageActor extends BaseNavigationActor implements BaseCatalogNavigation<GeneralCatalogItem>
{
    private static final String TAG = GeneralCatalogPageActor.class.getSimpleName();

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_ORDER_KEY = "order";
    /**
     * Default sort is orderIndex ascending, then title ascending; each object maps one field name
     * to true for ascending or false for descending.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";

    private String schemaId;
    private String objectId;

    private GeneralCatalogItem generalCatalogItem;
    private List<GeneralCatalogItem> generalCatalogChildItems;

    /**
     * Parsed sort keys in priority order, filled by setOrder and applied to the child query by
     * setOrderByCondition. setOrder only appends, so the list must be empty before it is filled.
     */
    private ArrayList<BaseCatalogActor.FieldOrder> order = new ArrayList<>();
    /**
     * The order string read by this instance; navigate passes it on to the next page.
     */
    private String orderString;

    private List<UserProfileItem> userProfiles;

    private String configurationCss;
    private String sessionFromNativeJson;
    /**
     * Invoked at the end of every load attempt, whether or not the item was found, from inside the
     * background task.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure;

    @Override
    protected boolean initParams()
    {
        // The base result is not used; this method's return depends only on the schema and object
        // ids below.
        super.initParams();
        if(jsonDictionary.containsKey(JSON_ORDER_KEY))
        {
            try
            {
                // Stored before parsing so navigate can pass the same string on to the next page;
                // the catch below overwrites it if parsing fails.
                orderString = jsonDictionary.get(JSON_ORDER_KEY);
                setOrder(orderString);
            }
            catch(Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
                // setOrder may have appended some entries before throwing, so the list is emptied
                // before the default is parsed into it.
                order.clear();
                orderString = DEFAULT_ORDER;
                setOrder(DEFAULT_ORDER);
            }
        }
        else
        {
            // orderString stays null on this path, and navigate then sends DEFAULT_ORDER instead.
            setOrder(DEFAULT_ORDER);
        }

        // Both ids are required. Without either one the actor reports failed initialization, but
        // the order parsed above is kept.
        if(jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY) && jsonDictionary.containsKey(JSON_OBJECT_ID_KEY))
        {
            this.setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            this.setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
            return true;
        }
        else
        {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure)
    {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    /**
     * implements <code>BaseNavigationActor.reloadCollectionData()</code>
     */
    @Override
    public void reloadCollectionData()
    {
        loadCollectionData(true);
    }

    @Override
    protected boolean isActorCollectionDataChanged()
    {
        // While a load is running the stored item can be replaced at any moment, so no change is
        // reported. A missing item or missing update info also yields false.
        if (!isLoadingData())
        {
            ItemUpdateInfo itemUpdateInfo = CollectionManager.getItemUpdateInfo(getSchemaId(), getObjectId());
            if (getGeneralCatalogItem() != null && itemUpdateInfo != null)
            {
                // Any difference in updatedAt counts as a change, not only a newer value.
                return !itemUpdateInfo.getUpdatedAt().equals(getGeneralCatalogItem().getUpdatedAt());
            }
        }
        return false;
    }

    public synchronized void loadCollectionData()
    {
        loadCollectionData(false);
    }

    /**
     * loads an item from CollectionManager by schema id and object id
     */
    public synchronized void loadCollectionData(final boolean ignoreCache)
    {
        if (!isLoadingData())
        {
            // Set on the calling thread before the task is submitted, so a second call that
            // arrives before the task runs is ignored rather than starting a parallel load.
            setIsLoadingData(true);
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // ignoreCache is true when called from reloadCollectionData and false when
                    // called from the no-argument overload.
                    GeneralCatalogItem item = CollectionManager.getItem(GeneralCatalogItem.class, getSchemaId(), getObjectId(), ignoreCache);

                    if (item != null)
                    {
                        setGeneralCatalogItem(item);
                        setActorCollectionDataNotLoaded(false);
                        setUserProfiles(item.getUserProfiles());
                        // Runs synchronously in this same background task, after the item is
                        // stored, because it reads the stored item's children view type.
                        loadGeneralCatalogChildItems();
                    }
                    else
                    {
                        String errorMessage = "Collection item not loaded. schemaId:".concat(getSchemaId()).concat(" objectId:").concat(getObjectId());
                        GarnetecLogger.logError(TAG, errorMessage);
                        // On failure the previously loaded item and children are kept; only the
                        // not-loaded flag changes.
                        setActorCollectionDataNotLoaded(true);
                    }

                    // The closure runs before the loading flag is cleared, so
                    // isActorCollectionDataChanged called from inside it returns false.
                    if (onCollectionLoadedClosure != null)
                    {
                        onCollectionLoadedClosure.execute();
                    }

                    setIsLoadingData(false);
                }
            });
        }
    }

    @Nullable
    public String getConfigurationCss()
    {
        // An empty value is treated like a missing one and is fetched again on the next call.
        if( configurationCss == null || configurationCss.isEmpty() )
        {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    public void setSchemaId(@Nonnull String schemaId)
    {
        this.schemaId = schemaId;
    }

    public void setObjectId(@Nonnull String objectId)
    {
        this.objectId = objectId;
    }

    @Nonnull
    public String getSchemaId()
    {
        return schemaId;
    }

    @Nonnull
    public String getObjectId()
    {
        return objectId;
    }

    @Nonnull
    public String getSessionFromNativeJson()
    {
        // Fetched lazily and cached. Until the configuration manager is initialized, nothing is
        // fetched and the stored value is returned as it is.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized())
        {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }

        return sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled()
    {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    /**
     * sets top generalCatalog item
     *
     * @param generalCatalogItem -  generalCatalog item
     */
    public void setGeneralCatalogItem(@Nonnull GeneralCatalogItem generalCatalogItem)
    {
        this.generalCatalogItem = generalCatalogItem;
    }

    /**
     * gets top generalCatalog item
     */
    @Nullable
    public GeneralCatalogItem getGeneralCatalogItem()
    {
        return generalCatalogItem;
    }

    /**
     * loads generalCatalog items from CollectionManager by schema id and condition for parentId
     */
    public void loadGeneralCatalogChildItems()
    {
        // Requires generalCatalogItem to be set first. For hidden children no query runs, and any
        // previously loaded child list is left in place.
        if (this.generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.hidden)
        {
            return;
        }

        // Children are items in the same schema whose parentId equals this page's object id,
        // further limited by the user's groups.
        WhereQuery whereCondition = new WhereQuery().equals("parentId", getObjectId()).and(getGroupsFilterCondition());
        OrderedQuery orderCondition = setOrderByCondition(whereCondition);
        generalCatalogChildItems = CollectionManager.getItems(GeneralCatalogItem.class, getSchemaId(), orderCondition);
    }

    /**
     * builds a condition that keeps items visible to the current user's groups
     */
    @Nonnull
    public WhereQuery getGroupsFilterCondition()
    {
        WhereQuery filterCondition = new WhereQuery();
        UserProfileItem currentUserProfile = UserProfileManager.getInstance().getCurrentUserProfile();
        // Example: for user groups [3, 7], an item with groupIds [7, 9] is kept, as are an item
        // without groupIds and one with an empty array, but an item with [5] is dropped.
        if (currentUserProfile != null && currentUserProfile.getGroupIdsList() != null && !currentUserProfile.getGroupIdsList().isEmpty())
        {
            filterCondition.containsAny("groupIds", currentUserProfile.getGroupIdsList().toArray())
                    .or().notExists("groupIds")
                    .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        }
        else
        {
            // A user with no profile or no groups sees only items that are not limited to any
            // group.
            filterCondition.notExists("groupIds")
                    .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        }
        return filterCondition;
    }

    /**
     * gets generalCatalog child items
     */
    @Nullable
    public List<GeneralCatalogItem> getGeneralCatalogChildItems()
    {
        return generalCatalogChildItems;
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
        // An empty deeplink counts as none, so the child opens as an in-app page.
        if (generalCatalogItem.getDeeplink() == null || generalCatalogItem.getDeeplink().isEmpty())
        {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("objectId", generalCatalogItem.getId());
            configurationParamsJson.addProperty("schemaId", generalCatalogItem.getCollectionName());
            // Passing this page's order keeps the same sort on deeper pages; DEFAULT_ORDER is used
            // when no order was read.
            configurationParamsJson.addProperty(JSON_ORDER_KEY, orderString != null ? orderString : DEFAULT_ORDER);

            navigationController.navigateTo(NavigationActorUtils.getNavigationActor(new ActorConfiguration()
            {{
                setName(GeneralCatalogPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }}));
        }
        else
        {
            // With a deeplink no new page is pushed; the URL is handed to the resolver.
            UrlResolver.openUrl(generalCatalogItem.getDeeplink());
        }
    }

    /**
     * sets Order conditions by order array
     *
     * @param whereCondition - where conditions query
     */
    @Nonnull
    private OrderedQuery setOrderByCondition(WhereQuery whereCondition)
    {
        OrderedQuery orderedCondition = new OrderedQuery(whereCondition);
        // The first entry becomes the primary sort key and each later one breaks ties. For
        // example, the default sorts by orderIndex, then by title among items with equal
        // orderIndex.
        for (int i = 0; i < order.size(); i++)
        {
            BaseCatalogActor.FieldOrder fieldOrder = order.get(i);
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
     * sets order from json string
     */
    private void setOrder(String jsonOrder)
    {
        Gson gson = new Gson();
        // Expects a JSON array of objects; malformed JSON throws here.
        List<JsonObject> orderObjectsArray = gson.fromJson(jsonOrder, new TypeToken<List<JsonObject>>(){}.getType());
        for(JsonObject item: orderObjectsArray){
            Iterator<Map.Entry<String, JsonElement>> iterator = item.entrySet().iterator();
            // Only the first key of each object is read and any further keys are ignored. An empty
            // object makes next throw, and initParams catches that only when the order came from
            // the parameters.
            Map.Entry<String, JsonElement> filed = iterator.next();
            // The value is read in string form, so true means ascending and false or any other
            // text means descending. Example: [{"title":false}] sorts by title descending.
            Boolean isAscending = Boolean.parseBoolean(filed.getValue().getAsString());
            this.order.add(new BaseCatalogActor.FieldOrder(filed.getKey(), isAscending));
        }
    }

    public void setUserProfiles(List<UserProfileItem> userProfiles)
    {
        // Activity is requested only when the profile manager has the indicator enabled; the list
        // itself is stored in every case.
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled())
        {
            if (userProfiles != null && userProfiles.size() > 0)
            {
                List<Integer> ids = new ArrayList<>();
                for (UserProfileItem profileItem : userProfiles)
                {
                    // Profiles without a user id are skipped, and no request is made when none
                    // remain.
                    if (profileItem.getUserId() != null)
                    {
                        ids.add(profileItem.getUserId());
                    }
                }
                if (ids.size() > 0)
                {
                    UserProfileManager.getInstance().getUsersActivity(ids);
                    ids.clear();
                }
            }
        }
        this.userProfiles = userProfiles;
    }

    @Nullable
    public List<UserProfileItem> getUserProfiles()
    {
        return userProfiles;
    }
}
