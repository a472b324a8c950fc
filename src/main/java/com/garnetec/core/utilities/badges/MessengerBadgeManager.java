package com.garnetec.core.utilities.badges;

import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Counts the messenger rooms that hold messages the user has not read, for the badge of the
 * messenger's tab or menu entry (badge id {@link #BADGE_ID}). Incoming messages add their room,
 * opening a room removes it, and update() takes the counts the server keeps per room.
 */
public class MessengerBadgeManager {
    public static final String BADGE_ID = "messenger";

    private static MessengerBadgeManager instance;

    private final Set<String> unreadRoomIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final CopyOnWriteArrayList<UpdateBadgeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized MessengerBadgeManager getInstance() {
        if (instance == null) {
            instance = new MessengerBadgeManager();
        }
        return instance;
    }

    /**
     * Reloads the rooms on a background thread; rooms with an unread count make up the badge.
     */
    public void update() {
        if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible()
                || MessengerRoomManager.getInstance() == null) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Set<String> roomIds = new LinkedHashSet<>();
                for (MessengerRoomItem room : MessengerRoomManager.getInstance().getRooms(true, null).getUpdated()) {
                    if (room.getUnreadCount() > 0) {
                        roomIds.add(room.getId());
                    }
                }
                synchronized (unreadRoomIds) {
                    unreadRoomIds.clear();
                    unreadRoomIds.addAll(roomIds);
                }
                notifyListeners();
            }
        });
    }

    public void clear() {
        unreadRoomIds.clear();
        notifyListeners();
    }

    public void addRoomWithNotReadMessages(@Nullable String roomId) {
        if (roomId != null && unreadRoomIds.add(roomId)) {
            notifyListeners();
        }
    }

    public void removeRoomWithNotReadMessages(@Nullable String roomId) {
        if (roomId != null && unreadRoomIds.remove(roomId)) {
            notifyListeners();
        }
    }

    public int getUnreadRoomsCount() {
        return unreadRoomIds.size();
    }

    /**
     * The listener hears the count under {@link #BADGE_ID} at once and after every change.
     */
    public void addBadgeListener(@Nonnull UpdateBadgeListener listener) {
        listeners.addIfAbsent(listener);
        listener.badgeUpdated(BADGE_ID, getUnreadRoomsCount());
    }

    public void removeBadgeListener(@Nonnull UpdateBadgeListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        int count = getUnreadRoomsCount();
        for (UpdateBadgeListener listener : listeners) {
            listener.badgeUpdated(BADGE_ID, count);
        }
    }
}
