package com.garnetec.core.messenger;

import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds and reads the messenger socket's text frames. Every frame is a JSON array: the event name
 * first, its payload second.
 */
final class SocketJsonUtils {
    private static final String TAG = SocketJsonUtils.class.getSimpleName();

    static final String EVENT_NEW_MESSAGE = "newMessage";
    static final String EVENT_SEND_TYPING = "sendTyping";
    static final String EVENT_OPEN_MESSAGE = "openMessage";

    private SocketJsonUtils() {
    }

    /**
     * The frame's elements as strings: text as it is, objects and arrays as their JSON text. Null
     * for a frame that is not a JSON array.
     */
    @Nullable
    static String[] getStringArray(@Nullable String data) {
        try {
            JsonElement element = new JsonParser().parse(data);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            String[] result = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                result[i] = item.isJsonPrimitive() ? item.getAsString() : item.toString();
            }
            return result;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }

    @Nullable
    static MessageItem parseNewMessage(@Nullable String payload) {
        return parse(payload, MessageItem.class);
    }

    @Nullable
    static SendTyping parseSendTyping(@Nullable String payload) {
        return parse(payload, SendTyping.class);
    }

    @Nonnull
    static String makeSendMessageJson(@Nonnull MessageItem messageItem) {
        return frame(EVENT_NEW_MESSAGE, new Gson().toJsonTree(messageItem));
    }

    @Nonnull
    static String makeSendTypingJson(@Nonnull String roomId, int typing) {
        JsonObject payload = new JsonObject();
        payload.addProperty("roomId", roomId);
        payload.addProperty("type", typing);
        return frame(EVENT_SEND_TYPING, payload);
    }

    /**
     * Tells the server that the messages with these ids were shown to the user.
     */
    @Nonnull
    static String makeOpenMessageJson(@Nonnull String[] ids) {
        JsonObject payload = new JsonObject();
        payload.add("ids", new Gson().toJsonTree(ids));
        return frame(EVENT_OPEN_MESSAGE, payload);
    }

    private static String frame(String event, JsonElement payload) {
        JsonArray frame = new JsonArray();
        frame.add(event);
        frame.add(payload);
        return frame.toString();
    }

    @Nullable
    private static <T> T parse(@Nullable String payload, Class<T> type) {
        try {
            return new Gson().fromJson(payload, type);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }
}
