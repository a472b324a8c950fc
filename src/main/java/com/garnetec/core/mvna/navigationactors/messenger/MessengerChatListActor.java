/*
 * Lists messenger rooms in one of three modes: the user's own rooms by default, public groups open
 * to join, or channels open to join. initParams reads the mode flags and an optional group filter
 * from the actor's JSON params. Loading runs on background threads and reports to the view through
 * closures the view registers, typically a loading Resource followed by a success Resource. All
 * load paths pass raw room items through createRooms, which filters them and requests partner
 * profiles, and most then sort newest first. openAvailableGroup opens two further instances of
 * this actor, one per available mode, as tabs of a segmented actor.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import android.content.ContentValues;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.messenger.dto.RoomsUpdateTuple;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * The mode flags and groupId are set from params in initParams and afterwards choose which load
 * method runs, which room type is requested and which actor startNewDialog opens.
 */
public class MessengerChatListActor extends BaseNavigationActor {

    private static final String JSON_TITLE_KEY = "title";
    public static final String LOCALIZATION_MESSENGER_BASE_KEY = "MessengerChatListActor";
    public static final String LOCALIZATION_NO_MESSAGES = "NoMessages";
    public static final String LOCALIZATION_CREATE_BUTTON = "CreateButton";
    public static final String LOCALIZATION_MESSENGER_FORBIDDEN_MESSAGE = "Forbidden";

    public static final String LOCALIZATION_DELETE_CHANNEL_CONFIRM_MESSAGE = "DeleteChannelConfirm";
    public static final String LOCALIZATION_DELETE_ROOM_CONFIRM_MESSAGE = "DeleteRoomConfirm";
    public static final String LOCALIZATION_DELETE_ROOM_KEY = "DeleteRoom";
    /**
     * filteredFields is only forwarded to the new-chat actor, while filteredGroup limits rooms to
     * one group id and is forwarded to every child actor this class opens.
     */
    private static final String JSON_FILTERED_FIELDS_KEY = "filteredFields";
    private static final String JSON_FILTERED_GROUP_KEY = "filteredGroup";

    /**
     * Parsed with Boolean.parseBoolean, so any value other than a case-insensitive "true" leaves
     * the mode off.
     */
    private static final String JSON_AVAILABLE_ROOM_MODE_KEY = "availableRoomMode";
    public static final String LOCALIZATION_AVAILABLE_PUBLIC_GROUP_TAB_TITLE_KEY = "AvailablePublicGroupsAndChannels.Groups.Tab";
    public static final String LOCALIZATION_AVAILABLE_CHANNELS_TITLE_TAB_KEY = "AvailablePublicGroupsAndChannels.Channels.Tab";
    private static final String JSON_AVAILABLE_CHANNELS_MODE_KEY = "availableChannelsMode";
    public static final String LOCALIZATION_AVAILABLE_CHANNELS_SUBSCRIBERS_FORMAT_KEY = "AvailablePublicGroupsAndChannels.Channels.Subscribers.Format";

    public static final String LOCALIZATION_CHANNEL_NO_MESSAGES = "AvailablePublicGroupsAndChannels.NoAvailableChannels";
    public static final String LOCALIZATION_GROUPS_NO_MESSAGES = "AvailablePublicGroupsAndChannels.NoAvailableGroups";
    public static final String LOCALIZATION_AVAILABLE_PUBLIC_GROUP_KEY = "AvailablePublicGroupsAndChannels.Button";
    /**
     * Page size for available groups and channels; the first load asks for 50 items from offset 0,
     * and later pages pass their own skip offset to loadMoreAvailableItems.
     */
    public static final int LOAD_ITEMS_COUNT = 50;

