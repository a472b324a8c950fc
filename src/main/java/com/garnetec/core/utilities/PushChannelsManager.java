/*
 * Keeps, in one shared instance, the user's push channel settings as the server reports them:
 * whether each channel is on and whether the user may switch it. updateService() and
 * changeChannelState() build a request with createRequest(), send it with the session through
 * send(), which blocks until the callback fires, and pass each returned channel object to
 * readChannel(), which writes both concurrent collections. Readers only look these collections up,
 * with defaults for channels not loaded yet.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.sal.HttpMethod;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;

/**
 * The push channels the user has opted into, as the server keeps them (path "pushchannels"): which
 * channels the user may switch, and their state. updateService() loads them after a login; until
 * then every channel counts as enabled and none can be switched.
 */
public class PushChannelsManager {
    private static final String TAG = PushChannelsManager.class.getSimpleName();

    /**
     * Constant names are matched case-sensitively against the server's "name" values and also form
     * the request path, so renaming one breaks both.
     */
    public enum Channels {
        messenger,
        likes,
        comments,
        news,
        quizzes,
        eventNotifications,
        points
    }

    private static PushChannelsManager instance;

    /**
     * Only channels seen in an answer are here; a missing entry reads as enabled.
     */
    private final Map<Channels, Boolean> enabledChannels = new ConcurrentHashMap<>();
    private final Set<Channels> changeableChannels = ConcurrentHashMap.newKeySet();

    public static synchronized PushChannelsManager getInstance() {
        if (instance == null) {
            instance = new PushChannelsManager();
        }
        return instance;
    }

    /**
     * Loads the channels of the signed-in user; blocks until the server answers.
     */
    public void updateService() {
        JsonElement answer = send(createRequest("", HttpMethod.Get, null));
        // On failure the old state stays, because only a successful answer clears and replaces it;
        // that answer must be a JSON array of channel objects.
        if (answer != null) {
            enabledChannels.clear();
            changeableChannels.clear();
            for (JsonElement channel : answer.getAsJsonArray()) {
                readChannel(channel.getAsJsonObject());
            }
        }
    }

    public boolean isChannelEnabled(@Nonnull Channels channel) {
        Boolean enabled = enabledChannels.get(channel);
        // For example, before any load "news" gives true.
        return enabled == null || enabled;
    }

    public boolean isChannelChangeAvailable(@Nonnull Channels channel) {
        return changeableChannels.contains(channel);
    }

    /**
     * Switches the channel on the server; the state changes only when the server accepts it.
     * Blocks until the server answers.
     */
    public void changeChannelState(@Nonnull Channels channel, boolean enabled) {
        JsonObject body = new JsonObject();
        body.addProperty("enabled", enabled);
        JsonElement answer = send(createRequest(channel.name(), HttpMethod.Update, body.toString()));
        // The answer is read as the updated channel object; on failure nothing changes locally.
        if (answer != null) {
            readChannel(answer.getAsJsonObject());
        }
    }

    /**
     * {"name","enabled","changeable"}; channels this app does not know are left out.
     */
    private void readChannel(@Nonnull JsonObject channel) {
        Channels name;
        try {
            // An unknown name makes valueOf throw IllegalArgumentException, so that channel is
            // skipped.
            name = Channels.valueOf(channel.get("name").getAsString());
        } catch (IllegalArgumentException e) {
            return;
        }
        enabledChannels.put(name, channel.get("enabled").getAsBoolean());
        // A missing or false "changeable" removes the channel from the switchable set, so a
        // channel can lose that right on a reload.
        if (channel.has("changeable") && channel.get("changeable").getAsBoolean()) {
            changeableChannels.add(name);
        } else {
            changeableChannels.remove(name);
        }
    }

    @Nonnull
    private static RestServiceRequest createRequest(@Nonnull String path, @Nonnull HttpMethod method, @Nullable String jsonBody) {
        String baseUrl = AppConfigurationManager.getInstance().getServerBaseUrl();
        try {
            // The slash is added only when missing: a base ending in "/v1" with path "likes" gives
            // ".../v1/pushchannels/likes", and the empty path of updateService() gives
            // ".../v1/pushchannels".
            RestServiceRequest request = new RestServiceRequest(new URL((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    + "pushchannels" + (path.isEmpty() ? "" : "/" + path)), method);
            request.setDefaultJsonPostHeaders();
            if (jsonBody != null) {
                request.setContentType(MediaType.parse("application/json; charset=utf-8"));
                request.setContent(jsonBody.getBytes());
            }
            return request;
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad server base URL: " + baseUrl, e);
        }
    }

    /**
     * Sends with the session and waits; the answer, or null on failure.
     */
    @Nullable
    private static JsonElement send(@Nonnull RestServiceRequest request) {
        // The one-element array lets the anonymous callback hand its result back despite the
        // final-variable rule, and the latch of one makes await() return once the callback has
        // run.
        final RestServiceRequestResult[] answer = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String endpoint, @Nonnull RestServiceRequestResult result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // The interrupt flag is restored so callers further up still see it.
            Thread.currentThread().interrupt();
            return null;
        }
        // Both a missing and an unsuccessful result give null, which callers treat as keeping
        // their current state.
        if (answer[0] == null || !answer[0].getSuccess()) {
            GarnetecLogger.logError(TAG, request.getRequestFullUrl() + " failed");
            return null;
        }
        return new JsonParser().parse(answer[0].getResponse());
    }
}
