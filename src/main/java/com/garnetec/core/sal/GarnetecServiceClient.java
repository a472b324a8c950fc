/*
 * Builds a RestServiceRequest for each back-end endpoint without sending any. Each public method
 * assembles a path from encoded segments. The private create overloads prefix the cached base URL,
 * set the default JSON headers and, when given, attach a JSON body. Optional query values go
 * through addParameter only when present, and bodies are built with Gson's JsonObject or taken as
 * ready JSON from the caller. getBaseUrl reads the configuration lazily under the class lock and
 * keeps the value until clearBaseUrl. The image and download helpers build plain Uris on the same
 * base, and only messengerSocketRequest adds the session header itself.
 */
package com.garnetec.core.sal;

import android.net.Uri;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds every request to the Garnetec back end. Each call is a plain REST path under the
 * server base URL of the configuration; the caller sends it (through
 * AuthenticationManager.sendRequestWithGarnetecSession when a session is needed).
 */
public final class GarnetecServiceClient {

    /**
     * Response header that carries the number of items matched by a count query.
     */
    public static final String ITEMS_COUNT_HEADER = "X-Items-Count";

    /**
     * Header that carries the session on the messenger socket request.
     */
    private static final String SESSION_TOKEN_HEADER = "X-Garnetec-Session-Token";

    /**
     * Media type of each JSON body attached by the three-argument create.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Read from the configuration on first use; cleared when the back end changes.
     */
    private static String baseUrl;

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private GarnetecServiceClient() {
    }

    /**
     * Forgets the base URL, so the next request reads it again from the configuration.
     */
    public static synchronized void clearBaseUrl() {
        // Synchronized like getBaseUrl, so clearing cannot interleave with the lazy read and the
        // slash append.
        baseUrl = null;
    }

    @Nonnull
    private static synchronized String getBaseUrl() {
        // Reads the configuration on first use. The trailing slash is added once here, so the
        // paths below are appended without one; for example, a base ending in "/api" becomes
        // ".../api/", and "configuration" then resolves to ".../api/configuration".
        if (baseUrl == null) {
            String url = AppConfigurationManager.getInstance().getServerBaseUrl();
            baseUrl = url.endsWith("/") ? url : url + "/";
        }
        return baseUrl;
    }

    @Nonnull
    private static String encode(@Nonnull Object segment) {
        // Percent-encodes each path segment so an id stays a single segment; for example, "a/b"
        // becomes "a%2Fb" and "p 1" becomes "p%201". String.valueOf lets Integer user ids use the
        // same helper.
        return Uri.encode(String.valueOf(segment));
    }

    @Nonnull
    private static RestServiceRequest create(@Nonnull String path, @Nonnull HttpMethod method) {
        try {
            // Every request built here gets setDefaultJsonPostHeaders, including GET and DELETE
            // requests.
            RestServiceRequest request = new RestServiceRequest(new URL(getBaseUrl() + path), method);
            request.setDefaultJsonPostHeaders();
            return request;
        } catch (MalformedURLException e) {
            // A base URL that URL cannot parse is rethrown unchecked, with that base URL in the
            // message.
            throw new IllegalStateException("Bad server base URL: " + getBaseUrl(), e);
        }
    }

    @Nonnull
    private static RestServiceRequest create(@Nonnull String path, @Nonnull HttpMethod method, @Nonnull String jsonBody) {
        RestServiceRequest request = create(path, method);
        // The body overload first builds the bare request, then adds the JSON content type and the
        // body bytes.
        request.setContentType(JSON);
        request.setContent(jsonBody.getBytes());
        return request;
    }

    @Nonnull
    private static String json(@Nonnull String key, @Nullable Object value) {
        // Wraps one value in a single-key object through Gson; for example, json("refreshToken",
        // "r1") gives {"refreshToken":"r1"}.
        JsonObject object = new JsonObject();
        object.add(key, new Gson().toJsonTree(value));
        return object.toString();
    }

