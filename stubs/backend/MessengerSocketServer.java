/*
 * Stand-in back end (see BackendServer): the messenger's WebSocket, on Java-WebSocket. A socket
 * belongs to the user of the session header; its [event, payload] frames (newMessage, sendTyping,
 * openMessage) go to Messenger, which sends frames back to the sockets of the room's members.
 */
package backend;

import com.google.gson.JsonArray;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

final class MessengerSocketServer extends WebSocketServer {

    private final Backend backend;
    private final Messenger messenger;
    private final CountDownLatch started = new CountDownLatch(1);

    MessengerSocketServer(InetSocketAddress address, Backend backend, Messenger messenger) {
        super(address);
        this.backend = backend;
        this.messenger = messenger;
        setReuseAddr(true);
        messenger.setFrameSender((userId, frame) -> {
            for (WebSocket socket : getConnections()) {
                if (Integer.valueOf(userId).equals(socket.getAttachment()) && socket.isOpen()) {
                    socket.send(frame);
                }
            }
        });
    }

    void startAndWait() {
        start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A socket whose session is unknown is refused.
     */
    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        Integer userId = backend.sessions.userOf(request.getFieldValue(Backend.SESSION_HEADER));
        if (userId == null) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthorized");
        }
        conn.setAttachment(userId);
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    /**
     * A frame that is not understood is dropped; the socket stays open.
     */
    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JsonArray frame = Backend.parse(text).getAsJsonArray();
            int userId = conn.<Integer>getAttachment();
            switch (frame.get(0).getAsString()) {
                case "newMessage":
                    messenger.send(userId, frame.get(1).getAsJsonObject());
                    break;
                case "sendTyping":
                    messenger.typing(userId, frame.get(1).getAsJsonObject());
                    break;
                case "openMessage":
                    messenger.opened(userId, frame.get(1).getAsJsonObject());
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            System.err.println("Messenger socket: dropped frame " + text + ": " + e);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