    private String title;
    private String noMessagesLocalizedString;
    private String createButtonLocalizedString;
    /**
     * Receives Resource.loading() when a load starts and Resource.success(list) when it ends; a
     * load that finds it null skips these notifications.
     */
    private ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>> onListLoadedClosure;
    /**
     * Raw type; loadRoomUpdates passes it the whole RoomsUpdateTuple, so the view handles the
     * tuple itself.
     */
    private ExecuteWithParamOnViewClosure updateRoomsClosure;
    /**
     * When registered, onNavigatedBackTo hands the reload to the view instead of calling
     * loadRooms.
     */
    private ExecuteOnViewClosure reloadRoomsClosure;
    /**
     * Called with the confirmation text and a callback that performs the delete once the user
     * confirms.
     */
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure;
    private boolean showAvailableRoomMode = false;
    /**
     * Stays null until a rooms fetch returns a tuple; the view is told about changes through
     * availableRoomCountChangedClosure.
     */
    private Integer availableRoomsCount = null;
    private ExecuteOnViewClosure availableRoomCountChangedClosure;
    private String groupId;
    private boolean showAvailableChannelsMode = false;


    /**
     * Localized strings are resolved once here, so the getters below return the values fixed when
     * the actor is created.
     */
    public MessengerChatListActor() {
        super();
        noMessagesLocalizedString = getLocalizedString(LOCALIZATION_MESSENGER_BASE_KEY, LOCALIZATION_NO_MESSAGES);
        createButtonLocalizedString = getLocalizedString(LOCALIZATION_MESSENGER_BASE_KEY, LOCALIZATION_CREATE_BUTTON);
    }

