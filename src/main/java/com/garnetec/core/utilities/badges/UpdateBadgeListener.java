package com.garnetec.core.utilities.badges;

import javax.annotation.Nonnull;

/**
 * Hears a new count of one badge (a tab, a menu item, the messenger).
 */
public interface UpdateBadgeListener {
    void badgeUpdated(@Nonnull String badgeId, int badgeCount);
}
