/*
 * Lists the member profiles of the room whose id arrives in the navigation parameters, with
 * optional search and favorites support. The filter drops profiles with missing or empty names,
 * and search matches first name, last name, position or company, each within the group filter.
 * After each load, filterLoadedItems batches an activity request for the loaded user ids when the
 * activity indicator is enabled. removeRoomMember calls the room manager on a background thread;
 * on success it drops the profile from the preloaded items, preprocesses them again, reloads the
 * collection and notifies the view.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class RoomMembersCatalogActor extends BaseCatalogActor<UserProfileItem> {

    public static final String JSON_ROOM_ID_KEY = "roomId";

    private String roomId;
    /**
     * Set in initParams from whether favorites are enabled for this catalog's schema.
     */
    private boolean isFavoritesEnabled = false;
    private ExecuteWithParamOnViewClosure<UserProfileItem> onMemberRemovedClosure;

    /**
     * Returned by getDefaultOrder and sorts by orderIndex, then lastName, then firstName.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"lastName\":true}, {\"firstName\":true}]";

    private static final String TAG = RoomMembersCatalogActor.class.getSimpleName();

    public RoomMembersCatalogActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // The result comes only from the base class; an exception while reading roomId is logged
        // and leaves the result unchanged.
        boolean result = super.initParams();

        setFavoritesEnabled(FavoritesManager.getInstance().isEnabledForCollection(getSchemaId()));

        // When the catalog shows favorites only, it does not refresh immediately when favorites
        // change.
        if (isFavoritesOnly()) {
            setRefreshImmediatelyOnFavoritesChanged(false);
        }

        if (jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {
            try {
                setRoomId(jsonDictionary.get(JSON_ROOM_ID_KEY));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        return result;

    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery writtenConditions) {
        // Unlike the member selector, no user ids are excluded here, only profiles without usable
        // names.
        WhereQuery globalCondition = new WhereQuery()
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);

        getFieldFilterCondition(globalCondition);

        return writtenConditions.setGlobalCondition(globalCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery writtenConditions) {
        // All four fields are matched with like, and each alternative is ANDed with the group
        // filter so search never leaves the selected groups.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return writtenConditions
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

        return writtenConditions.and(getGroupsFilterCondition());
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        return filterLoadedItems(items);
    }

    /**
     * Collects the non-null user ids and requests their activity in one batch, then returns the
     * list unchanged; for example, 3 items with one lacking an id request activity for 2 ids, and
     * no ids means no request.
     */
    public static List<UserProfileItem> filterLoadedItems(List<UserProfileItem> loadedItems) {
        List<Integer> userIds = new ArrayList<>();
        for (UserProfileItem userProfileItem : loadedItems) {
            if (userProfileItem.getUserId() != null) {
                userIds.add(userProfileItem.getUserId());
            }
        }
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userIds.size() > 0) {
            UserProfileManager.getInstance().getUsersActivity(userIds);
            userIds.clear();
        }
        return loadedItems;
    }

    public void removeRoomMember(final UserProfileItem userProfileItem) {
        // Null input, or a profile without a user id, is ignored with no request sent.
        if (userProfileItem == null || userProfileItem.getUserId() == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                boolean removeSuccessfull = MessengerRoomManager.getInstance().removeRoomMember(getRoomId(), userProfileItem.getUserId());
                if (removeSuccessfull) {
                    List<UserProfileItem> loadedProfiles = getPreloadedItems();
                    // Removal uses List.remove(Object), so it depends on UserProfileItem equality;
                    // re-running preprocessLoadedItems refreshes activity for the remaining
                    // members before the reload.
                    loadedProfiles.remove(userProfileItem);
                    setPreloadedItems(preprocessLoadedItems(loadedProfiles));
                    reloadCollectionData();

                    // The view closure runs after the reload and receives the removed profile.
                    if (onMemberRemovedClosure != null) {
                        onMemberRemovedClosure.execute(userProfileItem);
                    }
                }
            }
        });
    }

    public boolean isFavoritesEnabled() {
        return isFavoritesEnabled;
    }

    public void setFavoritesEnabled(boolean favoritesEnabled) {
        isFavoritesEnabled = favoritesEnabled;
    }

    public boolean isActivityIndicatorEnabled() {
        // Reads the manager's setting on each call rather than caching it.
        return UserProfileManager.getInstance().isActivityIndicatorEnabled();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setOnMemberRemovedClosure(ExecuteWithParamOnViewClosure<UserProfileItem> onMemberRemovedClosure) {
        this.onMemberRemovedClosure = onMemberRemovedClosure;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
