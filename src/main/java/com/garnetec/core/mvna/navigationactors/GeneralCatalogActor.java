/*
 * Lists general catalog items on top of BaseCatalogActor. When browsing with no search and not in
 * favorites-only mode, it shows only top-level items, those without a parentId. A search matches
 * title, subtitle or description, each combined with the groups filter. Tapping an item opens its
 * deeplink if it has one. Otherwise it opens a catalog page for the item, passing on this
 * instance's sort order or the default one.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

public class GeneralCatalogActor extends BaseCatalogActor<GeneralCatalogItem> implements BaseCatalogNavigation<GeneralCatalogItem> {

    private static final String TAG = GeneralCatalogActor.class.getSimpleName();
    private static final String JSON_CHILDREN_VIEW_TYPE_KEY = "childrenViewType";
    /**
     * JSON sort spec on orderIndex, then title; used when the configuration gives no order.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";

    /**
     * The order read by this instance; it applies only to pages opened from this instance.
     */
    private String orderString;

    /**
     * Falls back to noIcon when the key is missing or its value cannot be parsed.
     */
    private GeneralCatalogItem.ChildrenViewTypes childrenViewType;

    public GeneralCatalogActor() {
        super(GeneralCatalogItem.class);
    }

    @Override
    protected boolean initParams() {
        // Success depends only on the base class; the order and view-type keys never make init
        // fail.
        boolean result = super.initParams();

        if (jsonDictionary.containsKey("order")) {
            try {
                orderString = jsonDictionary.get("order");
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_CHILDREN_VIEW_TYPE_KEY)) {
            try {
                setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.getFromString(jsonDictionary.get(JSON_CHILDREN_VIEW_TYPE_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.noIcon);
            }
        } else {
            setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.noIcon);
        }

        // Favorites-only lists are not reloaded at once when favorites change.
        if (isFavoritesOnly()) {
            setRefreshImmediatelyOnFavoritesChanged(false);
        }

        return result;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // Restricts browsing to root items; searches and favorites use the base filter, so nested
        // items can match.
        if (!isFavoritesOnly() && (getSearchString() == null || getSearchString().isEmpty())) {
            WhereQuery condition = new WhereQuery().notExists("parentId");
            // Field filter conditions are added onto the same condition object before it becomes
            // the global condition.
            getFieldFilterCondition(condition);

            return filterCondition.setGlobalCondition(condition);
        } else {
            return super.setFilterCondition(filterCondition);
        }
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereCondition) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The groups filter is repeated in each alternative, so a match on any of the three
            // fields still has to pass it.
            return whereCondition
                    .like(GeneralCatalogItem.TITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(GeneralCatalogItem.SUBTITLE_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(GeneralCatalogItem.DESCRIPTION_FIELD, getSearchString())
                    .and(getGroupsFilterCondition());
        } else {
            return whereCondition.and(getGroupsFilterCondition());
        }
    }

    @Override
    public void navigate(final NavigationController navigationController, GeneralCatalogItem dataObject) {
        // Closes the keyboard before leaving the list.
        if (getCloseKeyboardClosure() != null) {
            getCloseKeyboardClosure().execute();
        }

        // A non-empty deeplink takes precedence over opening a catalog page.
        if (dataObject.getDeeplink() != null && !dataObject.getDeeplink().isEmpty()) {
            UrlResolver.openUrl(dataObject.getDeeplink());
        } else {
            final JsonObject configurationParamsJson = new JsonObject();
            configurationParamsJson.addProperty("objectId", dataObject.getId());
            configurationParamsJson.addProperty("schemaId", dataObject.getCollectionName());
            // Passes on this instance's order so the child page sorts the same way, or the default
            // when none was configured.
            configurationParamsJson.addProperty("order", (orderString != null ? orderString : DEFAULT_ORDER));

            BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(GeneralCatalogPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }});
            navigationController.navigateTo(navigationActor);
        }
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    //region property getters/setters

    private void setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes childrenViewType) {
        this.childrenViewType = childrenViewType;
    }

    public GeneralCatalogItem.ChildrenViewTypes getChildrenViewType() {
        return childrenViewType;
    }
    //endregion
}
