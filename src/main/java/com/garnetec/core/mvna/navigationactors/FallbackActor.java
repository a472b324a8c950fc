package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Stands in for an actor that can't be built (unknown name, unregistered class or bad parameters),
 * so navigation still shows a screen that says so instead of failing.
 */
public class FallbackActor extends BaseNavigationActor {

    private static final String LOCALIZATION_MISC_ERROR_KEY = "MiscError";
    private static final String LOCALIZATION_TITLE_KEY = "Title";
    private static final String LOCALIZATION_MESSAGE_KEY = "Message";

    public String getTitle() {
        return getCoreLocalizedString(LOCALIZATION_MISC_ERROR_KEY, LOCALIZATION_TITLE_KEY);
    }

    public String getMessage() {
        return getCoreLocalizedString(LOCALIZATION_MISC_ERROR_KEY, LOCALIZATION_MESSAGE_KEY);
    }
}
