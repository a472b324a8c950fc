/*
 * Stand-in back end (see BackendServer): the messenger's state — rooms with their members, the
 * messages of each room, what each user has read and their notification switch — loaded from
 * data/messenger.json. MessengerHandler serves it over REST, MessengerSocketServer over the socket.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Messenger {
    static final int TYPE_MESSAGE = 1;
    static final int TYPE_USER_JOINED = 1000;
    static final int TYPE_USER_LEFT = 1001;
    private static final int INIT_MESSAGES_COUNT = 50;

    /**
     * Sends a socket frame to every open socket of a user.
     */
    interface FrameSender {
        void send(int userId, String frame);
    }

    private final Backend backend;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /**
     * Per user, the rooms that left the user's list (deleted, left, removed) and when.
     */
    private final Map<Integer, Map<String, String>> goneRooms = new HashMap<>();
    private FrameSender frameSender;

    Messenger(Backend backend) {
        this.backend = backend;
        JsonElement data = backend.readData("messenger.json");
        if (data == null) {
            return;
        }
        for (JsonElement element : data.getAsJsonObject().getAsJsonArray("rooms")) {
            Room room = new Room(element.getAsJsonObject());
            rooms.put(room.id, room);
        }
        for (JsonElement element : data.getAsJsonObject().getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            Room room = rooms.get(message.get("roomId").getAsString());
            if (!room.messages.isEmpty()) {
                message.addProperty("previousMessageId", room.last().get("id").getAsString());
            }
            room.messages.add(message);
        }
    }

    synchronized void setFrameSender(FrameSender frameSender) {
        this.frameSender = frameSender;
    }

    final class Room {
        final String id;
        final JsonObject fields;
        final Set<Integer> members = new LinkedHashSet<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<Integer, String> lastReadAt = new HashMap<>();
        final Map<Integer, Boolean> notifications = new HashMap<>();
        final Map<Integer, String> changedAt = new HashMap<>();

        Room(JsonObject data) {
            id = data.has("id") ? data.get("id").getAsString() : UUID.randomUUID().toString();
            for (JsonElement member : data.remove("members").getAsJsonArray()) {
                members.add(member.getAsInt());
            }
            fields = data;
            fields.addProperty("id", id);
            if (!fields.has("createdAt")) {
                fields.addProperty("createdAt", backend.stamp());
            }
            changed();
        }

        String type() {
            return fields.get("type").getAsString();
        }

        boolean isOpenToJoin() {
            return type().equals("publicGroup") || type().equals("channel");
        }

        int ownerId() {
            return fields.has("ownerId") ? fields.get("ownerId").getAsInt() : 0;
        }

        JsonObject last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        /**
         * The room has changed for every member.
         */
        void changed() {
            String now = backend.stamp();
            for (Integer member : members) {
                changedAt.put(member, now);
            }
            fields.addProperty("updatedAt", now);
        }

        /**
         * The room as the user sees it: the other member of a direct room, the user's unread count
         * and notification switch, whether the user is a member.
         */
        JsonObject viewFor(int userId) {
            JsonObject view = fields.deepCopy();
            view.addProperty("membersCount", members.size());
            view.addProperty("member", members.contains(userId));
            view.addProperty("notifications", notifications.getOrDefault(userId, true));
            view.addProperty("unreadCount", unreadCount(userId));
            if (type().equals("direct")) {
                for (Integer member : members) {
                    if (member != userId) {
                        view.addProperty("userId", member);
                    }
                }
            }
            if (last() != null) {
                JsonObject lastMessage = last().deepCopy();
                lastMessage.addProperty("seen", unreadCount(userId) == 0);
                view.add("lastMessage", lastMessage);
            }
            return view;
        }

        /**
         * Messages of others after the user's read mark; none for a user who is not a member.
         */
        int unreadCount(int userId) {
            if (!members.contains(userId)) {
                return 0;
            }
            String readAt = lastReadAt.get(userId);
            int count = 0;
            for (JsonObject message : messages) {
                if (message.get("userId").getAsInt() != userId
                        && (readAt == null || Query.date(createdAt(message)).isAfter(Query.date(readAt)))) {
                    count++;
                }
            }
            return count;
        }
    }

    private static String createdAt(JsonObject message) {
        return message.get("createdAt").getAsString();
    }

    // region rooms

    /**
     * The rooms that the user may open and that changed since the given time: the user's rooms,
     * and the public groups and channels that the user has not left (with "member": false), as the
     * app looks up a room picked from the available list among them.
     */
    synchronized JsonObject updates(int userId, String groupId, String since) {
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        Map<String, String> left = goneRooms.getOrDefault(userId, new HashMap<String, String>());
        for (Room room : rooms.values()) {
            boolean member = room.members.contains(userId);
            String changed = member ? room.changedAt.get(userId) : room.fields.get("updatedAt").getAsString();
            if ((member || (room.isOpenToJoin() && !left.containsKey(room.id))) && inGroup(room, groupId)
                    && (since == null || (changed != null && Query.date(changed).isAfter(Query.date(since))))) {
                updated.add(room.viewFor(userId));
            }
        }
        for (Map.Entry<String, String> gone : left.entrySet()) {
            if (since != null && Query.date(gone.getValue()).isAfter(Query.date(since)) && !isMember(gone.getKey(), userId)) {
                deleted.add(gone.getKey());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("updated", updated);
        answer.add("deleted", deleted);
        answer.addProperty("updatedAt", backend.stamp());
        answer.addProperty("availableCount", available(userId, groupId, null).size());
        return answer;
    }

    private boolean isMember(String roomId, int userId) {
        Room room = rooms.get(roomId);
        return room != null && room.members.contains(userId);
    }

    private static boolean inGroup(Room room, String groupId) {
        return groupId == null || !room.fields.has("groupId") || room.fields.get("groupId").isJsonNull()
                || room.fields.get("groupId").getAsString().equals(groupId);
    }

    /**
     * Public groups and channels (or those of one type) that the user may join, newest first.
     */
    synchronized List<JsonObject> available(int userId, String groupId, String type) {
        List<JsonObject> result = new ArrayList<>();
        List<Room> list = new ArrayList<>(rooms.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Room room = list.get(i);
            if (room.isOpenToJoin() && !room.members.contains(userId) && inGroup(room, groupId)
                    && (type == null || room.type().equals(type))) {
                result.add(room.viewFor(userId));
            }
        }
        return result;
    }

    /**
     * A direct room that already exists between the two users is given back instead of a new one.
     */
    synchronized JsonObject create(int userId, JsonObject body) {
        Set<Integer> members = new LinkedHashSet<>();
        members.add(userId);
        if (body.has("userIds")) {
            for (JsonElement id : body.getAsJsonArray("userIds")) {
                members.add(id.getAsInt());
            }
        }
        String type = body.has("type") ? body.get("type").getAsString() : "direct";
        if (type.equals("direct")) {
            for (Room room : rooms.values()) {
                if (room.type().equals("direct") && room.members.equals(members)) {
                    return room.viewFor(userId);
                }
            }
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"title", "subtitle", "groupId"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                data.add(key, body.get(key));
            }
        }
        data.addProperty("type", type);
        data.addProperty("ownerId", userId);
        JsonArray memberArray = new JsonArray();
        for (Integer member : members) {
            memberArray.add(member);
        }
        data.add("members", memberArray);
        Room room = new Room(data);
        rooms.put(room.id, room);
        return room.viewFor(userId);
    }

    synchronized Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new BackendHandler.HttpError(404, "No such room");
        }
        return room;
    }

    /**
     * Title, subtitle and type are the owner's to change; the notification switch is each member's.
     */
    synchronized void update(int userId, String roomId, JsonObject body) {
        Room room = memberRoom(userId, roomId);
        for (String key : new String[]{"title", "subtitle", "type"}) {
            if (body.has(key)) {
                if (room.ownerId() != userId) {
                    throw new BackendHandler.HttpError(403, "Only the owner changes the room");
                }
                room.fields.add(key, body.get(key));
            }
        }
        if (body.has("notifications")) {
            room.notifications.put(userId, body.get("notifications").getAsBoolean());
        }
        room.changed();
    }

    /**
     * The owner, or either member of a direct room, deletes the room for all; another member leaves it.
     */
    synchronized void delete(int userId, String roomId) {
        Room room = memberRoom(userId, roomId);
        if (room.ownerId() != userId && !room.type().equals("direct")) {
            removeMembers(room, Collections.singletonList(userId));
            return;
        }
        rooms.remove(roomId);
        String now = backend.stamp();
        for (Integer member : room.members) {
            goneRooms.computeIfAbsent(member, k -> new HashMap<>()).put(roomId, now);
        }
    }

    synchronized void join(int userId, String roomId) {
        Room room = room(roomId);
        if (!room.isOpenToJoin()) {
            throw new BackendHandler.HttpError(403, "The room is private");
        }
        addMembers(room, Collections.singletonList(userId));
    }

    synchronized void leave(int userId, String roomId) {
        removeMembers(memberRoom(userId, roomId), Collections.singletonList(userId));
    }

    synchronized JsonArray members(int userId, String roomId) {
        Room room = room(roomId);
        if (!room.members.contains(userId) && !room.isOpenToJoin()) {
            throw new BackendHandler.HttpError(403, "Not a member");
        }
        JsonArray members = new JsonArray();
        for (Integer member : room.members) {
            members.add(member);
        }
        return members;
    }

    /**
     * Members add others to groups; only the owner adds to a channel.
     */
    synchronized void addMembers(int userId, String roomId, Collection<Integer> userIds) {
        Room room = memberRoom(userId, roomId);
        if (room.type().equals("direct") || (room.type().equals("channel") && room.ownerId() != userId)) {
            throw new BackendHandler.HttpError(403, "Members cannot be added");
        }
        addMembers(room, userIds);
    }

    synchronized void removeMembers(int userId, String roomId, Collection<Integer> userIds) {
        Room room = memberRoom(userId, roomId);
        if (room.ownerId() != userId && !(userIds.size() == 1 && userIds.contains(userId))) {
            throw new BackendHandler.HttpError(403, "Only the owner removes members");
        }
        removeMembers(room, userIds);
    }

    private void addMembers(Room room, Collection<Integer> userIds) {
        for (Integer id : userIds) {
            if (room.members.add(id)) {
                post(room, id, TYPE_USER_JOINED, null, null, null);
            }
        }
    }

    /**
     * The leaving user still hears of the leave; then the room is gone from the user's list.
     */
    private void removeMembers(Room room, Collection<Integer> userIds) {
        String now = backend.stamp();
        for (Integer id : userIds) {
            if (room.members.contains(id)) {
                post(room, id, TYPE_USER_LEFT, null, null, null);
                room.members.remove(id);
                goneRooms.computeIfAbsent(id, k -> new HashMap<>()).put(room.id, now);
            }
        }
    }

    private Room memberRoom(int userId, String roomId) {
        Room room = room(roomId);
        if (!room.members.contains(userId)) {
            throw new BackendHandler.HttpError(403, "Not a member");
        }
        return room;
    }

    // endregion

    // region messages

    /**
     * Members, and anyone for rooms open to join, read a room; others get 404.
     */
    private Room readableRoom(int userId, String roomId) {
        Room room = rooms.get(roomId);
        if (room == null || (!room.members.contains(userId) && !room.isOpenToJoin())) {
            throw new BackendHandler.HttpError(404, "No such room");
        }
        return room;
    }

    /**
     * Without a time, the newest messages; with one, the first messages after it. Newest first.
     */
    synchronized JsonObject initMessages(int userId, String roomId, String lastMessageAt) {
        Room room = readableRoom(userId, roomId);
        List<JsonObject> page;
        if (lastMessageAt == null) {
            page = room.messages.subList(Math.max(0, room.messages.size() - INIT_MESSAGES_COUNT), room.messages.size());
        } else {
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject message : room.messages) {
                if (Query.date(createdAt(message)).isAfter(Query.date(lastMessageAt)) && newer.size() < INIT_MESSAGES_COUNT) {
                    newer.add(message);
                }
            }
            page = newer;
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", newestFirst(page, userId, room));
        answer.addProperty("unreadCount", room.unreadCount(userId));
        if (room.lastReadAt.containsKey(userId)) {
            answer.addProperty("lastReadAt", room.lastReadAt.get(userId));
        }
        return answer;
    }

    /**
     * The take messages right before (or, with newer, right after) the given message.
     */
    synchronized JsonArray messages(int userId, String roomId, String lastMessageId, boolean newer, int take) {
        Room room = readableRoom(userId, roomId);
        int index = room.messages.size();
        for (int i = 0; i < room.messages.size(); i++) {
            if (room.messages.get(i).get("id").getAsString().equals(lastMessageId)) {
                index = i;
            }
        }
        List<JsonObject> page = newer
                ? room.messages.subList(Math.min(index + 1, room.messages.size()), Math.min(index + 1 + take, room.messages.size()))
                : room.messages.subList(Math.max(0, index - take), index);
        return newestFirst(page, userId, room);
    }

    private JsonArray newestFirst(List<JsonObject> page, int userId, Room room) {
        String readAt = room.lastReadAt.get(userId);
        JsonArray result = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            JsonObject message = page.get(i).deepCopy();
            message.addProperty("seen", message.get("userId").getAsInt() == userId
                    || (readAt != null && !Query.date(createdAt(message)).isAfter(Query.date(readAt))));
            result.add(message);
        }
        return result;
    }

    /**
     * A message sent over the socket: stored with an id, a time and the previous message's id,
     * then sent to every member, the sender too.
     */
    synchronized void send(int userId, JsonObject payload) {
        Room room = memberRoom(userId, payload.get("roomId").getAsString());
        String text = payload.has("message") && !payload.get("message").isJsonNull() ? payload.get("message").getAsString() : null;
        JsonElement localId = payload.get("localId");
        JsonElement attachments = payload.get("attachments");
        post(room, userId, TYPE_MESSAGE, text, localId, attachments);
    }

    private void post(Room room, int userId, int type, String text, JsonElement localId, JsonElement attachments) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("roomId", room.id);
        message.addProperty("userId", userId);
        message.addProperty("type", type);
        if (text != null) {
            message.addProperty("message", text);
        }
        if (localId != null) {
            message.add("localId", localId);
        }
        if (attachments != null) {
            message.add("attachments", attachments);
        }
        message.addProperty("createdAt", backend.stamp());
        if (room.last() != null) {
            message.addProperty("previousMessageId", room.last().get("id").getAsString());
        }
        room.messages.add(message);
        // What one sends counts as read by oneself.
        room.lastReadAt.put(userId, createdAt(message));
        room.changed();
        String event = type == TYPE_USER_JOINED ? "newUser" : type == TYPE_USER_LEFT ? "userLeft" : "newMessage";
        for (Integer member : room.members) {
            sendFrame(member, event, message);
        }
    }

    synchronized void typing(int userId, JsonObject payload) {
        Room room = memberRoom(userId, payload.get("roomId").getAsString());
        JsonObject typing = new JsonObject();
        typing.addProperty("roomId", room.id);
        typing.addProperty("userId", userId);
        typing.add("type", payload.get("type"));
        for (Integer member : room.members) {
            if (member != userId) {
                sendFrame(member, "sendTyping", typing);
            }
        }
    }

    /**
     * The user saw these messages: the user's read mark moves up to the newest of them.
     */
    synchronized void opened(int userId, JsonObject payload) {
        for (JsonElement id : payload.getAsJsonArray("ids")) {
            for (Room room : rooms.values()) {
                for (JsonObject message : room.messages) {
                    if (message.get("id").getAsString().equals(id.getAsString()) && room.members.contains(userId)) {
                        String readAt = room.lastReadAt.get(userId);
                        if (readAt == null || Query.date(createdAt(message)).isAfter(Query.date(readAt))) {
                            room.lastReadAt.put(userId, createdAt(message));
                            room.changedAt.put(userId, backend.stamp());
                        }
                    }
                }
            }
        }
    }

    private void sendFrame(int userId, String event, JsonObject payload) {
        if (frameSender != null) {
            JsonArray frame = new JsonArray();
            frame.add(event);
            frame.add(payload);
            frameSender.send(userId, frame.toString());
        }
    }

    // endregion

}
