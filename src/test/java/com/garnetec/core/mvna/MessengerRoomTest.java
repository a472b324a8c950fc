/*
 * Robolectric tests that drive the messenger's room screens as user 1001, whose room data the
 * server started by RunningApp provides. Each test either opens a screen from an "actor:" URI with
 * JSON params or navigates to an actor it builds, then acts on views and navigation actors.
 * Results are checked through MessengerRoomManager, or as another user sees them through
 * MessengerOtherUser HTTP calls. Each test starts with empty room and message stores, a new
 * signed-in app and an open messenger socket, and ends by closing the socket before stopping the
 * app. Blocking manager calls go through call(), which delegates to MessengerTest.call.
 */
package com.garnetec.core.mvna;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerRoomPageActorView;
import com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.garnetec.core.mvna.MessengerTest.profiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The messenger's room jobs 39-44 (new chat, group and channel; room page; members), from the
 * program's start against the stand-in back end (data as in MessengerTest). The server lives for
 * the class: the members catalog (removes Clara from "Lunch", then adds her back) runs before the
 * room page (needs her there, and leaves the room), hence the name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessengerRoomTest {
    /**
     * The signed-in user's id, compared against room member ids such as the expected [ME, 2].
     */
    private static final int ME = 1001;
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        // Rooms and messages are wiped before the app starts, so the lists fill only from this
        // run's server.
        DataBaseManager.getInstance().deleteAll(MessengerRoomItem.class);
        DataBaseManager.getInstance().deleteAll(MessageItem.class);
        app = new RunningApp(AppDriver.MAX);
        // The socket must be up before a test acts, or the echoes and room events it waits for
        // could never arrive.
        MessengerManager.getInstance().updateService();
        app.waitUntil(() -> MessengerManager.getInstance().isSocketInitiated());
    }

    @After
    public void tearDown() throws Exception {
        // The socket is closed first, while the app still runs to process the background calls
        // that close it.
        MessengerTest.closeSocket(app);
        app.stop();
    }

    /**
     * Shorthand so blocking app calls run inside app.waitUntil while the main looper keeps
     * turning.
     */
    private <T> T call(Callable<T> call) throws Exception {
        return MessengerTest.call(app, call);
    }

    @Test
    public void newGroupIsCreatedWithPickedMembers() throws Exception {
        app.open("actor:MessengerNewGroupChatActor?params=" + Uri.encode("{}"));
        MessengerNewGroupChatActorView view = app.view(MessengerNewGroupChatActorView.class);
        RecyclerView contacts = view.getView().findViewById(R.id.recycler_catalog_view);
        // Two contacts are picked next, so at least two profile rows must be bound; header or
        // other row types are not counted by profiles().
        app.waitUntil(() -> profiles(contacts).size() >= 2);
        view.onMemberClick(contacts, profiles(contacts).get(0));
        view.onMemberClick(contacts, profiles(contacts).get(1));
        ((EditText) view.getView().findViewById(R.id.edit_text_group_name)).setText("Project X");
        // Saving creates the room and opens its chat, which app.view then picks up.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_new_group_chat_save));

        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        // The chat's room is read only after the actor flags it as checked.
        app.waitUntil(() -> chat.getNavigationActor().isRoomChecked.get());
        MessengerRoomItem room = chat.getNavigationActor().getCurrentRoom().getMessengerRoomItem();
        assertEquals("Project X", room.getTitle());
        assertEquals(MessengerRoomItem.MessengerRoomType.privateGroup, room.getMessengerRoomType());
        // Three members: the two picked contacts plus one more, the creator in this count.
        assertEquals(3, call(() -> MessengerRoomManager.getInstance().getRoomMembers(room.getId())).size());
    }

    @Test
    public void newChannelIsCreatedWithSubscribers() throws Exception {
        app.open("actor:MessengerNewChannelActor?params=" + Uri.encode("{}"));
        MessengerNewChannelActorView view = app.view(MessengerNewChannelActorView.class);
        RecyclerView contacts = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> !profiles(contacts).isEmpty());
        view.onMemberClick(contacts, profiles(contacts).get(0));
        ((EditText) view.getView().findViewById(R.id.edit_text_channel_name)).setText("Releases");
        ((EditText) view.getView().findViewById(R.id.edit_text_channel_subtitle)).setText("What ships");
        // The channel screen answers to the same save menu id as the group screen.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create_new_group_chat_save));

        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        app.waitUntil(() -> chat.getNavigationActor().isRoomChecked.get());
        MessengerRoomItem room = chat.getNavigationActor().getCurrentRoom().getMessengerRoomItem();
        assertEquals("Releases", room.getTitle());
        assertEquals(MessengerRoomItem.MessengerRoomType.channel, room.getMessengerRoomType());
        // The creator of the channel is its owner.
        assertTrue(chat.getNavigationActor().userIsRoomOwner.get());
    }

    @Test
    public void roomPageChangesTheRoomAndItsMembers() throws Exception {
        app.open("actor:MessengerChatActor?params=" + Uri.encode("{\"roomId\":\"r-lunch-4\"}"));
        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        app.waitUntil(() -> chat.getNavigationActor().isRoomChecked.get());
        // The menu item is selected on the UI thread because it navigates to the room page.
        app.activity.runOnUiThread(() -> chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_messenger_chat_room_button)));
        MessengerRoomPageActorView page = app.view(MessengerRoomPageActorView.class);
        MessengerRoomPageActor actor = page.getNavigationActor();
        // Exactly two members are expected: the owner and user 3, whom the catalog test removes
        // and then adds back.
        app.waitUntil(() -> actor.getCurrentRoom() != null && actor.getMembers() != null && actor.getMembers().size() == 2);
        RecyclerView preview = page.getView().findViewById(R.id.recycler_room_contacts_container);
        app.waitUntil(() -> preview.getAdapter() != null && preview.getAdapter().getItemCount() >= 2);

        // Each setter returns true when the change succeeded and runs off the main thread through
        // call().
        assertTrue(call(() -> actor.setGroupRoomTitleAndSubtitle("Lunch club", "Fridays")));
        assertTrue(call(() -> actor.setGroupPrivacy(true)));
        assertTrue(call(() -> actor.setRoomNotifications(false)));
        // Another user checks the public group listing, which must now show the new title and
        // subtitle.
        MessengerOtherUser clara = new MessengerOtherUser(app.server.getBaseUrl(), "clara");
        String available = clara.call("GET", "messenger/rooms/available?type=publicGroup", null).toString();
        assertTrue(available.contains("Lunch club") && available.contains("Fridays"));

        // Adding user 2 and removing user 3 leaves the members [ME, 2] in that order.
        assertTrue(call(() -> actor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.ADD, 2)));
        assertTrue(call(() -> actor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.REMOVE, 3)));
        assertEquals(Arrays.asList(ME, 2), call(() -> MessengerRoomManager.getInstance().getRoomMembers("r-lunch-4")));
        // leaveRoom returns nothing, so the lambda returns null to fit Callable.
        call(() -> {
            actor.leaveRoom();
            return null;
        });
        // After leaving, the members list that another user reads no longer holds ME's id.
        assertFalse(clara.call("GET", "messenger/rooms/r-lunch-4/members", null).toString().contains(String.valueOf(ME)));
    }

    @Test
    public void roomMembersCatalogRemovesAMember() throws Exception {
        // As the room page's "show all" opens it for the owner: the members preloaded, with the room id.
        app.open("actor:MessengerChatActor?params=" + Uri.encode("{\"roomId\":\"r-lunch-4\"}"));
        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        app.waitUntil(() -> chat.getNavigationActor().isRoomChecked.get());
        call(() -> {
            // The catalog actor is built by its simple class name and a params string, the same
            // form navigation configurations use, through an anonymous ActorConfiguration
            // subclass.
            RoomMembersCatalogActor catalog = (RoomMembersCatalogActor) NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(RoomMembersCatalogActor.class.getSimpleName());
                setParamsString("{\"showPreloadedItems\":true,\"title\":\"Members\",\"roomId\":\"r-lunch-4\"}");
            }});
            // The preloaded members are ME and user 3, as the room page would pass them.
            catalog.setPreloadedItems(new ArrayList<>(Arrays.asList(UserProfileManager.getInstance().getUserProfile(ME),
                    UserProfileManager.getInstance().getUserProfile(3))));
            // Navigating from the chat actor's controller puts the catalog on top of the open
            // chat.
            chat.getNavigationActor().getNavigationController().navigateTo(catalog);
            return null;
        });
        RoomMembersCatalogActorView view = app.view(RoomMembersCatalogActorView.class);
        RecyclerView members = view.getView().findViewById(R.id.recycler_catalog_view);
        app.waitUntil(() -> RunningApp.rows(members).size() > 0);
        UserProfileItem clara = null;
        // Scans the bound rows for user 3; Integer.valueOf(3).equals also copes with a null user
        // id, and the variable stays null if no row matches.
        for (Object row : RunningApp.rows(members)) {
            if (row instanceof UserProfileItem && Integer.valueOf(3).equals(((UserProfileItem) row).getUserId())) {
                clara = (UserProfileItem) row;
            }
        }
        // An effectively final copy so the lambdas below can use it.
        UserProfileItem member = clara;
        call(() -> {
            // Removal runs on the activity's UI thread because it shows a confirmation dialog.
            view.getCurrentActivity().runOnUiThread(() -> view.removeRoomMember(member));
            return null;
        });
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Clicking the dialog's positive button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_user_profile_logout_dialog_positive_button).performClick();
        // The server-side membership and the shown list are waited on separately, since they
        // update independently.
        app.waitUntil(() -> !MessengerRoomManager.getInstance().getRoomMembers("r-lunch-4").contains(3));
        app.waitUntil(() -> !profiles(members).contains(member));
        // User 3 goes back into the room, so the room page test that runs after this one finds two
        // members.
        assertTrue(call(() -> MessengerRoomManager.getInstance().addRoomMembers("r-lunch-4", new int[]{3})));
    }
}
