/*
 * Describes one item returned by an on-demand request, identified by id and carrying the server's
 * updatedAt and a local updateTime. The local time is stamped with the current moment by
 * postProcess and stored as text through a static formatter that is shared under the class lock.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.gson.GsonPostProcessable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class OnDemandItemInfo extends RealmObject implements GsonPostProcessable, Serializable, UpdateInfo {
    /**
     * Field name of the primary key.
     */
    public static String REALM_KEY_TITLE = "id";

    @Ignore
    private static final transient String TAG = "OnDemandItemInfo";
    @Ignore
    private static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    @PrimaryKey
    private String id;
    private String updateTime;
    /**
     * Kept as the raw string; unlike updateTime, it is never parsed in this class.
     */
    private String updatedAt;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Nonnull
    public Date getUpdateTime() {
        // Uses the shared static formatter under the class lock, reset to the device zone before
        // parsing. Null, empty or unparseable values give the epoch.
        synchronized (OnDemandItemInfo.class) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date dateParsed = new Date(0);
            if (updateTime == null || updateTime.isEmpty()) return dateParsed;

            try {
                dateParsed = dateFormat.parse(updateTime);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

            return dateParsed;
        }
    }

    /**
     * Formats in the device zone under the class lock; getUpdateTime parses it back with the same
     * pattern and zone.
     */
    public void setUpdateTime(@Nonnull Date date) {
        synchronized (OnDemandItemInfo.class) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            this.updateTime = dateFormat.format(date);
        }
    }

    @Override
    public void postProcess() {
        setUpdateTime(new Date());
    }
}