    // --- configuration -------------------------------------------------------------------------

    /**
     * Server configuration (languages, services, actors, data settings, localisation of the
     * language in the X-Garnetec-Language header); needs no session.
     */
    @Nonnull
    public static RestServiceRequest getConfigurationRequest() {
        return create("configuration", HttpMethod.Get);
    }

    /**
     * Registers this installation (platform, language, push token) with the back end.
     */
    @Nonnull
    public static RestServiceRequest updateInstallationRequest(@Nonnull String installationId, @Nonnull String installationJson) {
        // The installation id goes into the path, and the caller's JSON is sent unchanged as the
        // body.
        return create("installations/" + encode(installationId), HttpMethod.Update, installationJson);
    }

    // --- authentication ------------------------------------------------------------------------

    @Nonnull
    public static RestServiceRequest loginAsAnonymous(@Nonnull String installationId) {
        // Body {"installationId": id}; reading the answer is left to the caller.
        return create("auth/anonymous", HttpMethod.Post, json("installationId", installationId));
    }

    @Nonnull
    public static RestServiceRequest refreshSession(@Nonnull String refreshToken) {
        return create("auth/refresh", HttpMethod.Post, json("refreshToken", refreshToken));
    }

    @Nonnull
    public static RestServiceRequest getUserLogoutRequest() {
        return create("auth/logout", HttpMethod.Post);
    }

    // --- collections ---------------------------------------------------------------------------

    /**
     * The caller puts the query in the body; the answer is an array of items, and a count query
     * answers with the {@link #ITEMS_COUNT_HEADER} header.
     */
    @Nonnull
    public static RestServiceRequest loadCollectionWithQuery(@Nonnull String schemaId) {
        // Built without a body, so the caller can put the query in the body afterwards.
        return create("collections/" + encode(schemaId) + "/query", HttpMethod.Post);
    }

    /**
     * The caller puts an array of queries in the body; the answer is [{"list":[…],"count":n},…].
     */
    @Nonnull
    public static RestServiceRequest loadCollectionWithBatchQuery(@Nonnull String schemaId) {
        // Same path scheme as the single query, with "/batch" in place of "/query".
        return create("collections/" + encode(schemaId) + "/batch", HttpMethod.Post);
    }

