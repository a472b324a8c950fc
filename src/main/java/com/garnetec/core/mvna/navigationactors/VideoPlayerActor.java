/*
 * Reads url, autoPlay and title from the jsonDictionary filled by super.initParams. It returns
 * true only when the url key is present.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VideoPlayerActor extends BaseNavigationActor {
    private static final String TAG = VideoPlayerActor.class.getSimpleName();

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_AUTO_PLAY_KEY = "autoPlay";
    public static final String JSON_TITLE_KEY = "title";

    private String url;
    private boolean autoPlay = false;
    private String title;

    @Override
    protected boolean initParams() {
        super.initParams();
        // True once the url key exists, even if its value is empty.
        boolean hasVideoUrl = false;

        try {
            if (jsonDictionary.containsKey(JSON_URL_KEY)) {
                url = jsonDictionary.get(JSON_URL_KEY);
                hasVideoUrl = true;
            }
            if (jsonDictionary.containsKey(JSON_AUTO_PLAY_KEY)) {
                // Boolean.parseBoolean gives false for anything other than "true", ignoring case.
                autoPlay = Boolean.parseBoolean(jsonDictionary.get(JSON_AUTO_PLAY_KEY));
            }
            if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
                title = jsonDictionary.get(JSON_TITLE_KEY);
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return hasVideoUrl;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public
    @Nullable
    String getTitle() {
        return title;
    }
}
