/*
 * Collects the badge ids named on the tabs of every stored bottom navigation configuration, then
 * either loads their counts from the server through BadgesManager or sets them to zero. The ids
 * are read afresh from the database on each call, so a changed configuration is picked up.
 */
package com.garnetec.core.utilities.badges;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Counts of the badges that the configured bottom bars name on their tabs ("badgeId"), loaded from
 * the server into BadgesManager, which BottomNavigationActor listens to.
 */
public class BottomNavigationActorBadgesManager {
    private static final String TAG = BottomNavigationActorBadgesManager.class.getSimpleName();

    /**
     * Blocks until the server answers.
     */
    public static void update() {
        BadgesManager.getInstance().loadBadgeValues(getTabBadgeIds());
    }

    public static void clear() {
        for (String badgeId : getTabBadgeIds()) {
            BadgesManager.getInstance().setBadgeValue(badgeId, 0);
        }
    }

    @Nonnull
    private static Set<String> getTabBadgeIds() {
        // The ordered set drops an id used on several tabs, so it is requested and zeroed once.
        Set<String> badgeIds = new LinkedHashSet<>();
        for (ActorConfiguration configuration : DataBaseManager.getInstance().getItems(ActorConfiguration.class)) {
            // Only configurations whose name equals the BottomNavigationActor class's simple name
            // are read, so renaming that class stops its tabs' badges.
            if (!BottomNavigationActor.class.getSimpleName().equals(configuration.getName())) {
                continue;
            }
            try {
                JsonObject params = new JsonParser().parse(configuration.getParamsString()).getAsJsonObject();
                if (params.has("tabs")) {
                    for (JsonElement tab : params.getAsJsonArray("tabs")) {
                        JsonElement badgeId = tab.getAsJsonObject().get(BottomNavigationActor.JSON_TAB_BADGE_ID_KEY);
                        // JSON null and empty ids are left out.
                        if (badgeId != null && !badgeId.isJsonNull() && !badgeId.getAsString().isEmpty()) {
                            badgeIds.add(badgeId.getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // A configuration whose params do not parse is logged and skipped; the other bars
                // still count.
                GarnetecLogger.logError(TAG, e);
            }
        }
        return badgeIds;
    }
}
