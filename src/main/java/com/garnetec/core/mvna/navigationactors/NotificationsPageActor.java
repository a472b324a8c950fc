package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * One notification shown as a page: the notifications list opens it with the notification's
 * "title" and "message".
 */
public class NotificationsPageActor extends BaseNavigationActor {
    private static final String JSON_TITLE_KEY = "title";
    private static final String JSON_MESSAGE_KEY = "message";

    private String title;
    private String message;

    @Override
    protected boolean initParams() {
        super.initParams();
        title = jsonDictionary.get(JSON_TITLE_KEY);
        message = jsonDictionary.get(JSON_MESSAGE_KEY);
        return true;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
