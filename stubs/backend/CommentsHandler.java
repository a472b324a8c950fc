/*
 * Stand-in back end (see BackendServer): comments of collection items, as the app's
 * com.garnetec.core.utilities.comments.CommentsManager asks for them —
 * comments/objects/{schemaId}/{objectId} (pages, new comment), .../threads/{commentId},
 * comments/counts/{schemaId}, comments/items/{id} (edit, delete) and comments/items/{id}/like.
 * The comments present at start are those of data/comments.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CommentsHandler extends BackendHandler {

    /**
     * Replies shown under a first-level comment of a page; the earlier ones are counted.
     */
    private static final int THREAD_SIZE = 3;
    private static final int DEFAULT_TAKE = 10;
    private static final int MAX_TEXT_LENGTH = 2000;
    /**
     * Own comments can be edited or deleted for this long after they were written.
     */
    private static final Duration CHANGE_PERIOD = Duration.ofHours(24);

    /**
     * Every comment by id, in the order written; each holds schemaId, objectId, userId, text,
     * createdAt, threadId (replies only), deleted and likedBy (user ids).
     */
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();

    public CommentsHandler(Backend backend) {
        super(backend);
        JsonElement data = backend.readData("comments.json");
        if (data != null) {
            for (JsonElement element : data.getAsJsonArray()) {
                JsonObject comment = element.getAsJsonObject();
                comments.put(comment.get("id").getAsString(), comment);
            }
        }
    }

    @Override
    public String getPrefix() {
        return "comments";
    }

    @Override
    protected void handle(Request request) throws IOException {
        int userId = request.userId();
        List<String> path = request.path;
        String area = path.isEmpty() ? "" : path.get(0);
        synchronized (comments) {
            if (area.equals("objects") && path.size() == 3 && request.method.equals("GET")) {
                request.send(200, page(request, path.get(1), path.get(2), userId));
            } else if (area.equals("objects") && path.size() == 3 && request.method.equals("POST")) {
                request.send(200, create(path.get(1), path.get(2), request.bodyJson().getAsJsonObject(), userId));
            } else if (area.equals("objects") && path.size() == 5 && path.get(3).equals("threads") && request.method.equals("GET")) {
                request.send(200, threadPage(request, path.get(1), path.get(2), path.get(4), userId));
            } else if (area.equals("counts") && path.size() == 2 && request.method.equals("POST")) {
                request.send(200, counts(path.get(1), request.bodyJson().getAsJsonArray()));
            } else if (area.equals("items") && path.size() == 2 && request.method.equals("PUT")) {
                JsonObject comment = ownComment(path.get(1), userId);
                comment.addProperty("text", text(request.bodyJson().getAsJsonObject()));
                request.send(200, view(comment, userId));
            } else if (area.equals("items") && path.size() == 2 && request.method.equals("DELETE")) {
                ownComment(path.get(1), userId).addProperty("deleted", true);
                request.send(200, new JsonObject());
            } else if (area.equals("items") && path.size() == 3 && path.get(2).equals("like") && request.method.equals("PUT")) {
                JsonObject comment = existing(path.get(1));
                JsonElement rating = request.bodyJson().getAsJsonObject().get("rating");
                Set<Integer> likedBy = likedBy(comment);
                if (rating == null || rating.isJsonNull() || rating.getAsInt() == 0) {
                    likedBy.remove(userId);
                } else {
                    likedBy.add(userId);
                }
                JsonArray array = new JsonArray();
                for (Integer id : likedBy) {
                    array.add(id);
                }
                comment.add("likedBy", array);
                request.send(200, view(comment, userId));
            } else {
                throw new HttpError(404, "Not found");
            }
        }
    }

    /**
     * First-level comments of the item, oldest first. Without an anchor: the first page, or with
     * direction=older the last one. With commentId: the page before (older) or after (newer) it.
     * With threadId: all replies of that thread before or after the reply commentId.
     */
    private JsonObject page(Request request, String schemaId, String objectId, int userId) {
        String threadId = request.parameter("threadId");
        String anchor = request.parameter("commentId");
        boolean older = "older".equals(request.parameter("direction"));
        List<JsonObject> list = threadId != null ? replies(threadId) : firstLevel(schemaId, objectId);
        int take = threadId != null ? list.size() : take(request);
        int from;
        int to;
        if (anchor == null) {
            from = older ? Math.max(0, list.size() - take) : 0;
            to = older ? list.size() : Math.min(list.size(), take);
        } else {
            int index = indexOf(list, anchor);
            if (index < 0) {
                throw new HttpError(404, "Unknown comment");
            }
            from = older ? Math.max(0, index - take) : index + 1;
            to = older ? index : Math.min(list.size(), index + 1 + take);
        }
        return tuple(list, from, to, userId, null);
    }

    /**
     * The page of first-level comments that starts with the thread of commentId; that thread is
     * shown from the requested reply on.
     */
    private JsonObject threadPage(Request request, String schemaId, String objectId, String commentId, int userId) {
        JsonObject comment = existing(commentId);
        String threadId = comment.has("threadId") ? comment.get("threadId").getAsString() : commentId;
        List<JsonObject> list = firstLevel(schemaId, objectId);
        int from = indexOf(list, threadId);
        if (from < 0) {
            throw new HttpError(404, "Unknown comment");
        }
        return tuple(list, from, Math.min(list.size(), from + take(request)), userId,
                comment.has("threadId") ? commentId : null);
    }

    private JsonObject tuple(List<JsonObject> list, int from, int to, int userId, String firstShownReply) {
        JsonArray page = new JsonArray();
        for (JsonObject comment : list.subList(from, to)) {
            JsonObject shown = view(comment, userId);
            if (!comment.has("threadId")) {
                List<JsonObject> replies = replies(comment.get("id").getAsString());
                if (!replies.isEmpty()) {
                    int start = Math.max(0, replies.size() - THREAD_SIZE);
                    int requested = firstShownReply == null ? -1 : indexOf(replies, firstShownReply);
                    if (requested >= 0) {
                        start = Math.min(start, requested);
                    }
                    JsonObject thread = tuple(replies, start, replies.size(), userId, null);
                    shown.add("thread", thread);
                }
            }
            page.add(shown);
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", page);
        answer.addProperty("previousCount", from);
        answer.addProperty("nextCount", list.size() - to);
        return answer;
    }

    private JsonObject create(String schemaId, String objectId, JsonObject body, int userId) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", UUID.randomUUID().toString());
        comment.addProperty("schemaId", schemaId);
        comment.addProperty("objectId", objectId);
        comment.addProperty("userId", userId);
        comment.addProperty("text", text(body));
        comment.addProperty("createdAt", backend.stamp());
        JsonElement parentId = body.get("parentId");
        if (parentId != null && !parentId.isJsonNull()) {
            JsonObject parent = existing(parentId.getAsString());
            comment.addProperty("threadId", parent.has("threadId") ? parent.get("threadId").getAsString() : parentId.getAsString());
        }
        comments.put(comment.get("id").getAsString(), comment);
        return view(comment, userId);
    }

    private JsonObject counts(String schemaId, JsonArray objectIds) {
        JsonObject answer = new JsonObject();
        for (JsonElement objectId : objectIds) {
            int count = 0;
            for (JsonObject comment : comments.values()) {
                if (belongsTo(comment, schemaId, objectId.getAsString()) && !isDeleted(comment)) {
                    count++;
                }
            }
            answer.addProperty(objectId.getAsString(), count);
        }
        return answer;
    }

    private static String text(JsonObject body) {
        JsonElement text = body.get("text");
        if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
            throw new HttpError(400, "Empty text");
        }
        if (text.getAsString().length() > MAX_TEXT_LENGTH) {
            throw new HttpError(413, "Text too long");
        }
        return text.getAsString();
    }

    private JsonObject existing(String commentId) {
        JsonObject comment = comments.get(commentId);
        if (comment == null || isDeleted(comment)) {
            throw new HttpError(404, "Unknown comment");
        }
        return comment;
    }

    /**
     * A comment the user may still change: their own, and younger than the change period.
     */
    private JsonObject ownComment(String commentId, int userId) {
        JsonObject comment = existing(commentId);
        Instant createdAt = Instant.parse(comment.get("createdAt").getAsString());
        if (comment.get("userId").getAsInt() != userId || createdAt.plus(CHANGE_PERIOD).isBefore(Instant.now())) {
            throw new HttpError(403, "Forbidden");
        }
        return comment;
    }

    private List<JsonObject> firstLevel(String schemaId, String objectId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments.values()) {
            if (belongsTo(comment, schemaId, objectId) && !comment.has("threadId")) {
                list.add(comment);
            }
        }
        return list;
    }

    private List<JsonObject> replies(String threadId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments.values()) {
            if (comment.has("threadId") && comment.get("threadId").getAsString().equals(threadId)) {
                list.add(comment);
            }
        }
        return list;
    }

    private static boolean belongsTo(JsonObject comment, String schemaId, String objectId) {
        return comment.get("schemaId").getAsString().equals(schemaId) && comment.get("objectId").getAsString().equals(objectId);
    }

    private static boolean isDeleted(JsonObject comment) {
        return comment.has("deleted") && comment.get("deleted").getAsBoolean();
    }

    private static int indexOf(List<JsonObject> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static int take(Request request) {
        String take = request.parameter("take");
        return take == null ? DEFAULT_TAKE : Math.max(1, Integer.parseInt(take));
    }

    private static Set<Integer> likedBy(JsonObject comment) {
        Set<Integer> likedBy = new LinkedHashSet<>();
        if (comment.has("likedBy")) {
            for (JsonElement id : comment.getAsJsonArray("likedBy")) {
                likedBy.add(id.getAsInt());
            }
        }
        return likedBy;
    }

    /**
     * The comment as the app reads it: the likes as a count and the user's own rating; a deleted
     * comment without its text.
     */
    private static JsonObject view(JsonObject comment, int userId) {
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "userId", "text", "createdAt", "threadId"}) {
            if (comment.has(key)) {
                shown.add(key, comment.get(key));
            }
        }
        boolean deleted = isDeleted(comment);
        shown.addProperty("deleted", deleted);
        if (deleted) {
            shown.addProperty("text", "");
        }
        Set<Integer> likedBy = likedBy(comment);
        JsonObject likes = new JsonObject();
        likes.addProperty("rating", likedBy.contains(userId) ? 1 : 0);
        likes.addProperty("count", likedBy.size());
        shown.add("likes", likes);
        return shown;
    }
}
