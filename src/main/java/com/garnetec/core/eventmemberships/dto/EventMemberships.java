package com.garnetec.core.eventmemberships.dto;

import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The current user's membership of one event, as the back end answers it:
 * {"eventId": "e1", "userId": 1001, "status": "pending"}. An event that the user has not joined
 * has a membership with status none, so the event page can tell "may register" (none) apart from
 * "not known" (no membership at all).
 */
public class EventMemberships {

    private static final String TAG = EventMemberships.class.getSimpleName();

    /**
     * Constant names are the status strings of the back end, so they keep their exact spelling.
     * Only none lets the user register; only confirmed lets the user unsubscribe.
     */
    public enum StatusType {
        none,
        pending,
        confirmed,
        mandatory,
        denied
    }

    private String eventId;
    private Integer userId;
    private String status;

    public EventMemberships() {
    }

    public EventMemberships(@Nonnull String eventId, @Nullable Integer userId, @Nonnull StatusType statusType) {
        this.eventId = eventId;
        this.userId = userId;
        this.status = statusType.name();
    }

    @Nullable
    public String getEventId() {
        return eventId;
    }

    /**
     * A missing or unknown status reads as none.
     */
    @Nonnull
    public StatusType getStatusType() {
        if (status == null || status.isEmpty()) {
            return StatusType.none;
        }
        try {
            return StatusType.valueOf(status);
        } catch (IllegalArgumentException e) {
            GarnetecLogger.logError(TAG, e);
            return StatusType.none;
        }
    }
}
