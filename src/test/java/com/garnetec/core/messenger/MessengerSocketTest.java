/*
 * Tests MessengerManager's socket against StandInBackend. setUp prepares the profile and room
 * managers and a logged-in session. The socket listener queues each opened WebSocket, which lets
 * the test wait for the first socket, cancel it, wait for a different one, then join a room and
 * exchange a message. tearDown removes the listener, sends the app to the background and waits
 * until the socket is released before it stops the back end.
 */
package com.garnetec.core.messenger;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.sal.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The messenger socket against the stand-in back end: it opens with the session, and after the
 * connection drops it opens again by itself and carries messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerSocketTest {
    private StandInBackend backend;
    /**
     * Filled by the listener's callback and read with timed polls inside offMain, so a blocking
     * queue passes the sockets between them.
     */
    private final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
        UserProfileManager.init(RuntimeEnvironment.getApplication());
        backend.configureAndLogin();
        MessengerRoomManager.init(RuntimeEnvironment.getApplication());
        MessengerManager.getInstance().updateService();
    }

    @After
    public void tearDown() throws Exception {
        MessengerManager.getInstance().setSocketOpenedListener(null);
        MessengerManager.getInstance().appIsGoingBackground();
        backend.offMain(() -> {
            // Polls every 20 ms until the messenger reports no socket, so backend.stop runs only
            // after the socket is released.
            while (MessengerManager.getInstance().isSocketInitiated()) {
                Thread.sleep(20);
            }
            return null;
        });
        backend.stop();
    }

    @Test
    public void droppedSocketReconnectsAndCarriesMessages() throws Exception {
        MessengerManager messenger = MessengerManager.getInstance();
        messenger.setSocketOpenedListener(new MessengerManager.SocketOpenedListener() {
            @Override
            public void onSocketOpened(WebSocket webSocket) {
                opened.add(webSocket);
            }

            @Override
            public void onSocketOpeningError(Exception exception) {
            }
        });
        backend.offMain(() -> {
            messenger.initMessengerSocket();
            return null;
        });
        // poll returns null once its timeout passes, so a socket that never opens yields null
        // here.
        WebSocket first = backend.offMain(() -> opened.poll(10, TimeUnit.SECONDS));
        // Cancelling drops the connection at once. The next poll gives the messenger up to 15
        // seconds to reopen it without help, and a non-null, different socket shows that it did.
        first.cancel();
        WebSocket second = backend.offMain(() -> opened.poll(15, TimeUnit.SECONDS));
        assertTrue(second != null && second != first);

        // A guest is in no room at first: it joins the public General.
        assertTrue(backend.offMain(() -> MessengerRoomManager.getInstance().joinRoom("r-general-1")));
        BlockingQueue<MessageItem> received = new LinkedBlockingQueue<>();
        // Every message arriving for the room is queued for the loop below.
        messenger.addNewMessageListener("r-general-1", received::add);
        // The returned item holds the local id that the echo has to carry back.
        MessageItem sent = messenger.sendMessage("r-general-1", "After the drop", null);
        // The room's notice of the join may come first.
        MessageItem echo;
        // Skips messages whose text differs from the one sent; a poll that times out ends the loop
        // with null.
        do {
            echo = backend.offMain(() -> received.poll(10, TimeUnit.SECONDS));
        } while (echo != null && !"After the drop".equals(echo.getMessage()));
        // A matching local id ties the echo to the message that was sent.
        assertEquals(sent.getLocalId(), echo.getLocalId());
        assertEquals("After the drop", echo.getMessage());
        // Removed so the listener does not stay registered for the room once the test ends.
        messenger.removeNewMessageListener("r-general-1");
    }
}
