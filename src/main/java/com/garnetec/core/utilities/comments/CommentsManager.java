package com.garnetec.core.utilities.comments;

import android.net.Uri;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.garnetec.core.utilities.comments.dto.CommentsTuple;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * Comments of the items of a collection: pages of comments and replies, writing, editing,
 * deleting and liking them, and the comment counters shown on list rows. Every call that reaches
 * the back end blocks its thread until the answer, so none may run on the UI thread.
 */
public class CommentsManager {

    private static final String TAG = CommentsManager.class.getSimpleName();

    /**
     * The configuration service that lists, under "schemas", the collections with comments.
     */
    public static final String JSON_SERVICE_KEY = "comments";
    public static final String JSON_SCHEMAS_KEY = "schemas";

    /**
     * First-level comments per page.
     */
    private static final int PAGE_SIZE = 10;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum Directions {Older, Newer}

    /**
     * Told when the comment count of one item changes.
     */
    public interface CommentsCountUpdateListener {
        void onItemUpdate();
    }

    private static CommentsManager instance;

    private final Map<String, Integer> commentsCounts = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<CommentsCountUpdateListener>> countUpdateListeners = new ConcurrentHashMap<>();

    public static synchronized CommentsManager getInstance() {
        if (instance == null) {
            instance = new CommentsManager();
        }
        return instance;
    }

    /**
     * Called after each login: counters are read again for the new user.
     */
    public void init() {
        commentsCounts.clear();
    }

