/*
 * Records, for one request URL, when it was last updated and which items it returned or removed.
 * The update time is kept as a formatted string and converted through a single static
 * SimpleDateFormat, guarded by the class lock because that formatter holds mutable state.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class OnDemandInfo extends RealmObject {
    /**
     * Field name of the primary key, for queries by request URL.
     */
    public static String REALM_KEY_TITLE = "requestUrl";

    @Ignore
    private static final transient String TAG = "OnDemandInfo";
    @Ignore
    private static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    @PrimaryKey
    private String requestUrl;

    private String updateTime;

    private RealmList<OnDemandItemInfo> items;
    private RealmList<OnDemandItemInfo> deleteItems;

    /**
     * Both lists start empty, so a freshly built instance returns empty lists rather than null.
     */
    public OnDemandInfo() {
        items = new RealmList<>();
        deleteItems = new RealmList<>();
    }

    @Nonnull
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(@Nonnull String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public RealmList<OnDemandItemInfo> getItems() {
        return items;
    }

    public RealmList<OnDemandItemInfo> getDeleteItems() {
        return deleteItems;
    }

    @Nonnull
    public Date getUpdateTime() {
        // The formatter is static and shared, so it is used under the class lock and its zone is
        // set to the device default before each parse or format.
        synchronized (OnDemandInfo.class) {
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
     * Writes the date in the device's current zone, the same zone that getUpdateTime parses with.
     */
    public void setUpdateTime(@Nonnull Date date) {
        synchronized (OnDemandInfo.class) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            this.updateTime = dateFormat.format(date);
        }
    }
}
