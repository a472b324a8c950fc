/*
 * Collects the url, autoPlay and title pairs from a link into a JSON params object, URL-decoding
 * each value, and presents a video player modally over the root actor. The YouTube player is
 * chosen when the url value is recognised as a YouTube video. Otherwise, including when there is
 * no url, the generic player is used. The modal and root flags are not used.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class VideoHandler implements UrlProtocolHandler {

    private static final String TAG = "VideoHandler";

    /**
     * Compiled on the first call and reset to each later link.
     */
    private static Matcher matcher;

    @Override
    public void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) throws Exception {
        JsonObject paramsJson = new JsonObject();
        String pattern = "(" + "url" + "|" + "autoPlay" + "|" + "title" + ")=(((?!(\\&" + "autoPlay" + "|&" + "title" + ")).)*)";

        if (VideoHandler.matcher == null) {
            VideoHandler.matcher = Pattern.compile(pattern).matcher(url);
        } else {
            VideoHandler.matcher.reset(url);
        }
        while (VideoHandler.matcher.find()) {
            String def = VideoHandler.matcher.group(2);
            try {
                // On an unsupported charset the raw value is kept and the error logged. A
                // malformed % escape throws IllegalArgumentException, which is not caught here.
                def = URLDecoder.decode(VideoHandler.matcher.group(2), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GarnetecLogger.logError(TAG, e);
            }
            paramsJson.addProperty(VideoHandler.matcher.group(1), def);
        }

        String paramsString = paramsJson.toString();
        // Without a url pair, has() is false and the generic player is chosen without calling
        // isYouTubeVideo.
        String actorName = paramsJson.has("url") && YouTubeVideoPlayerActor.isYouTubeVideo(paramsJson.get("url").getAsString()) ? YouTubeVideoPlayerActor.class.getSimpleName() : VideoPlayerActor.class.getSimpleName();
        BaseNavigationActor videoPlayerActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration(){{
            setName(actorName);
            setParamsString(paramsString);
        }});
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(videoPlayerActor);
    }
}