    @Override
    protected boolean initParams() {
        // A failure reading the title sets the result to false but does not stop the method, so
        // the mode and group keys below are still applied.
        super.initParams();
        boolean returnResult = true;
        try {
            if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
                title = jsonDictionary.get(JSON_TITLE_KEY);
            }
        } catch (Exception e) {
            GarnetecLogger.logError(ContentValues.TAG, e);
            returnResult = false;
        }
        // Both modes can end up true; onNavigatedBackTo then favours available rooms, while
        // loadMoreAvailableItems and startNewDialog favour channels.
        if (jsonDictionary.containsKey(JSON_AVAILABLE_ROOM_MODE_KEY)) {
            setShowAvailableRoomMode(Boolean.parseBoolean(jsonDictionary.get(JSON_AVAILABLE_ROOM_MODE_KEY)));
        }
        if (jsonDictionary.containsKey(JSON_AVAILABLE_CHANNELS_MODE_KEY)) {
            setShowAvailableChannelsMode(Boolean.parseBoolean(jsonDictionary.get(JSON_AVAILABLE_CHANNELS_MODE_KEY)));
        }
        if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
            setGroupId(jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
        }
        return returnResult;
    }

    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        // Reloads with the same mode check used at first load, so returning to a tab of available
        // items refetches its first page.
        if (isShowAvailableRoomMode()) {
            loadAvailableRooms();
        } else if (isShowAvailableChannelsMode()) {
            loadAvailableChannels();
        } else {
            if (reloadRoomsClosure != null) {
                reloadRoomsClosure.execute();
            } else {
                loadRooms();
            }
        }

    }

    public String getTitle() {
        return title;
    }

    public String getNoMessagesLocalizedString() {
        return noMessagesLocalizedString;
    }

    public String getCreateButtonLocalizedString() {
        return createButtonLocalizedString;
    }

    /**
     * Returns at once, with no loading notification, when the messenger is disabled or not
     * accessible.
     */
    public void loadRooms() {
        if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible())
            return;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the first fetch returns null, which sends control to the update
                // branch below.
                List<MessengerRoom> availableRooms = new LinkedList<>();
                if (onListLoadedClosure != null) {
                    onListLoadedClosure.execute(Resource.loading());
                }

                // The first argument differs from the true passed by loadRoomUpdates; the same
                // flag appears as the second argument of getRoomsUpdate.
                RoomsUpdateTuple roomsInfo = MessengerRoomManager.getInstance().getRooms(false, getGroupId());
                if (roomsInfo != null) {
                    setAvailableRoomsCount(roomsInfo.getAvailableCount());
                    if (availableRoomCountChangedClosure != null)
                        availableRoomCountChangedClosure.execute();
                    availableRooms = createRooms(roomsInfo.getUpdated());
                }
                // With rooms already present, they are shown at once and a second background task
                // asks for updates. With none, one update fetch fills the list instead.
                if (!availableRooms.isEmpty()) {
                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.success(orderRooms(availableRooms)));
                    }
                    loadRoomUpdates();
                } else {
                    // This branch does not run availableRoomCountChangedClosure, so the view only
                    // sees the new count the next time that closure fires. If this fetch also
                    // returns null, the view keeps the loading state.
                    roomsInfo = MessengerRoomManager.getInstance().getRoomsUpdate(getGroupId(), false);
                    if (roomsInfo != null) {
                        setAvailableRoomsCount(roomsInfo.getAvailableCount());
                        List<MessengerRoomItem> updatedItems = roomsInfo.getUpdated();
                        if (onListLoadedClosure != null) {
                            onListLoadedClosure.execute(Resource.success(orderRooms(createRooms(updatedItems))));
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on its own background task and gives the raw tuple to updateRoomsClosure rather than
     * rebuilding MessengerRoom objects, leaving the merge to the view.
     */
    public void loadRoomUpdates() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                RoomsUpdateTuple roomsInfo = MessengerRoomManager.getInstance().getRoomsUpdate(getGroupId(), true);
                if (roomsInfo != null) {
                    setAvailableRoomsCount(roomsInfo.getAvailableCount());
                    if (availableRoomCountChangedClosure != null)
                        availableRoomCountChangedClosure.execute();
                    if (updateRoomsClosure != null) {
                        updateRoomsClosure.execute(roomsInfo);
                    }
                }
            }
        });
    }


    /**
     * Builds view models from raw items and filters on the way. When this actor has a groupId,
     * only items with no group or the same group are kept. Direct chats with no last message are
     * dropped. Example with groupId "g1": items in "g1" or with no group pass, an item in "g2" is
     * skipped, and with no groupId every item passes the first test.
     */
    @Nonnull
    public List<MessengerRoom> createRooms(List<MessengerRoomItem> roomItems) {
        final List<MessengerRoom> availableRooms = new LinkedList<>();
        final List<Integer> usersIds = new ArrayList<>();
        for (MessengerRoomItem messengerRoomItem : roomItems) {
            // A null or empty actor groupId counts as no filter, so "" behaves like null.
            if ((getGroupId() == null || getGroupId().isEmpty()) || (messengerRoomItem.getGroupId() == null || messengerRoomItem.getGroupId().equals(getGroupId())))
                if (!(messengerRoomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct) || messengerRoomItem.getLastMessage() != null) {
                    MessengerRoom room = new MessengerRoom(messengerRoomItem, this);
                    // load profiles of direct chat partners
                    if (messengerRoomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct &&
                            room.getAnotherMemberId() != null && !usersIds.contains(room.getAnotherMemberId())) {
                        usersIds.add(room.getAnotherMemberId());
                    }
                    availableRooms.add(room);
                }
        }
        // All partner profiles are requested in one call after the loop; the call is skipped when
        // no direct rooms remain, and its return value is not used here.
        if (usersIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(usersIds.toArray(new Integer[usersIds.size()]));
        }
        return availableRooms;
    }

    /**
     * Sorts the given list in place, newest first, by last message date or creation date, and
     * returns that same list. Example: a room last active Wednesday comes before one created
     * Monday with no messages.
     */
    @Nonnull
    public List<MessengerRoom> orderRooms(@Nonnull List<MessengerRoom> rooms) {
        Collections.sort(rooms, new Comparator<MessengerRoom>() {
            @Override
            public int compare(MessengerRoom o1, MessengerRoom o2) {
                return o2.getLastMessageDateOrRoomCreateDate().compareTo(o1.getLastMessageDateOrRoomCreateDate());
            }
        });
        return rooms;
    }

    /**
     * Builds a two-tab screen: public groups first, then channels. Both tabs carry the group
     * filter when one is set.
     */
    public void openAvailableGroup() {
        List<SegmentedNavigationActor.SegmentInfo> segments = new LinkedList<SegmentedNavigationActor.SegmentInfo>();
        final JsonObject configurationParamsJson = new JsonObject();
        if (getGroupId() != null && !getGroupId().isEmpty()) configurationParamsJson.addProperty(JSON_FILTERED_GROUP_KEY, getGroupId());
        configurationParamsJson.addProperty(JSON_AVAILABLE_ROOM_MODE_KEY, true);
        BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(MessengerChatListActor.class.getSimpleName());
                // The instance initializer runs while the configuration object is built, before
                // getNavigationActor is called, so the params string is captured at that moment.
                setParamsString(configurationParamsJson.toString());
            }
        });
        SegmentedNavigationActor.SegmentInfo segmentInfo = new SegmentedNavigationActor.SegmentInfo();
        segmentInfo.setActor(navigationActor);
        segmentInfo.setTitle(getActorLocalizedString(LOCALIZATION_AVAILABLE_PUBLIC_GROUP_TAB_TITLE_KEY));
        segments.add(segmentInfo);

        // Reuses the same JsonObject; this works only because the first tab's params were already
        // serialized to a string above, so removing the key does not change that tab.
        configurationParamsJson.remove(JSON_AVAILABLE_ROOM_MODE_KEY);
        configurationParamsJson.addProperty(JSON_AVAILABLE_CHANNELS_MODE_KEY, true);
        navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(MessengerChatListActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        });
        segmentInfo = new SegmentedNavigationActor.SegmentInfo();
        segmentInfo.setActor(navigationActor);
        segmentInfo.setTitle(getActorLocalizedString(LOCALIZATION_AVAILABLE_CHANNELS_TITLE_TAB_KEY));
        segments.add(segmentInfo);

        SegmentedNavigationActor segmentedNavigationActor = new SegmentedNavigationActor(segments);
        // The segmented actor is initialized with empty JSON params and no parent configuration
        // before navigation.
        NavigationActorUtils.initActor(null, segmentedNavigationActor, "{}");
        getNavigationController().navigateTo(segmentedNavigationActor);
    }

    /**
     * Clears the manager's cached available rooms before anything else, even when no list closure
     * is registered and nothing is loaded afterwards.
     */
    public void loadAvailableRooms() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessengerRoomManager.getInstance().clearAvailableRooms();
                if (onListLoadedClosure != null) {
                    // The messenger check sits after the cache clear, so a disabled messenger
                    // still empties the cache but sends no notifications.
                    if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible())
                        return;
                    onListLoadedClosure.execute(Resource.loading());
                    // Requests the first page of public groups, from offset 0, limited to the
                    // current group filter.
                    List<MessengerRoom> availableRooms = createRooms(MessengerRoomManager.getInstance().getAvailableRooms(getGroupId(), MessengerRoomItem.MessengerRoomType.publicGroup, LOAD_ITEMS_COUNT, 0));
                    Collections.sort(availableRooms, new Comparator<MessengerRoom>() {
                        @Override
                        public int compare(MessengerRoom o1, MessengerRoom o2) {
                            return o2.getLastMessageDateOrRoomCreateDate().compareTo(o1.getLastMessageDateOrRoomCreateDate());
                        }
                    });
                    // The list is stored in the manager after sorting, so the cache holds it
                    // newest first.
                    MessengerRoomManager.getInstance().setAvailableRooms(availableRooms);
                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.success(orderRooms(availableRooms)));
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadAvailableRooms but for channels. This list is not sorted and keeps the
     * order it came back in.
     */
    public void loadAvailableChannels() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessengerRoomManager.getInstance().clearAvailableRooms();
                if (onListLoadedClosure != null) {
                    if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible())
                        return;
                    onListLoadedClosure.execute(Resource.loading());
                    List<MessengerRoom> availableRooms = createRooms(MessengerRoomManager.getInstance().getAvailableRooms(getGroupId(), MessengerRoomItem.MessengerRoomType.channel, LOAD_ITEMS_COUNT, 0));
                    MessengerRoomManager.getInstance().setAvailableChannels(availableRooms);
                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.success(availableRooms));
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns the next page directly instead of using closures. It
     * returns null when the messenger is unavailable and an empty list when nothing is found. The
     * lock keeps two page requests on this actor from overlapping.
     */
    @Nullable
    synchronized public List<MessengerRoom> loadMoreAvailableItems(int skip, String query) {
        if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible())
            return null;
        setIsLoadingData(true);
        List<MessengerRoom> availableRooms = createRooms(MessengerRoomManager.getInstance().getAvailableRooms(getGroupId(),
                isShowAvailableChannelsMode() ? MessengerRoomItem.MessengerRoomType.channel : MessengerRoomItem.MessengerRoomType.publicGroup, LOAD_ITEMS_COUNT, skip));
        // The page is cached under channels or rooms by mode; with neither mode set, the page is
        // returned but not stored.
        if (isShowAvailableChannelsMode()) {
            MessengerRoomManager.getInstance().setAvailableChannels(availableRooms);
        } else if (isShowAvailableRoomMode()) {
            MessengerRoomManager.getInstance().setAvailableRooms(availableRooms);
        }
        setIsLoadingData(false);
        return availableRooms;
    }

    /**
     * Searches only the channels already in the manager's cache, with no server request.
     */
    public void searchAvailableChannels(final String searchString) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {

                if (onListLoadedClosure != null) {
                    if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible())
                        return;
                    onListLoadedClosure.execute(Resource.loading());
                    List<MessengerRoomItem> items = ListUtils.select(MessengerRoomManager.getInstance().getAvailableChannelsCache(), new Predicate<MessengerRoomItem>() {
                        @Override
                        public boolean evaluate(MessengerRoomItem messengerRoomItem) {
                            // Matching is a case-sensitive substring test, so "News" matches
                            // "Company News" but not "news feed". An empty search string matches
                            // every channel that has a title, and channels with a null title never
                            // match.
                            return messengerRoomItem.getTitle() != null && messengerRoomItem.getTitle().contains(searchString);
                        }
                    });
                    List<MessengerRoom> rooms = createRooms(items);
                    Collections.sort(rooms, new Comparator<MessengerRoom>() {
                        @Override
                        public int compare(MessengerRoom o1, MessengerRoom o2) {
                            return o2.getLastMessageDateOrRoomCreateDate().compareTo(o1.getLastMessageDateOrRoomCreateDate());
                        }
                    });
                    if (onListLoadedClosure != null) {
                        onListLoadedClosure.execute(Resource.success(orderRooms(rooms)));
                    }
                }
            }
        });
    }

    public void setOnListLoadedClosure(ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>> onListLoadedClosure) {
        this.onListLoadedClosure = onListLoadedClosure;
    }

    /**
     * Opens the creation screen for the current mode: a channel, a group chat, or a direct chat by
     * default. The filter params are passed through so the new room belongs to the same group.
     */
    public void startNewDialog() {
        String newChatActorClassName = MessengerNewChatActor.class.getSimpleName();
        if (isShowAvailableChannelsMode()) {
            newChatActorClassName = MessengerNewChannelActor.class.getSimpleName();
        } else if (isShowAvailableRoomMode()) {
            newChatActorClassName = MessengerNewGroupChatActor.class.getSimpleName();
        }
        final String finalClassName = newChatActorClassName;

        final JsonObject configurationParamsJson = new JsonObject();
        if (jsonDictionary.containsKey(JSON_FILTERED_FIELDS_KEY)) {
            configurationParamsJson.addProperty(JSON_FILTERED_FIELDS_KEY, jsonDictionary.get(JSON_FILTERED_FIELDS_KEY));
        }
        if (getGroupId() != null && !getGroupId().isEmpty()) configurationParamsJson.addProperty(JSON_FILTERED_GROUP_KEY, getGroupId());
        BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(finalClassName);
                setParamsString(configurationParamsJson.toString());
            }
        });
        // Without a navigation controller the actor is still created but nothing is shown.
        if (getNavigationController() != null) {
            getNavigationController().navigateTo(navigationActor);
        }
    }

    /**
     * Navigates by room id only, and does nothing when the actor has no navigation controller.
     */
    public void openRoom(MessengerRoom messengerRoom) {
        if (getNavigationController() != null)
            MessengerRoomManager.getInstance().openRoom(getNavigationController(), messengerRoom.getMessengerRoomItem().getId());
    }

    /**
     * Deletion is offered only in the default mode and only when the view has registered a dialog
     * closure. The method returns false in every case; the outcome reaches the view later through
     * the loading closure and a reload.
     */
    public boolean deleteRoom(final MessengerRoom messengerRoom) {
        if (showDeleteDialogClosure != null && !isShowAvailableChannelsMode() && !isShowAvailableRoomMode()) {
            // Chooses the confirmation text by whether the room is a channel.
            String message = messengerRoom.isChannel() ? getActorLocalizedString(LOCALIZATION_DELETE_CHANNEL_CONFIRM_MESSAGE) : getActorLocalizedString(LOCALIZATION_DELETE_ROOM_CONFIRM_MESSAGE);
            showDeleteDialogClosure.execute(message, new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    // The delete runs on a new plain thread started after confirmation, not on the
                    // shared background executor.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Called without a null check, so the view must register
                            // showLoadingClosure before the user can confirm a delete.
                            showLoadingClosure.execute(true);
                            // On success the list is rebuilt through loadRooms; on failure only
                            // the loading indicator is turned off and the list stays as it was.
                            if (MessengerRoomManager.getInstance().deleteRoom(messengerRoom.getMessengerRoomItem())) {
                                loadRooms();
                            } else {
                                showLoadingClosure.execute(false);
                            }
                        }
                    }).start();
                }
            });
        }
        return false;
    }

    public void setShowAvailableRoomMode(boolean showAvailableRoomMode) {
        this.showAvailableRoomMode = showAvailableRoomMode;
    }

    public boolean isShowAvailableRoomMode() {
        return showAvailableRoomMode;
    }

    /**
     * Null until loadRooms or loadRoomUpdates has received a tuple.
     */
    public Integer getAvailableRoomsCount() {
        return availableRoomsCount;
    }

    public void setAvailableRoomsCount(Integer availableRoomsCount) {
        this.availableRoomsCount = availableRoomsCount;
    }

    /**
     * Only applies to loads started after the call; lists already delivered to the view are not
     * filtered again.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Run on the background thread right after the count is stored, so the view can read
     * getAvailableRoomsCount from inside it.
     */
    public void setAvailableRoomCountChangedClosure(ExecuteOnViewClosure availableRoomCountChangedClosure) {
        this.availableRoomCountChangedClosure = availableRoomCountChangedClosure;
    }

    public boolean isShowAvailableChannelsMode() {
        return showAvailableChannelsMode;
    }

    public void setShowAvailableChannelsMode(boolean showAvailableChannelsMode) {
        this.showAvailableChannelsMode = showAvailableChannelsMode;
    }


    public void setShowDeleteDialogClosure(ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure) {
        this.showDeleteDialogClosure = showDeleteDialogClosure;
    }

    public void setShowLoadingClosure(ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure) {
        this.showLoadingClosure = showLoadingClosure;
    }

    public void setReloadRoomsClosure(ExecuteOnViewClosure reloadRoomsClosure) {
        this.reloadRoomsClosure = reloadRoomsClosure;
    }

    /**
     * Accepts a raw closure type; loadRoomUpdates calls it with the RoomsUpdateTuple from the
     * update fetch.
     */
    public void setUpdateRoomsClosure(ExecuteWithParamOnViewClosure updateRoomsClosure) {
        this.updateRoomsClosure = updateRoomsClosure;
    }

    public ExecuteWithParamOnViewClosure getUpdateRoomsClosure() {
        return updateRoomsClosure;
    }
}
