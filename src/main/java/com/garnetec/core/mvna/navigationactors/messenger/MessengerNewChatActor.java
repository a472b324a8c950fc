/*
 * Acts as the entry screen for starting a conversation. It lists other users' profiles, searchable
 * and infinitely scrolled, and limits them to an optional filteredGroup. Choosing a user calls
 * createOrOpenRoom, which pops this screen and lets MessengerRoomManager create or open a
 * one-to-one room for that user id and groupId. The group and channel buttons push the matching
 * creation screens and forward filteredGroup to them, so they filter by the same group. When those
 * screens later open a room, they pop this screen as well.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import android.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessengerNewChatActor extends BaseCatalogActor<UserProfileItem> {

    public ObservableBoolean showLoading = new ObservableBoolean();

    private String title;

    private static final String LOCALIZATION_TITLE = "Title";
    public static final String LOCALIZATION_CREATE_ROOM_TITLE_KEY = "CreateGroupButton";
    public static final String LOCALIZATION_CREATE_CHANNEL_TITLE_KEY = "CreateChannelButton";

    private static final String JSON_FILTERED_GROUP_KEY = "filteredGroup";
    /**
     * Same lastName-then-firstName sequence that setOrderByCondition builds, given to the base
     * class as JSON through getDefaultOrder.
     */
    private static final String DEFAULT_ORDER = "[{\"lastName\":true}, {\"firstName\":true}]";

    private static final String TAG = MessengerNewChatActor.class.getSimpleName();

    private String groupId;

    public MessengerNewChatActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base class reads its parameters first; its result is not checked, so only an
        // exception in the steps below makes this return false.
        super.initParams();
        try {
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
            title = getActorLocalizedString(LOCALIZATION_TITLE);
            if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
                setGroupId(jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
            }
            return true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return false;
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        return query.orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Excludes the signed-in user and any profile missing a user id or with an absent or empty
        // first or last name.
        WhereQuery globalFilterCondition = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.USER_ID_FIELD, AuthenticationManager.getInstance().getUserId())
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);
        // The inherited field-filter hook gets the condition before it is attached; its return
        // value is ignored.
        getFieldFilterCondition(globalFilterCondition);
        return query.setGlobalCondition(globalFilterCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Each branch of the OR carries its own group filter, so a last-name match outside the
            // group is still excluded.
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

    public void createOrOpenRoom(final Integer userId) {
        // This actor's own flag is set at once on the calling thread. The stack-wide loader is set
        // later inside the background task.
        showLoading.set(true);
        final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The toolbar stays locked from before the back step until the closure passed to
                // MessengerRoomManager runs and unlocks it.
                navigationActor.showLoading(true);
                ToolbarUtils.setLockToolbarChange(true);
                navigationActor.navigateBack();
                // The third argument is passed as null; userId and the possibly null groupId go
                // through as given.
                MessengerRoomManager.getInstance().createOrOpenRoom(getNavigationController(), userId,
                        getGroupId(), null, new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        ToolbarUtils.setLockToolbarChange(false);
                        navigationActor.showLoading(false);
                    }
                });
            }
        });
    }

    public void createNewGroupRoom() {
        // Does nothing without a navigation controller.
        if (getNavigationController() != null) {
            final JsonObject configurationParamsJson = new JsonObject();
            // Forwarding filteredGroup lets the group-chat screen apply the same group restriction
            // in its own initParams.
            if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
                configurationParamsJson.addProperty(JSON_FILTERED_GROUP_KEY, jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
            }
            // The actor is resolved by its simple class name, so renaming
            // MessengerNewGroupChatActor breaks this lookup. The instance initializer fills in the
            // configuration as it is created.
            BaseNavigationActor currentActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                {
                    setName(MessengerNewGroupChatActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }
            });
            getNavigationController().navigateTo(currentActor);
        }
    }

    public void createNewChannelRoom() {
        // Same path as createNewGroupRoom, but it targets MessengerNewChannelActor.
        if (getNavigationController() != null) {
            final JsonObject configurationParamsJson = new JsonObject();
            if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
                configurationParamsJson.addProperty(JSON_FILTERED_GROUP_KEY, jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
            }
            BaseNavigationActor currentActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                {
                    setName(MessengerNewChannelActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }
            });
            getNavigationController().navigateTo(currentActor);
        }
    }

    /**
     * Read from localization on each call rather than cached like title.
     */
    public String getCreateGroupRoomTitle() {
        return getActorLocalizedString(LOCALIZATION_CREATE_ROOM_TITLE_KEY);
    }

    public String getCreateChannelRoomTitle() {
        return getActorLocalizedString(LOCALIZATION_CREATE_CHANNEL_TITLE_KEY);
    }

    @Override
    public String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    public void setGroupId(@Nullable String groupId) {
        this.groupId = groupId;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }
}
