/*
 * Lists user profiles for picking the members of a new channel, with search and infinite
 * scrolling, and leaves this screen once a room is opened. initParams stores the optional
 * filteredGroup parameter in groupId, and setWhereCondition limits every query to that group.
 * setFilterCondition and setOrderByCondition add fixed profile rules and a sort. openRoom works on
 * a background thread, and the loader and toolbar lock it turns on stay on until
 * MessengerRoomManager calls back.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import android.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;

import java.util.List;

import javax.annotation.Nonnull;

public class MessengerNewChannelActor extends BaseCatalogActor<UserProfileItem> {
    public ObservableBoolean showLoading = new ObservableBoolean();

    private String title;

    public static final String LOCALIZATION_TITLE = "Title";
    public static final String LOCALIZATION_PLACEHOLDER = "Placeholder";
    public static final String LOCALIZATION_CHANNEL_TITLE_FIELD = "TitleField";
    public static final String LOCALIZATION_CHANNEL_SUBTITLE_FIELD = "DescField";
    public static final String LOCALIZATION_SUBSCRIBERS_LIST = "SubscribersList";

    private static final String JSON_FILTERED_GROUP_KEY = "filteredGroup";
    private static final String TAG = MessengerNewChannelActor.class.getSimpleName();

    /**
     * Null unless filteredGroup was present or setGroupId was called; it is passed unchanged into
     * each group filter.
     */
    private String groupId;

    public MessengerNewChannelActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // Any exception from the parameters, the schema id or the title is logged and becomes a
        // false result. Settings already applied before the throw stay in place.
        try {
            if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
                setGroupId(jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
            }
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
            setPullToRefreshEnabled(false);
            title = getActorLocalizedString(LOCALIZATION_TITLE);
            return true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return false;
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        // Last name is the primary key and first name only breaks ties, so users sharing a last
        // name appear in first-name order.
        return query.orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Applies to every load, searched or not. A profile is listed only if its user id exists
        // and differs from the signed-in user's, and both name fields exist and are non-empty.
        WhereQuery globalFilterCondition = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.USER_ID_FIELD, AuthenticationManager.getInstance().getUserId())
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);
        getFieldFilterCondition(globalFilterCondition);
        return query.setGlobalCondition(globalFilterCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        // A null or empty search string leaves only the group filter, so every profile passing the
        // global filter within the group is listed.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The group filter follows each like clause, so both the first-name and the last-name
            // branch of the OR are limited to the group.
            return query
                    .like(UserProfileItem.FIRST_NAME_FIELD, getSearchString())
                    .and(getGroupFilterCondition(getGroupId(), true))
                    .or()
                    .like(UserProfileItem.LAST_NAME_FIELD, getSearchString())
                    .and(getGroupFilterCondition(getGroupId(), true));
        } else {
            return query.and(getGroupFilterCondition(getGroupId(), true));
        }
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> userProfileItems) {
        return ContactsCatalogActor.filterLoadedItems(userProfileItems);
    }

    public String getTitle() {
        return title;
    }

    public void openRoom(final String roomId) {
        // The controller must be a StackNavigationActor; otherwise this cast throws
        // ClassCastException before any work is submitted.
        final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                navigationActor.showLoading(true);
                ToolbarUtils.setLockToolbarChange(true);
                navigationActor.navigateBack();
                // After the first pop, the new-chat picker is popped too if it is now on top.
                // Opening the room therefore does not land on the picker that launched this
                // screen.
                if (navigationActor.getTopActor() instanceof MessengerNewChatActor) {
                    navigationActor.navigateBack();
                }
                // Only this callback clears the toolbar lock and the stack's loader.
                MessengerRoomManager.getInstance().openRoom(getNavigationController(), roomId, new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        ToolbarUtils.setLockToolbarChange(false);
                        navigationActor.showLoading(false);
                    }
                });
            }
        });
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
