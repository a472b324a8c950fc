/*
 * Builds a JSON params object from the message, objectId and schemaId pairs found anywhere in the
 * link, then opens an HtmlPageActor configured with it through the inherited openTargetActor.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.HtmlPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class HtmlHandler extends BaseHandler {

    /**
     * Shared across calls: it is compiled on the first call and reset to each later link.
     */
    private static Matcher matcher;

    @Override
    public void handleUrl(@Nonnull String scheme, @Nonnull String url, boolean shouldPresentModal, boolean asRoot) throws Exception {
        JsonObject paramsJson = new JsonObject();
        // A value runs until the next '&' or backslash and is not URL-decoded, so
        // "p?message=hi&objectId=7" gives {"message":"hi","objectId":"7"}.
        String pattern = "(" + "message" + "|" + "objectId" + "|" + "schemaId" + ")=([^\\\\&]*)";

        if (HtmlHandler.matcher == null) {
            HtmlHandler.matcher = Pattern.compile(pattern).matcher(url);
        } else {
            HtmlHandler.matcher.reset(url);
        }
        while (HtmlHandler.matcher.find()) {
            // A repeated key overwrites its earlier value, so the last occurrence wins.
            paramsJson.addProperty(HtmlHandler.matcher.group(1), HtmlHandler.matcher.group(2));
        }

        String paramsString = paramsJson.toString();
        BaseNavigationActor htmlPageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration(){{
            setName(HtmlPageActor.class.getSimpleName());
            setParamsString(paramsString);
        }});
        openTargetActor(htmlPageActor, shouldPresentModal, asRoot);
    }
}