    /**
     * Changes since updatedAt (everything when null): {"updated":[…],"deleted":[ids],"updatedAt":…}.
     */
    @Nonnull
    public static RestServiceRequest loadCollectionUpdates(@Nonnull String schemaId, @Nullable BaseQuery query, @Nullable String updatedAt) {
        // The query is attached with setQuery on this GET request; a null query or a null
        // updatedAt adds nothing.
        RestServiceRequest request = create("collections/" + encode(schemaId) + "/updates", HttpMethod.Get);
        if (query != null) {
            request.setQuery(query);
        }
        if (updatedAt != null) {
            request.addParameter("updatedAt", updatedAt);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadCollectionItem(@Nonnull String schemaId, @Nonnull String itemId) {
        // For example, schema "posts" and item "p 1" give collections/posts/items/p%201.
        return create("collections/" + encode(schemaId) + "/items/" + encode(itemId), HttpMethod.Get);
    }

    @Nonnull
    public static RestServiceRequest createCollectionObjectRequest(@Nonnull String schemaId, @Nonnull String objectJson) {
        // Creation posts to the items path; update and delete below use the same path plus the
        // encoded object id.
        return create("collections/" + encode(schemaId) + "/items", HttpMethod.Post, objectJson);
    }

    @Nonnull
    public static RestServiceRequest updateCollectionObjectRequest(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull String objectJson) {
        return create("collections/" + encode(schemaId) + "/items/" + encode(objectId), HttpMethod.Update, objectJson);
    }

    @Nonnull
    public static RestServiceRequest deleteCollectionObjectRequest(@Nonnull String schemaId, @Nonnull String objectId) {
        // Same URL as the update request; only the method differs, and no body is sent.
        return create("collections/" + encode(schemaId) + "/items/" + encode(objectId), HttpMethod.Delete);
    }

    // --- favourites ----------------------------------------------------------------------------

    @Nonnull
    public static RestServiceRequest getFavoritesRequest() {
        return create("favorites", HttpMethod.Get);
    }

    @Nonnull
    public static RestServiceRequest createFavoriteRequest(@Nonnull String schemaId, @Nonnull String objectId) {
        // Both ids become path segments, so adding and removing a favourite share one URL and
        // differ only by method.
        return create("favorites/" + encode(schemaId) + "/" + encode(objectId), HttpMethod.Post);
    }

    @Nonnull
    public static RestServiceRequest deleteFavoriteRequest(@Nonnull String schemaId, @Nonnull String objectId) {
        return create("favorites/" + encode(schemaId) + "/" + encode(objectId), HttpMethod.Delete);
    }

    // --- users and files -----------------------------------------------------------------------

    /**
     * Answer: {"<userId>": "<last activity>" or null, …}. The ids are copied into a plain list:
     * callers pass anonymous ArrayList subclasses, which Gson writes as null.
     */
    @Nonnull
    public static RestServiceRequest createUserActivityRequest(@Nonnull List<Integer> userIds) {
        return create("users/activity", HttpMethod.Post, new Gson().toJson(new ArrayList<>(userIds)));
    }

    /**
     * Creates an empty file record; answer {"id": fileId}.
     */
    @Nonnull
    public static RestServiceRequest postFileRequest(@Nonnull String fileName, @Nonnull String kind) {
        JsonObject body = new JsonObject();
        body.addProperty("fileName", fileName);
        body.addProperty("kind", kind);
        // First of two steps: the answer's id is the fileId that uploadFileRequest needs.
        return create("files", HttpMethod.Post, body.toString());
    }

    /**
     * Uploads the content of a file created by {@link #postFileRequest}.
     */
    @Nonnull
    public static RestServiceRequest uploadFileRequest(@Nonnull String fileId, @Nonnull String fileName, @Nonnull byte[] content) {
        // The bytes go as one multipart form part named "file" with the generic binary type
        // "application/octet-stream".
        RestServiceRequest request = create("files/" + encode(fileId) + "/content", HttpMethod.Update);
        request.setMultipartContent(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), content))
                .build());
        return request;
    }

    /**
     * Image URL of a file, scaled by the back end. Needs no session, since the image loader sends
     * none. Null while there is no file or a given side is not measured yet.
     */
    @Nullable
    public static Uri getBackendImageUri(@Nullable String fileId, @Nullable Integer width, @Nullable Integer height) {
        return getBackendImageUri(fileId, width, height, null);
    }

    @Nullable
    public static Uri getBackendImageUri(@Nullable String fileId, @Nullable Integer width, @Nullable Integer height,
                                         @Nullable BackendImageStretch stretch) {
        // Gives null when there is no id, when neither side is given, or when a given side is zero
        // or negative, such as a width of 0 before layout. One side alone is enough: width 300
        // with a null height gives files/<id>/image?width=300.
        if (fileId == null || fileId.isEmpty() || (width == null && height == null)
                || (width != null && width <= 0) || (height != null && height <= 0)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(getBaseUrl() + "files/" + encode(fileId) + "/image").buildUpon();
        if (width != null) {
            builder.appendQueryParameter("width", String.valueOf(width));
        }
        if (height != null) {
            builder.appendQueryParameter("height", String.valueOf(height));
        }
        if (stretch != null) {
            // The stretch mode is sent as the name of its enum constant.
            builder.appendQueryParameter("stretch", stretch.name());
        }
        return builder.build();
    }

    @Nonnull
    public static String getBackendImageDownloadUrl(@Nonnull String fileId, @Nullable String title) {
        // Unlike getBackendImageUri, this never returns null and does not check the id;
        // appendQueryParameter encodes the title.
        Uri.Builder builder = Uri.parse(getBaseUrl() + "files/" + encode(fileId) + "/download").buildUpon();
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        return builder.build().toString();
    }

    // --- messenger -----------------------------------------------------------------------------

    /**
     * The WebSocket upgrade request; it is not sent through the session wrapper, so the session
     * header is put on it here.
     */
    @Nonnull
    public static RestServiceRequest messengerSocketRequest() {
        RestServiceRequest request = create("messenger/socket", HttpMethod.Get);
        // The session id is read at build time, so the request carries the session current when it
        // is built.
        request.addHeader(SESSION_TOKEN_HEADER, AuthenticationManager.getInstance().getSessionId());
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadMessagesRequest(@Nonnull String roomId, @Nullable String lastMessageId,
                                                         @Nullable Boolean newer, @Nullable Integer take) {
        RestServiceRequest request = create("messenger/rooms/" + encode(roomId) + "/messages", HttpMethod.Get);
        // Each paging value is sent only when given; newer is written as "true" or "false" and
        // take as its decimal text.
        if (lastMessageId != null) {
            request.addParameter("lastMessageId", lastMessageId);
        }
        if (newer != null) {
            request.addParameter("newer", String.valueOf(newer));
        }
        if (take != null) {
            request.addParameter("take", String.valueOf(take));
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest loadInitMessagesRequest(@Nonnull String roomId, @Nullable String lastMessageAt) {
        RestServiceRequest request = create("messenger/rooms/" + encode(roomId) + "/messages/init", HttpMethod.Get);
        // An empty lastMessageAt is treated like null and left out; the other optional parameters
        // in this class are checked for null only.
        if (lastMessageAt != null && !lastMessageAt.isEmpty()) {
            request.addParameter("lastMessageAt", lastMessageAt);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest createMessengerRoomsUpdatesRequest(@Nullable String groupId, @Nullable String lastUpdatedAt) {
        RestServiceRequest request = create("messenger/rooms/updates", HttpMethod.Get);
        // Both filters are optional; without lastUpdatedAt the request names no starting point.
        if (groupId != null) {
            request.addParameter("groupId", groupId);
        }
        if (lastUpdatedAt != null) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }
        return request;
    }

    @Nonnull
    public static RestServiceRequest createMessengerAvailableRoomsRequest(@Nullable String groupId,
                                                                          @Nonnull MessengerRoomItem.MessengerRoomType roomType,
                                                                          @Nonnull Integer take, @Nonnull Integer skip) {
        RestServiceRequest request = create("messenger/rooms/available", HttpMethod.Get);
        if (groupId != null) {
            request.addParameter("groupId", groupId);
        }
        // type, take and skip are always sent, while groupId is sent only when given; the room
        // type is sent as its enum constant name.
        request.addParameter("type", roomType.name());
        request.addParameter("take", String.valueOf(take));
        request.addParameter("skip", String.valueOf(skip));
        return request;
    }

    @Nonnull
    public static RestServiceRequest createMessengerRoomCreationRequest(@Nullable String title, @Nullable String subtitle,
                                                                        @Nonnull MessengerRoomItem.MessengerRoomType roomType,
                                                                        @Nullable String groupId, @Nonnull int[] userIds) {
        JsonObject body = new JsonObject();
        // addProperty with a null title, subtitle or groupId stores JSON null, so those keys are
        // sent as null instead of being left out.
        body.addProperty("title", title);
        body.addProperty("subtitle", subtitle);
        body.addProperty("type", roomType.name());
        body.addProperty("groupId", groupId);
        // The int array becomes a JSON number array; for example, users 3 and 7 give [3,7].
        body.add("userIds", new Gson().toJsonTree(userIds));
        return create("messenger/rooms", HttpMethod.Post, body.toString());
    }

    @Nonnull
    public static RestServiceRequest updateMessengerRoomRequest(@Nonnull String roomId, @Nonnull String paramsJson) {
        // The caller's JSON carries the changed room fields unchanged; the path names the room.
        return create("messenger/rooms/" + encode(roomId), HttpMethod.Update, paramsJson);
    }

    @Nonnull
    public static RestServiceRequest deleteMessengerRoomRequest(@Nonnull String roomId) {
        return create("messenger/rooms/" + encode(roomId), HttpMethod.Delete);
    }

    @Nonnull
    public static RestServiceRequest createJoinRoomsRequest(@Nonnull String roomId) {
        return create("messenger/rooms/" + encode(roomId) + "/join", HttpMethod.Post);
    }

    @Nonnull
    public static RestServiceRequest createLeaveRoomsRequest(@Nonnull String roomId) {
        return create("messenger/rooms/" + encode(roomId) + "/leave", HttpMethod.Post);
    }

    /**
     * Answer: [userId, …].
     */
    @Nonnull
    public static RestServiceRequest createGetRoomsMembersRequest(@Nonnull String roomId) {
        return create("messenger/rooms/" + encode(roomId) + "/members", HttpMethod.Get);
    }

    @Nonnull
    public static RestServiceRequest createAddRoomsMemberRequest(@Nonnull String roomId, @Nonnull int[] userIds) {
        // The ids are sent as a bare JSON array, such as [3,7], not wrapped in an object.
        return create("messenger/rooms/" + encode(roomId) + "/members", HttpMethod.Post, new Gson().toJson(userIds));
    }

    @Nonnull
    public static RestServiceRequest createRemoveRoomsMemberRequest(@Nonnull String roomId, @Nonnull int[] userIds) {
        // A DELETE that carries the same kind of id-array body as the add request, at the same
        // path.
        return create("messenger/rooms/" + encode(roomId) + "/members", HttpMethod.Delete, new Gson().toJson(userIds));
    }

    // --- onboarding ----------------------------------------------------------------------------

    @Nonnull
    public static RestServiceRequest getOnboardingUpdatesRequest(@Nonnull Integer userId, @Nullable String lastUpdatedAt, @Nullable String planId) {
        RestServiceRequest request = create("onboarding/updates", HttpMethod.Get);
        // userId is always sent, while lastUpdatedAt and planId are sent only when given.
        request.addParameter("userId", String.valueOf(userId));
        if (lastUpdatedAt != null) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }
        if (planId != null) {
            request.addParameter("planId", planId);
        }
        return request;
    }

    /**
     * Answer: {"completed": bool, "earnedRatingPointsCount": n}.
     */
    @Nonnull
    public static RestServiceRequest getOnboardingTaskCompleteStateRequest(@Nonnull String taskId, @Nonnull String blockId) {
        // blockId travels in the query string for this read and in the body of the update below,
        // both at the same state path.
        RestServiceRequest request = create("onboarding/tasks/" + encode(taskId) + "/state", HttpMethod.Get);
        request.addParameter("blockId", blockId);
        return request;
    }

    @Nonnull
    public static RestServiceRequest getOnboardingCompleteTaskRequest(@Nonnull String taskId, @Nonnull String blockId,
                                                                      @Nonnull Integer userId, boolean completed) {
        JsonObject body = new JsonObject();
        body.addProperty("blockId", blockId);
        body.addProperty("userId", userId);
        body.addProperty("completed", completed);
        // The body holds blockId, userId and the completed flag as JSON; for example,
        // {"blockId":"b1","userId":5,"completed":true}.
        return create("onboarding/tasks/" + encode(taskId) + "/state", HttpMethod.Update, body.toString());
    }

    @Nonnull
    public static RestServiceRequest getOnboardingAddTraineeRequest(@Nonnull Integer userId) {
        // encode turns the Integer id into its decimal text as one path segment; adding and
        // removing a trainee differ only by method.
        return create("onboarding/trainees/" + encode(userId), HttpMethod.Post);
    }

    @Nonnull
    public static RestServiceRequest getOnboardingRemoveTraineeRequest(@Nonnull Integer userId) {
        return create("onboarding/trainees/" + encode(userId), HttpMethod.Delete);
    }
}
