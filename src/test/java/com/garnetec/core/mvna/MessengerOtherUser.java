/*
 * A second user in the messenger tests, which signs in anonymously with its own installation id
 * and keeps that session's token and user id. Every REST call sends the token in a header and
 * returns the parsed JSON body, failing on any status that is not a success. connect must come
 * before send: it opens a WebSocket whose listener queues an "open" marker and then each text
 * frame, and it waits for the marker. Frames go out as two-element JSON arrays of event name and
 * payload.
 */
package com.garnetec.core.mvna;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Test side: a second user of the stand-in back end, on another device: signs in, calls the
 * messenger's REST paths and talks over its own socket.
 */
final class MessengerOtherUser {
    private static final String SESSION_HEADER = "X-Garnetec-Session-Token";

    final int userId;
    private final String baseUrl;
    private final String sessionId;
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;
    final BlockingQueue<String> frames = new LinkedBlockingQueue<>();

    MessengerOtherUser(String baseUrl, String installationId) throws Exception {
        this.baseUrl = baseUrl;
        JsonObject session = call("POST", "auth/anonymous", "{\"installationId\":\"" + installationId + "\"}").getAsJsonObject();
        sessionId = session.get("sessionId").getAsString();
        userId = session.get("userId").getAsInt();
    }

    com.google.gson.JsonElement call(String method, String path, String body) throws Exception {
        // During the constructor's own sign-in call, sessionId is not yet assigned and reads as
        // null, so an empty token is sent then.
        Request.Builder request = new Request.Builder().url(baseUrl + path).header(SESSION_HEADER, sessionId == null ? "" : sessionId);
        request.method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body));
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // Any status outside 2xx fails the test with the method, path and code, for
                // example "POST messenger/rooms: 403".
                throw new AssertionError(method + " " + path + ": " + response.code());
            }
            return new JsonParser().parse(response.body().string());
        }
    }

    /**
     * A direct room with the given user; returns its id.
     */
    String directRoomWith(int otherUserId) throws Exception {
        // For other user 7, the body is {"type":"direct","userIds":[7]}.
        return call("POST", "messenger/rooms", "{\"type\":\"direct\",\"userIds\":[" + otherUserId + "]}")
                .getAsJsonObject().get("id").getAsString();
    }

    void connect() throws Exception {
        socket = client.newWebSocket(new Request.Builder().url(baseUrl + "messenger/socket").header(SESSION_HEADER, sessionId).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // The marker shares the queue with the messages, so connect can wait on
                        // the same queue that later holds the frames.
                        frames.add("open");
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        // poll returns null after 10 seconds, and any first entry other than the marker also
        // fails. Taking the marker off leaves only server frames in the queue.
        if (!"open".equals(frames.poll(10, TimeUnit.SECONDS))) {
            throw new AssertionError("socket not open");
        }
    }

    void send(String event, JsonObject payload) {
        JsonArray frame = new JsonArray();
        frame.add(event);
        frame.add(payload);
        // For example, sendMessage("r1", "hi") sends
        // ["newMessage",{"roomId":"r1","message":"hi","type":1}].
        socket.send(frame.toString());
    }

    void sendMessage(String roomId, String text) {
        JsonObject payload = new JsonObject();
        payload.addProperty("roomId", roomId);
        payload.addProperty("message", text);
        payload.addProperty("type", 1);
        send("newMessage", payload);
    }

    void close() {
        // socket stays null when connect was never called, and then there is nothing to close.
        if (socket != null) {
            // 1000 is the WebSocket normal-closure code.
            socket.close(1000, null);
        }
    }
}
