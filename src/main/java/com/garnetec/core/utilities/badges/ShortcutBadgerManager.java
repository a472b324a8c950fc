package com.garnetec.core.utilities.badges;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.sal.HttpMethod;
import com.google.gson.JsonElement;

/**
 * The count on the launcher icon. Pushes set it while the app is away (FirebaseMessageService);
 * after a login it is taken from the server (badges/launcher).
 */
public class ShortcutBadgerManager {
    private static ShortcutBadgerManager instance;

    public static synchronized ShortcutBadgerManager getInstance() {
        if (instance == null) {
            instance = new ShortcutBadgerManager();
        }
        return instance;
    }

    /**
     * Blocks until the server answers; nothing changes when it cannot be reached.
     */
    public void updateFromApi() {
        JsonElement answer = BadgesManager.request("launcher", HttpMethod.Get, null);
        ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (answer != null && lifecycleManager != null) {
            lifecycleManager.setShortcutBadgesCount(answer.getAsJsonObject().get("count").getAsInt());
        }
    }
}
