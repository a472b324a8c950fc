/*
 * Turns a deep-link path into a navigation actor and opens it through the inherited
 * openTargetActor, passing on the modal and root flags. A link made only of digits is looked up as
 * a screen id. Any other link is read as an actor name with an optional query, which becomes the
 * configuration's params string.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.annotation.Nonnull;

public class ActorHandler extends BaseHandler {

    @Override
    public void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) throws Exception {
        BaseNavigationActor actor = getTargetActor(url);
        openTargetActor(actor, shouldPresentModal, asRoot);
    }

    @Nonnull
    public BaseNavigationActor getTargetActor(@Nonnull String url) throws UnsupportedEncodingException {
        BaseNavigationActor actor;
        // numeric link: screen id
        if (url.matches("\\d+")) {
            int screenId = Integer.parseInt(url);
            actor = NavigationActorUtils.getNavigationActor(screenId);
        } else {
            String[] split = url.split("\\?");
            String name = split[0];
            String paramsString = "";
            // Everything after the first '?' is rejoined with '?', so "Profile?params=a?b" gives
            // name "Profile" and params "params=a?b". Because split drops trailing empty pieces,
            // "Profile?" gives empty params.
            if (split.length > 2) {
                for (int i = 1; i < split.length; i++) {
                    if (i > 1) {
                        paramsString += "?";
                    }
                    paramsString += split[i];
                }
            } else if (split.length > 1) {
                paramsString = split[1];
            }

            // delete params key of string
            String key = "params=";
            int index = paramsString.indexOf(key);
            if (index > -1) {
                // replace strips every occurrence of the key, not just the leading one.
                paramsString = paramsString.replace(key, "");
            }

            // Decoding comes after the key is stripped, so an encoded "params=" inside a value
            // survives.
            paramsString = URLDecoder.decode(paramsString, "UTF-8");

            ActorConfiguration config = new ActorConfiguration();
            config.setName(name);
            config.setParamsString(paramsString);
            actor = NavigationActorUtils.getNavigationActor(config);
        }
        return actor;
    }
}
