/*
 * Backs a messenger room settings page: it reads a room id from the navigation parameters, checks
 * access to that room on a background thread, then loads the member ids and their profiles before
 * notifying the view. The privacy, notification and title setters each compare the request with
 * the cached room item and send only the relevant keys as a JSON string to the room manager. On
 * success they copy the change into the cached item and the database. Member add and remove change
 * the local members list only after the room manager call succeeds. The setters, leaveRoom and
 * changeGroupRoomMember read currentRoom directly, so checkRoom must have set it first.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class MessengerRoomPageActor extends BaseNavigationActor {

    /**
     * Passed to changeGroupRoomMember to choose whether the given user id is added to the room or
     * removed from it.
     */
    public enum MembersAction {
        ADD,
        REMOVE
    }

    /**
     * roomId is read from the incoming navigation parameters; the other keys name fields in the
     * JSON payload sent to changeRoomParams.
     */
    public static final String JSON_ROOM_ID_KEY = "roomId";
    public static final String JSON_ROOM_TYPE_KEY = "type";
    public static final String JSON_ROOM_TITLE_KEY = "title";
    public static final String JSON_ROOM_SUBTITLE_KEY = "subtitle";
    public static final String JSON_ROOM_NOTIFICATIONS_KEY = "notifications";

    private String roomId;
    /**
     * Stays null until checkRoom succeeds, and is set to null again when the access check returns
     * nothing.
     */
    private MessengerRoom currentRoom;
    private ExecuteOnViewClosure onRoomCheckedClosure;
    /**
     * Room member user ids, replaced as a whole by setMembers during checkRoom and then changed in
     * place by changeGroupRoomMember.
     */
    private List<Integer> members = new LinkedList<>();
    private ExecuteWithParamOnViewClosure<String> onRoomTitleChangedClosure;

    private static final String TAG = MessengerRoomPageActor.class.getSimpleName();

    @Override
    protected boolean initParams() {
        // Initialization depends only on the roomId key being present; without it this method
        // reports failure by returning false.
        if (jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {
            roomId = jsonDictionary.get(JSON_ROOM_ID_KEY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
    }

    public void checkRoom() {
        // The access check and the member and profile lookups run off the calling thread, and the
        // view closure is invoked from that background thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                currentRoom = MessengerRoomManager.getInstance().checkRoomAccess(roomId);
                // A null result means access was not granted, so the page pops itself and the view
                // closure is never called.
                if (currentRoom == null) {
                    getNavigationController().navigateBack();
                } else {
                    // Members and profiles are fetched only while a view closure is registered;
                    // otherwise the members list keeps its previous contents.
                    if (onRoomCheckedClosure != null) {
                        setMembers(MessengerRoomManager.getInstance().getRoomMembers(roomId));
                        // Profiles are requested for every member id as an array, and activity
                        // only when the indicator is enabled and the list is non-empty; for
                        // example, 3 members give an array of 3 ids and one activity request for
                        // those 3.
                        UserProfileManager.getInstance().getUserProfiles(getMembers().toArray(new Integer[getMembers().size()]));
                        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && getMembers().size() > 0) {
                            UserProfileManager.getInstance().getUsersActivity(getMembers());
                        }
                        if (onRoomCheckedClosure != null) {
                            onRoomCheckedClosure.execute();
                        }
                    }
                }
            }
        });
    }

    public void setOnRoomCheckedClosure(ExecuteOnViewClosure onRoomCheckedClosure) {
        this.onRoomCheckedClosure = onRoomCheckedClosure;
    }

    public MessengerRoom getCurrentRoom() {
        return currentRoom;
    }

    public boolean setGroupPrivacy(boolean isPublic) {
        boolean changed = false;

        // If the room already has the requested privacy, no request is made and false is returned,
        // the same value as a rejected change.
        if (currentRoom.isPublic() != isPublic) {
            JsonObject params = new JsonObject();
            params.addProperty(JSON_ROOM_TYPE_KEY, isPublic
                    ? MessengerRoomItem.MessengerRoomType.publicGroup.toString()
                    : MessengerRoomItem.MessengerRoomType.privateGroup.toString());

            changed = MessengerRoomManager.getInstance()
                    .changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), params.toString());
            if (changed) {
                // The cached item is updated only after the room manager accepts the change, then
                // persisted so the database matches it.
                currentRoom.getMessengerRoomItem().setMessengerRoomType(isPublic
                        ? MessengerRoomItem.MessengerRoomType.publicGroup
                        : MessengerRoomItem.MessengerRoomType.privateGroup);

                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
            }
        }

        return changed;
    }

    public boolean setRoomNotifications(boolean notificationsEnabled) {
        boolean changed = false;

        if (currentRoom.getMessengerRoomItem().isNotifications() != notificationsEnabled) {
            JsonObject params = new JsonObject();
            params.addProperty(JSON_ROOM_NOTIFICATIONS_KEY, notificationsEnabled);

            changed = MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), params.toString());
            if (changed) {
                currentRoom.getMessengerRoomItem().setNotifications(notificationsEnabled);
                // The room manager's notification cache is refreshed as well as the database, so
                // readers of either see the new flag.
                MessengerRoomManager.getInstance().setOrUpdateRoomNotificationsCache(currentRoom.getMessengerRoomItem());
                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
            }
        }

        return changed;
    }

    public boolean setGroupRoomTitleAndSubtitle(@Nonnull String title, @Nonnull String subtitle) {
        boolean changed = false;

        // A null stored title or subtitle always counts as a change, and both keys are sent even
        // if only one differs; for example, stored "A"/"x" with request "A"/"y" sends both title
        // and subtitle.
        if (currentRoom.getMessengerRoomItem().getTitle() == null || currentRoom.getMessengerRoomItem().getSubtitle() == null ||
           !currentRoom.getMessengerRoomItem().getTitle().equals(title) || !currentRoom.getMessengerRoomItem().getSubtitle().equals(subtitle)) {

            JsonObject params = new JsonObject();
            params.addProperty(JSON_ROOM_TITLE_KEY, title);
            params.addProperty(JSON_ROOM_SUBTITLE_KEY, subtitle);

            changed = MessengerRoomManager.getInstance()
                    .changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), params.toString());
            if (changed) {
                currentRoom.getMessengerRoomItem().setTitle(title);
                currentRoom.getMessengerRoomItem().setSubtitle(subtitle);
                DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
                // The view hears about the new title only after a successful change.
                if (onRoomTitleChangedClosure != null) {
                    onRoomTitleChangedClosure.execute(title);
                }
            }
        }

        return changed;
    }

    public void leaveRoom() {
        // The room id is captured before the asynchronous navigation so the runnable can compare
        // chat rooms against it.
        final String currentRoomId = getCurrentRoom().getMessengerRoomItem().getId();

        MessengerChatActor messengerChatActor = null;
        // If this page sits above a chat actor showing this same room, that chat is flagged as
        // leaving before the request and unflagged at the else branch if the leave fails.
        if (getParent() != null && getParent() instanceof MessengerChatActor &&
            ((MessengerChatActor) getParent()).getCurrentRoom() != null &&
            ((MessengerChatActor) getParent()).getCurrentRoom().getMessengerRoomItem().getId().equals(currentRoomId)) {

            messengerChatActor = (MessengerChatActor) getParent();
            messengerChatActor.setUserLeavesRoom(true);
        }

        // On success, the first navigateBack pops this page and a second pops the chat for this
        // room, either the known parent or a chat that becomes the top actor and shows the same
        // room id.
        if (MessengerRoomManager.getInstance().leaveRoom(getCurrentRoom().getMessengerRoomItem().getId())) {
            // The cast requires the navigation controller to be a StackNavigationActor; any other
            // type throws ClassCastException here.
            final StackNavigationActor navigationActor = (StackNavigationActor)getNavigationController();
            final MessengerChatActor parentActor = messengerChatActor;
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (navigationActor != null) {
                        navigationActor.navigateBack();
                        if (parentActor != null) {
                            navigationActor.navigateBack();
                        } else if (navigationActor.getTopActor() instanceof MessengerChatActor) {
                            MessengerRoom parentRoom = ((MessengerChatActor) navigationActor.getTopActor()).getCurrentRoom();
                            if (parentRoom != null && parentRoom.getMessengerRoomItem().getId().equals(currentRoomId)) {
                                navigationActor.navigateBack();
                            }
                        }
                    }
                }
            });
        } else if (messengerChatActor != null) {
            messengerChatActor.setUserLeavesRoom(false);
        }
    }

    /**
     * REMOVE acts only on a present id and ADD only on an absent one; otherwise no request is sent
     * and false is returned. For example, ADD 7 with members [3, 7] returns false at once.
     */
    public boolean changeGroupRoomMember(@Nonnull MembersAction membersAction, @Nonnull Integer userId) {
        boolean changed = false;

        if (membersAction == MembersAction.REMOVE && members.contains(userId)) {
            changed = MessengerRoomManager.getInstance()
                    .removeRoomMember(getCurrentRoom().getMessengerRoomItem().getId(), userId);
            if (changed) {
                // userId is an Integer, so this calls remove(Object) and deletes the value 7, not
                // the element at index 7.
                members.remove(userId);
            }
        } else if (membersAction == MembersAction.ADD && !members.contains(userId)) {
            changed = MessengerRoomManager.getInstance()
                    .addRoomMember(getCurrentRoom().getMessengerRoomItem().getId(), userId);
            if (changed) {
                members.add(userId);
            }
        }

        return changed;
    }

    /**
     * True for both private and public groups, and false while no room is loaded.
     */
    public boolean isGroupRoom() {
        return currentRoom != null && currentRoom.getMessengerRoomItem() != null &&
               (currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.privateGroup ||
                currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.publicGroup);
    }

    public boolean isChannel() {
        return  currentRoom != null && currentRoom.getMessengerRoomItem() != null &&
                currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel;
    }

    public boolean isGroupOwner() {
        // Passes currentRoom as is, which is null before checkRoom succeeds.
        return MessengerRoomManager.getInstance().isGroupOwner(currentRoom);
    }

    public void setOnRoomTitleChangedClosure(@Nonnull ExecuteWithParamOnViewClosure<String> onRoomTitleChangedClosure) {
        this.onRoomTitleChangedClosure = onRoomTitleChangedClosure;
    }

    public void setMembers(@Nonnull List<Integer> members) {
        // Keeps the given list reference, so later add and remove calls change the caller's list
        // too.
        this.members = members;
    }

    @Nonnull
    public List<Integer> getMembers() {
        return members;
    }
}
