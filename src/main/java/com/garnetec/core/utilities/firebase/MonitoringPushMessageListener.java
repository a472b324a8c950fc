package com.garnetec.core.utilities.firebase;

import javax.annotation.Nullable;

/**
 * Hears the push messages that FirebaseMessageService receives while it is registered there.
 */
public interface MonitoringPushMessageListener {
    /**
     * @param pushMessage the checked field that matched (title, body or link); null for ANY
     */
    void messageReceived(@Nullable String pushMessage);
}
