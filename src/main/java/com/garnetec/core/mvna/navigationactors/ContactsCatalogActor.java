/*
 * Configures a catalog of user profiles: records must have non-empty first and last names, a
 * search string and the group filter narrow them, and they are ordered by orderIndex, then last
 * name, then first name. Initialization records whether favorites apply to the collection. After
 * each load, the user ids of the loaded items are passed to the profile manager to fetch activity
 * when the activity indicator is on, and the list itself is returned unchanged.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.WhereQuery;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ContactsCatalogActor extends BaseCatalogActor<UserProfileItem> {

    private static final String TAG = ContactsCatalogActor.class.getSimpleName();
    /**
     * Order keys are applied in sequence: orderIndex, then lastName, then firstName.
     */
    public static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"lastName\":true}, {\"firstName\":true}]";

    private boolean isFavoritesEnabled = false;

    public ContactsCatalogActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        boolean res = super.initParams();

        setFavoritesEnabled(FavoritesManager.getInstance().isEnabledForCollection(getSchemaId()));
        // Favorites-only catalogs do not refresh immediately when favorites change.
        if (isFavoritesOnly()) {
            setRefreshImmediatelyOnFavoritesChanged(false);
        }

        return res;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Pairing notEquals with exists excludes both blank names and records where the name field
        // is absent.
        WhereQuery queryWithNotEmptyNamesFilter = new WhereQuery()
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);
        // The return value is ignored, so this call only matters through changes it makes to the
        // query passed in.
        getFieldFilterCondition(queryWithNotEmptyNamesFilter);
        return query.setGlobalCondition(queryWithNotEmptyNamesFilter);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        // With a search string, a match in any of the four fields qualifies, and the group filter
        // is attached to every OR branch.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return query
                    .like(UserProfileItem.FIRST_NAME_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(UserProfileItem.LAST_NAME_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(UserProfileItem.POSITION_FIELD, getSearchString())
                    .and(getGroupsFilterCondition())
                    .or()
                    .like(UserProfileItem.COMPANY_FIELD, getSearchString())
                    .and(getGroupsFilterCondition());
        }

        // A null or empty search string leaves only the group filter.
        return query.and(getGroupsFilterCondition());
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        return filterLoadedItems(items);
    }

    public static List<UserProfileItem> filterLoadedItems(List<UserProfileItem> items) {

        // load users' activity
        List<Integer> userIds = new ArrayList<>();
        for (UserProfileItem item : items) {
            if (item.getUserId() != null) {
                userIds.add(item.getUserId());
            }
        }
        // Activity is requested only when the indicator is on and at least one item has a user id.
        // For example, three items where one has a null id request two ids.
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            if (userIds.size() > 0) {
                UserProfileManager.getInstance().getUsersActivity(userIds);
                userIds.clear();
            }
        }

        return items;
    }

    public boolean isFavoritesEnabled() {
        return isFavoritesEnabled;
    }

    public void setFavoritesEnabled(boolean isFavoritesEnabled) {
        this.isFavoritesEnabled = isFavoritesEnabled;
    }

    public boolean isActivityIndicatorEnabled() {
        return UserProfileManager.getInstance().isActivityIndicatorEnabled();
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
