/*
 * Tests SocketJsonUtils, which splits incoming socket frames and builds outgoing ones. An incoming
 * frame is a JSON array whose first element is the event name and whose second is the payload.
 * getStringArray returns those elements as strings, and parseNewMessage and parseSendTyping read
 * the payload text into a MessageItem or a SendTyping. The make methods build the reverse: an
 * array holding the event name and then a payload object.
 */
package com.garnetec.core.messenger;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.dal.dto.MessageItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The messenger socket's frames: [event, payload] arrays, read and built.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJsonUtilsTest {

    @Test
    public void incomingFramesAreSplitAndTheirPayloadsRead() {
        // The payload object comes back in frame[1] as its own JSON text, nested attachments
        // included, ready to be passed to parseNewMessage.
        String[] frame = SocketJsonUtils.getStringArray(
                "[\"newMessage\",{\"id\":\"m1\",\"roomId\":\"r1\",\"userId\":7,\"type\":1001,\"message\":\"x\","
                        + "\"createdAt\":\"2024-05-01T09:00:00.000Z\",\"previousMessageId\":\"m0\",\"attachments\":[{\"fileId\":\"f1\",\"type\":\"photo\"}]}]");
        assertEquals("newMessage", frame[0]);
        MessageItem message = SocketJsonUtils.parseNewMessage(frame[1]);
        assertEquals("r1", message.getRoomId());
        assertEquals(7, message.getUserId());
        assertEquals(1001, message.getType());
        assertEquals("m0", message.getPreviousMessageId());
        assertEquals("f1", message.getAttachments().get(0).getFileId());

        SendTyping typing = SocketJsonUtils.parseSendTyping(
                SocketJsonUtils.getStringArray("[\"sendTyping\",{\"roomId\":\"r1\",\"userId\":300,\"type\":1}]")[1]);
        assertEquals("r1", typing.getRoomId());
        assertEquals(300, typing.getUserId());
        assertEquals(1, typing.getType());
    }

    @Test
    public void framesThatAreNotArraysOrObjectsAreRejected() {
        // An object, text that does not parse, and an array where a payload object is expected all
        // give null. A one-element array is still accepted and yields only the event name.
        assertNull(SocketJsonUtils.getStringArray("{\"event\":\"newMessage\"}"));
        assertNull(SocketJsonUtils.getStringArray("not json ["));
        assertNull(SocketJsonUtils.parseNewMessage("[1,2]"));
        assertArrayEquals(new String[]{"userLeft"}, SocketJsonUtils.getStringArray("[\"userLeft\"]"));
    }

    @Test
    public void outgoingFramesCarryTheEventAndPayload() {
        MessageItem message = new MessageItem();
        message.setRoomId("r1");
        message.setMessage("Hello");
        message.setLocalId("L1");
        message.setUserId(1001);
        message.setType(1);
        FileAttachment photo = new FileAttachment();
        photo.setFileId("f1");
        message.setAttachments(Collections.singletonList(photo));
        // The built frame is parsed back rather than compared as text, so the order of the
        // payload's fields does not matter here.
        JsonArray frame = new JsonParser().parse(SocketJsonUtils.makeSendMessageJson(message)).getAsJsonArray();
        assertEquals("newMessage", frame.get(0).getAsString());
        JsonObject payload = frame.get(1).getAsJsonObject();
        assertEquals("r1", payload.get("roomId").getAsString());
        assertEquals("Hello", payload.get("message").getAsString());
        assertEquals("L1", payload.get("localId").getAsString());
        assertEquals(1001, payload.get("userId").getAsInt());
        assertEquals("f1", payload.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileId").getAsString());

        // These two are compared as exact text. The typing payload holds only roomId and type,
        // with no userId, and openMessage sends its ids as a JSON array under "ids".
        assertEquals("[\"sendTyping\",{\"roomId\":\"r1\",\"type\":0}]", SocketJsonUtils.makeSendTypingJson("r1", 0));
        assertEquals("[\"openMessage\",{\"ids\":[\"m1\",\"m2\"]}]", SocketJsonUtils.makeOpenMessageJson(new String[]{"m1", "m2"}));
    }
}
