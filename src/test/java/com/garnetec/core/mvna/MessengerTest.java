/*
 * Robolectric tests of the messenger's chat list and chat screens, run as user 1001. Other users
 * act through MessengerOtherUser, which calls the server over HTTP and holds its own socket whose
 * received frames queue in its frames field. Each test clears the room manager's cache and the
 * room and message stores, starts the app and waits for its socket, and the teardown closes the
 * socket before stopping the app. Helpers poll with app.waitUntil or app.waitOnMain, find
 * fragments through nested fragment managers, and read list rows from the data bindings stored on
 * row views. The static helpers closeSocket, call and profiles are shared with MessengerRoomTest.
 */
package com.garnetec.core.mvna;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garnetec.app.AppDriver;
import com.garnetec.core.R;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.PartialMessengerChatListItemBinding;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.ContactsPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerChatListActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChatActorView;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The messenger's jobs, run from the program's start against the stand-in back end, whose data
 * puts Max (1001), who signs in, in "Design team" (owner Anna, 1) and "Lunch" (own), and offers
 * "General" (60 messages) and "Company news" to join. Jobs 37-38 (room list, chat); the room
 * jobs 39-44 are in MessengerRoomTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {
    /**
     * The signed-in user's id, which other users use as the peer of direct rooms and look for in
     * member lists.
     */
    private static final int ME = 1001;
    private RunningApp app;

    @Before
    public void setUp() throws Exception {
        // The app's stores outlive a test: rooms and messages of the last back end go.
        // The room manager's update cursor goes with them, or the next sync brings only changes.
        if (MessengerRoomManager.getInstance() != null) {
            MessengerRoomManager.getInstance().clearCache();
        }
        DataBaseManager.getInstance().deleteAll(MessengerRoomItem.class);
        DataBaseManager.getInstance().deleteAll(MessageItem.class);
        app = new RunningApp(AppDriver.MAX);
        // Starting the messenger service opens the socket, and the wait makes sure it is open
        // before any test step.
        MessengerManager.getInstance().updateService();
        app.waitUntil(() -> MessengerManager.getInstance().isSocketInitiated());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket before stopping, as in MessengerRoomTest.
        closeSocket(app);
        app.stop();
    }

    /**
     * The app goes to the background until its socket is closed: a shown screen may open it
     * again meanwhile, so it goes again, as on each pause.
     */
    static void closeSocket(RunningApp app) throws Exception {
        // waitUntil re-evaluates this lambda until it returns true, so appIsGoingBackground is
        // called again on each pass until the socket reports closed.
        app.waitUntil(() -> {
            MessengerManager.getInstance().appIsGoingBackground();
            return !MessengerManager.getInstance().isSocketInitiated();
        });
    }

    /**
     * Runs blocking app code off the main thread while the main looper runs.
     */
    @SuppressWarnings("unchecked")
    static <T> T call(RunningApp app, Callable<T> call) throws Exception {
        // One-element arrays are holders the lambda can write into.
        Object[] result = new Object[1];
        boolean[] done = {false};
        // The first pass runs the callable and records its result; done keeps later passes from
        // running it again, and returning true ends the wait after that first pass.
        app.waitUntil(() -> {
            if (!done[0]) {
                result[0] = call.call();
                done[0] = true;
            }
            return true;
        });
        // Unchecked cast back to the caller's type; the value came from a Callable<T>.
        return (T) result[0];
    }

    /**
     * Collects fragments of the given type that have a view, searching the activity's fragment
     * tree depth-first.
     */
    private <T> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(app.activity.getSupportFragmentManager(), type, found);
        return found;
    }

    private static <T> void collect(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            // Null entries in the fragment list are skipped, and only fragments with a created
            // view count as shown.
            if (fragment != null && type.isInstance(fragment) && fragment.getView() != null) {
                found.add(type.cast(fragment));
            }
            // Child managers are entered only for added fragments.
            if (fragment != null && fragment.isAdded()) {
                collect(fragment.getChildFragmentManager(), type, found);
            }
        }
    }

    private MessengerChatListActorView openList(String params) throws Exception {
        app.open("actor:MessengerChatListActor?params=" + Uri.encode(params));
        return app.view(MessengerChatListActorView.class);
    }

    /**
     * Each bound row view keeps its binding under the R.id.dataBinding tag; only attached children
     * are read, so rows scrolled off screen are missing.
     */
    private static List<PartialMessengerChatListItemBinding> rows(MessengerChatListActorView list) {
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_catalog_view);
        List<PartialMessengerChatListItemBinding> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add((PartialMessengerChatListItemBinding) recycler.getChildAt(i).getTag(R.id.dataBinding));
        }
        return rows;
    }

    /**
     * Returns the first shown row whose room title matches, or null if none of the attached rows
     * has it.
     */
    private static PartialMessengerChatListItemBinding row(MessengerChatListActorView list, String title) {
        for (PartialMessengerChatListItemBinding row : rows(list)) {
            if (title.equals(row.getRoom().getMessengerRoomItem().getTitle())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The shown row of that room; earlier tests of the class add rooms with newer messages, so it
     * may lie below the screen: the list is scrolled through, one row a pass.
     */
    private PartialMessengerChatListItemBinding shownRow(MessengerChatListActorView list, String title) throws Exception {
        // next counts the passes, so each pass scrolls to the next position modulo the item count:
        // with 5 items the positions go 0, 1, 2, 3, 4, then 0 again until the row is attached.
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_catalog_view);
        int[] next = {0};
        app.waitOnMain(() -> {
            if (row(list, title) != null) {
                return true;
            }
            // With no items yet there is nothing to scroll to, and the pass just waits.
            if (recycler.getAdapter().getItemCount() > 0) {
                recycler.scrollToPosition(next[0]++ % recycler.getAdapter().getItemCount());
            }
            return false;
        });
        // The row is looked up again because the wait only returns whether it was found.
        return row(list, title);
    }

    private static List<String> titles(List<MessengerRoomItem> rooms) {
        List<String> titles = new ArrayList<>();
        for (MessengerRoomItem room : rooms) {
            titles.add(room.getTitle());
        }
        return titles;
    }

    /**
     * Message texts held by the chat adapter; empty while the adapter is missing or of another
     * type.
     */
    private static List<String> texts(MessengerChatActorView chat) {
        List<String> texts = new ArrayList<>();
        RecyclerView recycler = chat.getView().findViewById(R.id.recycler_catalog_view);
        if (recycler.getAdapter() instanceof MessengerChatAdapter) {
            // The items are copied first, since socket events can change the adapter's list during
            // the loop.
            for (BaseListItem item : new ArrayList<>(((MessengerChatAdapter) recycler.getAdapter()).getItems())) {
                if (item instanceof BaseMessageListItem && ((BaseMessageListItem) item).getMessageItem() != null) {
                    texts.add(((BaseMessageListItem) item).getMessageItem().getMessage());
                }
            }
        }
        return texts;
    }

    /**
     * Waits for the latest dialog to be showing, then confirms it through its positive button.
     */
    private void confirmDialog() throws Exception {
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.relative_delete_room_dialog_positive_button).performClick();
    }

    /**
     * The room's member list as that user reads it from the server.
     */
    private JsonArray members(MessengerOtherUser user, String roomId) throws Exception {
        return user.call("GET", "messenger/rooms/" + roomId + "/members", null).getAsJsonArray();
    }

    @Test
    public void roomListOpensDeletesOwnRoomAndLeavesOthersAfterConfirmation() throws Exception {
        // A long click on the row's first child opens the confirmation dialog; the test name says
        // the owned "Lunch" is deleted and "Design team" is left.
        MessengerChatListActorView list = openList("{\"title\":\"Chats\"}");
        ((ViewGroup) shownRow(list, "Lunch").getRoot()).getChildAt(0).performLongClick();
        confirmDialog();
        app.waitUntil(() -> row(list, "Lunch") == null);
        ((ViewGroup) shownRow(list, "Design team").getRoot()).getChildAt(0).performLongClick();
        confirmDialog();
        app.waitUntil(() -> row(list, "Design team") == null);

        // The server's full list agrees: both rooms are gone (rooms of the class's other tests stay).
        MessengerRoomManager.getInstance().clearCache();
        // getUpdated holds the rooms returned by the sync.
        List<String> left = titles(call(app, () -> MessengerRoomManager.getInstance().getRooms(true, null)).getUpdated());
        assertFalse(left.contains("Lunch") || left.contains("Design team"));
    }

    /**
     * The Chats tab of the bottom bar, as a user taps it.
     */
    private MessengerChatListActorView chatsTab() throws Exception {
        // Taps the tab by its text, as a user would.
        AppDriver.clickText("Chats");
        return app.view(MessengerChatListActorView.class);
    }

    @Test
    public void roomListDrawsIconsOpensRoomWithItsFieldAndCreation() throws Exception {
        MessengerChatListActorView list = chatsTab();
        // The list is drawn once its "available" button is shown.
        app.waitUntil(() -> list.getView().findViewById(R.id.text_messenger_available_button).isShown());
        // Each row draws its icon (coloured by the room id's last hex digit).
        PartialMessengerChatListItemBinding design = shownRow(list, "Design team");
        // Both rows must have their placeholder icons set; the check runs on the main thread,
        // where the icons are bound.
        app.waitOnMain(() -> design.getRoom().getPlaceholder() != null && row(list, "Lunch") != null
                && row(list, "Lunch").getRoom().getPlaceholder() != null);
        ((ViewGroup) design.getRoot()).getChildAt(0).performClick();
        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        // Opening "Design team" must show at least these three of its messages.
        app.waitUntil(() -> texts(chat).containsAll(Arrays.asList("Draft of the new logo is up", "Looks good", "Review on Friday?")));
        app.waitOnMain(() -> chat.getView().findViewById(R.id.message_edit_text).isShown());

        // The list's create button must open the new chat screen, which app.view waits for.
        list.getView().findViewById(R.id.text_messenger_create_button).performClick();
        app.view(MessengerNewChatActorView.class);
    }

    @Test
    public void contactPageOpensDirectChat() throws Exception {
        // Opens the contact page of the profile with object id u2 in the userProfiles schema.
        app.open("actor:ContactsPageActor?params=" + Uri.encode("{\"schemaId\":\"userProfiles\",\"objectId\":\"u2\"}"));
        ContactsPageActorView contact = app.view(ContactsPageActorView.class);
        View messageButton = contact.getView().findViewById(R.id.linear_header_message_layout);
        app.waitUntil(() -> messageButton.isShown());
        messageButton.performClick();

        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        app.waitUntil(() -> chat.getNavigationActor().isRoomChecked.get());
        MessengerRoomItem room = chat.getNavigationActor().getCurrentRoom().getMessengerRoomItem();
        // The message button opens a direct room whose peer is user 2.
        assertEquals(MessengerRoomItem.MessengerRoomType.direct, room.getMessengerRoomType());
        assertEquals(Integer.valueOf(2), room.getUserId());
        // The contact page's activity request went through: no "Connection problem" toast.
        AppDriver.idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the text into the chat's field and taps the send button beside it.
     */
    private void typeAndSend(MessengerChatActorView chat, String text) throws Exception {
        // The send button is the field's next sibling in its parent row.
        EditText field = chat.getView().findViewById(R.id.message_edit_text);
        app.waitOnMain(field::isShown);
        field.setText(text);
        // Text is set even when empty, so the button is also pressed with an empty field.
        ViewGroup row = (ViewGroup) field.getParent();
        row.getChildAt(row.indexOfChild(field) + 1).performClick();
    }

    private MessengerChatActorView openChat(String roomId) throws Exception {
        app.open("actor:MessengerChatActor?params=" + Uri.encode("{\"roomId\":\"" + roomId + "\"}"));
        return app.view(MessengerChatActorView.class);
    }

    /**
     * Goes back from the chat until its view is destroyed, which takes the chat's room listener
     * from the app's messenger (it outlives the test).
     */
    private void leaveChat(MessengerChatActorView chat) throws Exception {
        // navigateBack runs through call() because it may block, and the view is destroyed on the
        // main thread later.
        call(app, () -> {
            chat.getNavigationActor().getNavigationController().navigateBack();
            return null;
        });
        app.waitOnMain(() -> chat.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED);
    }

    @Test
    public void chatSendsThroughSocketShowsTypingAndAnswerAndPagesNewerMessages() throws Exception {
        // The other user opens a direct room with ME and connects its socket, so it receives this
        // room's frames.
        MessengerOtherUser other = new MessengerOtherUser(app.server.getBaseUrl(), "other");
        String roomId = other.directRoomWith(ME);
        other.connect();
        MessengerChatActorView chat = openChat(roomId);
        MessengerChatActor actor = chat.getNavigationActor();
        app.waitUntil(() -> actor.isRoomChecked.get());

        typeAndSend(chat, "");
        typeAndSend(chat, "Hello");
        // The row gets its message from the server's echo through the socket; the empty field
        // sent nothing.
        app.waitUntil(() -> texts(chat).contains("Hello"));
        // The other user's socket must carry a newMessage frame holding the quoted text.
        assertTrue(nextMessageFrame(other).contains("\"Hello\""));

        // A typing event of type 1 for this room, sent over the other user's socket, must set the
        // chat actor's isTyping flag.
        JsonObject typing = new JsonObject();
        typing.addProperty("roomId", roomId);
        typing.addProperty("type", 1);
        other.send("sendTyping", typing);
        app.waitUntil(() -> actor.isTyping.get());
        other.sendMessage(roomId, "Hi there");
        app.waitUntil(() -> texts(chat).contains("Hi there"));

        // Away from the room, 55 messages arrive; back in it, the cached ones show first, then the
        // first 50 new ones, then the newer page, which the view asks for as the user scrolls to
        // the newest loaded row. Each message comes once. Away from the chat, the app's socket
        // hands the room's messages to the new-messages listeners, in order.
        leaveChat(chat);
        // The room's messages must be in the local store before the 55 arrive, so the reopened
        // chat has cached ones to show first.
        app.waitUntil(() -> !DataBaseManager.getInstance().getObjects(MessageItem.class, MessageItem.REALM_ROOM_KEY_TITLE, roomId).isEmpty());
        boolean[] received = {false};
        // The listener ORs in whether a message is "Later 55", the last one sent, so received
        // turns true when it has been handed over.
        ExecuteWithParamOnViewClosure<MessageItem> receipt = message -> received[0] |= "Later 55".equals(message.getMessage());
        MessengerManager.getInstance().addNewMessagesListener(receipt);
        for (int i = 1; i <= 55; i++) {
            other.sendMessage(roomId, "Later " + i);
        }
        app.waitUntil(() -> received[0]);
        // The listener is removed because the messenger manager outlives the test.
        MessengerManager.getInstance().removeNewMessagesListener(receipt);
        MessengerChatActorView again = openChat(roomId);
        MessengerChatActor reopened = again.getNavigationActor();
        // "Later 1" is the oldest of the new messages, shown once the first new page loads.
        app.waitUntil(() -> texts(again).contains("Later 1"));
        RecyclerView recycler = again.getView().findViewById(R.id.recycler_catalog_view);
        // Scrolls down 200 pixels a pass until the actor's messages include "Later 55", which
        // needs the newer page.
        app.waitOnMain(() -> {
            if (messages(new ArrayList<>(reopened.getMessages())).contains("Later 55")) {
                return true;
            }
            recycler.scrollBy(0, 200);
            return false;
        });
        List<String> later = new ArrayList<>();
        for (String text : messages(new ArrayList<>(reopened.getMessages()))) {
            if (text != null && text.startsWith("Later ")) {
                later.add(text);
            }
        }
        // Exactly 55 "Later" texts, and a set of the same size shows no text appears twice.
        assertEquals(55, later.size());
        assertEquals(55, new java.util.HashSet<>(later).size());
        other.close();
    }

    @Test
    public void chatSendsAPhoto() throws Exception {
        MessengerOtherUser other = new MessengerOtherUser(app.server.getBaseUrl(), "other");
        String roomId = other.directRoomWith(ME);
        other.connect();
        MessengerChatActorView chat = openChat(roomId);
        MessengerChatActor actor = chat.getNavigationActor();
        // The chat is ready for attachments once it shows their count.
        app.waitUntil(() -> actor.isRoomChecked.get() && "0".equals(actor.attachCountText.get()));
        // Opens the attachment picker, and SocialFeedTest.pickPhoto answers it with "chat.png".
        actor.addAttach();
        SocialFeedTest.pickPhoto(app, "chat.png");
        ViewGroup previews = chat.getView().findViewById(R.id.linear_attach_preview_container);
        TextView count = chat.getView().findViewById(R.id.text_attach_count);
        // One preview view and a count of "1" show the photo was added.
        app.waitOnMain(() -> previews.getChildCount() == 1 && "1".equals(count.getText().toString()));
        // Sending is allowed only once the actor sets allowSendMessage.
        app.waitUntil(() -> actor.allowSendMessage.get());
        actor.sendMessage();

        FileAttachment[] sent = {null};
        // Looks for an outgoing message with exactly one attachment that has a file id; the last
        // match found wins.
        app.waitUntil(() -> {
            for (BaseListItem item : new ArrayList<>(actor.getMessages())) {
                MessageItem message = item instanceof OutgoingMessageItem ? ((OutgoingMessageItem) item).getMessageItem() : null;
                if (message != null && message.getAttachments() != null && message.getAttachments().size() == 1
                        && message.getAttachments().get(0).getFileId() != null) {
                    sent[0] = message.getAttachments().get(0);
                }
            }
            return sent[0] != null;
        });
        // The attachment count goes back to "0" after sending.
        assertEquals("0", actor.attachCountText.get());
        // The other user's socket must carry a frame holding the attachment's file id.
        assertTrue(waitFrame(other, sent[0].getFileId()));
        leaveChat(chat);
        other.close();
    }

    /**
     * Profiles among a list's bound rows; rows of other types are skipped.
     */
    static List<UserProfileItem> profiles(RecyclerView list) {
        List<UserProfileItem> profiles = new ArrayList<>();
        for (Object row : RunningApp.rows(list)) {
            if (row instanceof UserProfileItem) {
                profiles.add((UserProfileItem) row);
            }
        }
        return profiles;
    }

    private static boolean waitFrame(MessengerOtherUser user, String text) throws InterruptedException {
        // Polls the frame queue in 100 ms steps for up to 10 seconds; non-matching frames are
        // taken off the queue and dropped, and false means time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String frame = user.frames.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The text is matched with its quotes, so "ab" does not match a frame holding "abc".
            if (frame != null && frame.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next message frame that the user's socket receives (typing frames are passed over).
     */
    private static String nextMessageFrame(MessengerOtherUser user) throws InterruptedException {
        String frame;
        do {
            // Each poll waits up to 10 seconds; frames that are not newMessage frames are dropped,
            // and a timeout leaves frame null.
            frame = user.frames.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        } while (frame != null && !frame.startsWith("[\"newMessage\""));
        // On a timeout the result is the string "null", so a caller's contains check fails instead
        // of throwing.
        return String.valueOf(frame);
    }

    /**
     * Like texts(), but for a given item list, such as a loaded page or the actor's messages.
     */
    private static List<String> messages(List<BaseListItem> items) {
        List<String> texts = new ArrayList<>();
        for (BaseListItem item : items) {
            if (item instanceof BaseMessageListItem && ((BaseMessageListItem) item).getMessageItem() != null) {
                texts.add(((BaseMessageListItem) item).getMessageItem().getMessage());
            }
        }
        return texts;
    }

    @Test
    public void publicGroupShowsOlderPageAndCanBeJoined() throws Exception {
        chatsTab();
        AppDriver.clickText("Public groups and channels");
        // Tapping "Public groups and channels" opens another list view, which availableGroups
        // finds by its mode.
        MessengerChatListActorView groups = availableGroups();
        app.waitOnMain(() -> row(groups, "General") != null);
        ((ViewGroup) row(groups, "General").getRoot()).getChildAt(0).performClick();
        MessengerChatActorView chat = app.view(MessengerChatActorView.class);
        MessengerChatActor actor = chat.getNavigationActor();
        // The first page shows messages 11 to 60, that is the 50 newest of 60, so 10 older ones
        // remain.
        app.waitUntil(() -> texts(chat).contains("Message 60") && texts(chat).contains("Message 11"));
        assertFalse(texts(chat).contains("Message 10"));
        List<List<BaseListItem>> pages = new ArrayList<>();
        // The callback receives the older page: the remaining 10 messages, after which all old
        // items are loaded.
        actor.loadMoreOldItems(pages::add);
        app.waitUntil(() -> !pages.isEmpty());
        assertEquals(10, messages(pages.get(0)).size());
        assertTrue(actor.isAllOldItemsLoaded());

        // A non-member sees the join button in place of the message field.
        View join = chat.getView().findViewById(R.id.text_join_button);
        app.waitOnMain(join::isShown);
        assertFalse(chat.getView().findViewById(R.id.message_edit_text).isShown());
        ((View) join.getParent()).performClick();
        // After joining, another user's member list of the room contains ME.
        app.waitUntil(() -> actor.userIsRoomMember.get());
        MessengerOtherUser anna = new MessengerOtherUser(app.server.getBaseUrl(), "anna");
        assertTrue(members(anna, "r-general-1").toString().contains(String.valueOf(ME)));
        typeAndSend(chat, "Hello, all");
        app.waitUntil(() -> texts(chat).contains("Hello, all"));
    }

    /**
     * The shown public groups tab of "Public groups and channels".
     */
    private MessengerChatListActorView availableGroups() throws Exception {
        // Searches the shown list views on each pass for the one in available-room mode; the last
        // match wins.
        MessengerChatListActorView[] found = {null};
        app.waitOnMain(() -> {
            for (MessengerChatListActorView view : views(MessengerChatListActorView.class)) {
                if (view.getNavigationActor().isShowAvailableRoomMode()) {
                    found[0] = view;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void messageInAnotherRoomShowsNotificationThatOpensIt() throws Exception {
        MessengerOtherUser other = new MessengerOtherUser(app.server.getBaseUrl(), "other");
        // The message goes to a direct room while the chat shows r-design-3, so it arrives in a
        // room other than the open one.
        String roomId = other.directRoomWith(ME);
        other.connect();
        app.open("actor:MessengerChatActor?params=" + Uri.encode("{\"roomId\":\"r-design-3\"}"));
        MessengerChatActorView design = app.view(MessengerChatActorView.class);
        app.waitUntil(() -> design.getNavigationActor().isRoomChecked.get());

        other.sendMessage(roomId, "Are you there?");
        // The activity's local notification container, which must show the message text.
        ViewGroup banner = app.activity.findViewById(R.id.frame_local_notification);
        app.waitUntil(() -> banner.getChildCount() > 0 && contains(banner, "Are you there?"));
        // The banner's first clickable view is tapped to open its room.
        clickable(banner.getChildAt(0)).performClick();
        // Among the shown chat views, the one whose current room is the direct room must show the
        // message; a view with no current room compares as null.
        app.waitUntil(() -> {
            for (MessengerChatActorView view : views(MessengerChatActorView.class)) {
                if (roomId.equals(view.getNavigationActor().getCurrentRoom() == null ? null
                        : view.getNavigationActor().getCurrentRoom().getMessengerRoomItem().getId())) {
                    return texts(view).contains("Are you there?");
                }
            }
            return false;
        });
        other.close();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; contentEquals compares
     * it with the view's CharSequence.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the view itself if clickable, else its first clickable descendant depth-first, or
     * null if there is none.
     */
    private static View clickable(View view) {
        if (view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