    /**
     * Comments are on for a collection the configuration lists, unless the item closes them.
     * A null item asks for the collection alone.
     */
    public boolean isEnabledForCollectionAndItem(@Nullable String collectionName, @Nullable CommentingItem item) {
        if (collectionName == null || (item != null && item.getIsCommentsUnavailable())) {
            return false;
        }
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration == null || configuration.getServicesParams() == null) {
            return false;
        }
        for (ServiceParams service : configuration.getServicesParams()) {
            if (JSON_SERVICE_KEY.equals(service.getName()) && service.getParamsString() != null
                    && !service.getParamsString().isEmpty()) {
                try {
                    JsonObject params = new JsonParser().parse(service.getParamsString()).getAsJsonObject();
                    if (params.has(JSON_SCHEMAS_KEY)) {
                        for (JsonElement schema : params.getAsJsonArray(JSON_SCHEMAS_KEY)) {
                            if (collectionName.equals(schema.getAsString())) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return false;
    }

    //region Counters

    /**
     * The known count, or the count read now from the back end; 0 when that fails.
     */
    public int getCommentsCount(@Nonnull String collectionName, @Nonnull String objectId) {
        Integer count = commentsCounts.get(countKey(collectionName, objectId));
        if (count == null) {
            preloadCommentsCount(collectionName, new String[]{objectId});
            count = commentsCounts.get(countKey(collectionName, objectId));
        }
        return count != null ? count : 0;
    }

    /**
     * Reads the counts of a page of items in one request, so the rows need not ask one by one.
     */
    public void preloadCommentsCount(@Nonnull String collectionName, @Nonnull String[] objectIds) {
        if (objectIds.length == 0) {
            return;
        }
        RestServiceRequestResult result = send(createRequest(
                "counts/" + encode(collectionName), HttpMethod.Post, new Gson().toJson(objectIds)));
        if (result != null && result.getSuccess() && result.getResponse() != null) {
            try {
                JsonObject counts = new JsonParser().parse(result.getResponse()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : counts.entrySet()) {
                    setCommentsCount(collectionName, entry.getKey(), entry.getValue().getAsInt());
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    /**
     * Counts a comment just written here, without asking the back end again.
     */
    public void increaseCommentsCount(@Nonnull String schemaId, @Nonnull String objectId) {
        Integer count = commentsCounts.get(countKey(schemaId, objectId));
        setCommentsCount(schemaId, objectId, (count != null ? count : 0) + 1);
    }

    private void setCommentsCount(String collectionName, String objectId, int count) {
        String key = countKey(collectionName, objectId);
        Integer previous = commentsCounts.put(key, count);
        if (previous == null || previous != count) {
            LinkedBlockingQueue<CommentsCountUpdateListener> listeners = countUpdateListeners.get(key);
            if (listeners != null) {
                for (CommentsCountUpdateListener listener : listeners) {
                    listener.onItemUpdate();
                }
            }
        }
    }

    public void addCommentsCountUpdateListener(@Nonnull String collectionName, @Nonnull String objectId,
                                               @Nonnull CommentsCountUpdateListener listener) {
        String key = countKey(collectionName, objectId);
        LinkedBlockingQueue<CommentsCountUpdateListener> listeners = countUpdateListeners.get(key);
        if (listeners == null) {
            listeners = new LinkedBlockingQueue<>();
            countUpdateListeners.put(key, listeners);
        }
        listeners.add(listener);
    }

    public void removeCommentsCountUpdateListener(@Nonnull String collectionName, @Nonnull String objectId,
                                                  @Nonnull CommentsCountUpdateListener listener) {
        LinkedBlockingQueue<CommentsCountUpdateListener> listeners = countUpdateListeners.get(countKey(collectionName, objectId));
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private static String countKey(String collectionName, String objectId) {
        return collectionName + "/" + objectId;
    }
    //endregion

    //region Pages

    /**
     * The first page: the oldest first-level comments.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId) {
        return getComments(schemaId, objectId, null, null, null);
    }

    /**
     * Without an anchor, Older gives the newest page and Newer the oldest.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull Directions direction) {
        return getComments(schemaId, objectId, null, null, direction);
    }

    /**
     * First-level comments before or after the first-level comment commentId.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull String commentId,
                                     @Nonnull Directions direction) {
        return getComments(schemaId, objectId, null, commentId, direction);
    }

    /**
     * With a thread id: the replies of that thread before or after the reply commentId.
     * Null when the request fails.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId, @Nullable String threadId,
                                     @Nullable String commentId, @Nullable Directions direction) {
        RestServiceRequest request = createRequest(objectPath(schemaId, objectId), HttpMethod.Get, null);
        request.addParameter("take", String.valueOf(PAGE_SIZE));
        if (threadId != null) {
            request.addParameter("threadId", threadId);
        }
        if (commentId != null) {
            request.addParameter("commentId", commentId);
        }
        if (direction != null) {
            request.addParameter("direction", direction.name().toLowerCase());
        }
        return parse(send(request), CommentsTuple.class);
    }

    /**
     * The page of first-level comments that holds the thread of commentId (a first-level comment
     * or a reply), with that thread shown from the requested comment on.
     */
    @Nullable
    public CommentsTuple getThreadComments(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull String commentId) {
        RestServiceRequest request = createRequest(objectPath(schemaId, objectId) + "/threads/" + encode(commentId),
                HttpMethod.Get, null);
        request.addParameter("take", String.valueOf(PAGE_SIZE));
        return parse(send(request), CommentsTuple.class);
    }
    //endregion

    //region Changes

    /**
     * @param parentId the comment replied to, or null for a first-level comment
     * @return the comment as stored, or null when it could not be written
     */
    @Nullable
    public Comment createComment(@Nonnull String schemaId, @Nonnull String objectId, @Nullable String parentId,
                                 @Nonnull String text) {
        JsonObject body = new JsonObject();
        body.addProperty("parentId", parentId);
        body.addProperty("text", text);
        return parse(send(createRequest(objectPath(schemaId, objectId), HttpMethod.Post, body.toString())), Comment.class);
    }

    /**
     * Replaces the text of the current user's comment.
     *
     * @return the HTTP code of the answer (2xx on success, 403 once editing is no longer allowed,
     * 404 for a deleted comment, 413 for a too long text), or 0 without an answer
     */
    public int editComment(@Nonnull String commentId, @Nonnull String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        RestServiceRequestResult result = send(createRequest(itemPath(commentId), HttpMethod.Update, body.toString()));
        return result != null ? result.getResponseCode() : 0;
    }

    public boolean deleteComment(@Nonnull String commentId) {
        return isSuccess(send(createRequest(itemPath(commentId), HttpMethod.Delete, null)));
    }

    /**
     * @param rating 1 to like, null to take the like back
     */
    public boolean setLike(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull String commentId,
                           @Nullable Integer rating) {
        JsonObject body = new JsonObject();
        body.addProperty("schemaId", schemaId);
        body.addProperty("objectId", objectId);
        body.addProperty("rating", rating);
        return isSuccess(send(createRequest(itemPath(commentId) + "/like", HttpMethod.Update, body.toString())));
    }
    //endregion

    //region Requests

    private static String objectPath(String schemaId, String objectId) {
        return "objects/" + encode(schemaId) + "/" + encode(objectId);
    }

    private static String itemPath(String commentId) {
        return "items/" + encode(commentId);
    }

    private static String encode(String segment) {
        return Uri.encode(segment);
    }

    /**
     * A request to comments/&lt;path&gt; under the server base URL of the configuration.
     */
    @Nonnull
    private static RestServiceRequest createRequest(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        try {
            RestServiceRequest request = new RestServiceRequest(
                    new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + "comments/" + path), method);
            request.setDefaultJsonPostHeaders();
            if (jsonBody != null) {
                request.setContentType(JSON);
                request.setContent(jsonBody.getBytes());
            }
            return request;
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad server base URL: " + baseUrl, e);
        }
    }

    /**
     * Sends with the session and waits for the answer, also through an interrupt, which is
     * restored once the answer is in.
     */
    @Nullable
    private static RestServiceRequestResult send(@Nonnull RestServiceRequest request) {
        final RestServiceRequestResult[] answer = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (answer[0] != null && !answer[0].getSuccess()) {
            GarnetecLogger.logError(TAG, request.getRequestFullUrl() + ": " + answer[0].getResponseCode() + " " + answer[0].getWebException());
        }
        return answer[0];
    }

    private static boolean isSuccess(@Nullable RestServiceRequestResult result) {
        return result != null && result.getSuccess();
    }

    @Nullable
    private static <T> T parse(@Nullable RestServiceRequestResult result, @Nonnull Class<T> type) {
        if (!isSuccess(result) || result.getResponse() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(result.getResponse(), type);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return null;
        }
    }
    //endregion
}
