package com.garnetec.core.utilities.deeplinks;

import javax.annotation.Nonnull;

/**
 * Opens the links of one registered protocol. UrlResolver hands over the scheme and the rest of
 * the link after the first ":" (for "actor:12" the url is "12").
 */
public interface UrlProtocolHandler {
    void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) throws Exception;
}
