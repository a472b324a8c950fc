package com.garnetec.core.utilities.viewtracking;

import android.net.Uri;

import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The server counts, per collection, the items that the user has not seen in its list yet. Opening
 * the list resets that count (DELETE views/badges/{schemaId}), once per collection and session.
 */
public class ObjectViewsBadgesManager {
    private static ObjectViewsBadgesManager instance;

    private final Set<String> resetCollections = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized ObjectViewsBadgesManager getInstance() {
        if (instance == null) {
            instance = new ObjectViewsBadgesManager();
        }
        return instance;
    }

    /**
     * Starts the session of a user: every list counts again.
     */
    public void init() {
        resetCollections.clear();
    }

    public void removeBadgesCount(@Nonnull final String schemaId) {
        if (!ObjectViewsManager.getInstance().isTrackingEnabledForCollection(schemaId) || !resetCollections.add(schemaId)) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                ObjectViewsManager.send(ObjectViewsManager.createRequest("views/badges/" + Uri.encode(schemaId), null));
            }
        });
    }
}
