package com.garnetec.core.utilities.badges;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

/**
 * Badges of list menus: update() loads the counts of the badges their items name ("badgeId"). An
 * instance stands for one whole menu (a bottom tab that shows a MenuListActor without a badge of
 * its own): its badge is the sum of its items' badges and follows them.
 */
public class MenuListActorBadgesManager implements UpdateBadgeListener {
    private static final String TAG = MenuListActorBadgesManager.class.getSimpleName();
    private static final String BADGE_ID_PREFIX = "menuList:";

    private static final List<MenuListActorBadgesManager> instances = new CopyOnWriteArrayList<>();

    private final String badgeId;
    private final Set<String> itemBadgeIds;

    private MenuListActorBadgesManager(@Nonnull ActorConfiguration configuration) {
        badgeId = BADGE_ID_PREFIX + configuration.getKey();
        itemBadgeIds = getItemBadgeIds(configuration);
    }

    /**
     * The aggregated badge of this menu, registered at once with the current counts.
     */
    @Nonnull
    public static MenuListActorBadgesManager getNewInstance(@Nonnull ActorConfiguration configuration) {
        MenuListActorBadgesManager manager = new MenuListActorBadgesManager(configuration);
        instances.add(manager);
        BadgesManager.getInstance().addBadgesListener(manager);
        manager.badgeUpdated("", 0);
        return manager;
    }

    @Nonnull
    public String getBadgeId() {
        return badgeId;
    }

    /**
     * Blocks until the server answers.
     */
    public static void update() {
        Set<String> badgeIds = new LinkedHashSet<>();
        for (ActorConfiguration configuration : DataBaseManager.getInstance().getItems(ActorConfiguration.class)) {
            if (MenuListActor.class.getSimpleName().equals(configuration.getName())) {
                badgeIds.addAll(getItemBadgeIds(configuration));
            }
        }
        BadgesManager.getInstance().loadBadgeValues(badgeIds);
    }

    /**
     * Forgets the menus of the ending session; their screens are made again after the next login.
     */
    public static void clear() {
        for (MenuListActorBadgesManager manager : instances) {
            BadgesManager.getInstance().removeBadgesListener(manager);
        }
        instances.clear();
    }

    @Override
    public void badgeUpdated(@Nonnull String changedBadgeId, int badgeCount) {
        if (changedBadgeId.equals(badgeId) || (!changedBadgeId.isEmpty() && !itemBadgeIds.contains(changedBadgeId))) {
            return;
        }
        int sum = 0;
        for (String itemBadgeId : itemBadgeIds) {
            sum += BadgesManager.getInstance().getBadgeValue(itemBadgeId);
        }
        BadgesManager.getInstance().setBadgeValue(badgeId, sum);
    }

    @Nonnull
    private static Set<String> getItemBadgeIds(@Nonnull ActorConfiguration configuration) {
        Set<String> badgeIds = new LinkedHashSet<>();
        try {
            JsonObject params = new JsonParser().parse(configuration.getParamsString()).getAsJsonObject();
            if (params.has("sections")) {
                for (JsonElement section : params.getAsJsonArray("sections")) {
                    JsonElement items = section.getAsJsonObject().get("menuItems");
                    if (items == null || !items.isJsonArray()) {
                        continue;
                    }
                    for (JsonElement item : items.getAsJsonArray()) {
                        JsonElement itemBadgeId = item.getAsJsonObject().get("badgeId");
                        if (itemBadgeId != null && !itemBadgeId.isJsonNull() && !itemBadgeId.getAsString().isEmpty()) {
                            badgeIds.add(itemBadgeId.getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return badgeIds;
    }
}
