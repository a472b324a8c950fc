/*
 * A Realm record of when a user was last active, keyed by the user's id stored as a string.
 * updatedAt is kept as text; it can be set from a Date through a shared formatter and read back as
 * a Date through DateUtils. lastActivity is stored directly as a Date.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DateUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserActivityItem extends RealmObject implements com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface {

    /**
     * A String primary key; getUserId and setUserId convert it to and from Integer, and getUserId
     * throws NumberFormatException if the key is null or not numeric.
     */
    @PrimaryKey private String userId;

    private String updatedAt;
    private Date lastActivity;

    @Ignore private final static String TAG = UserActivityItem.class.getSimpleName();
    /**
     * One formatter shared by all instances. SimpleDateFormat is not thread-safe, so
     * setUpdatedAtDate uses it only while holding the lock on the class.
     */
    @Ignore private static transient SimpleDateFormat updatedAtDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    /**
     * If the instance is a Realm proxy, its object context is injected before use.
     */
    public UserActivityItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setUpdatedAtDate(Date updatedAtDate) {
        // The time zone is reset to the current default before each format, so a change to the
        // default zone at runtime is picked up.
        synchronized (UserActivityItem.class) {
            updatedAtDateFormat.setTimeZone(TimeZone.getDefault());
            realmSet$updatedAt(updatedAtDateFormat.format(updatedAtDate));
        }
    }


    @Nonnull
    public Integer getUserId() {
        return Integer.parseInt(realmGet$userId());
    }

    public void setUserId(@Nonnull Integer userId) {
        realmSet$userId(userId.toString());
    }

    @Nullable
    public Date getLastActivity() {
        return realmGet$lastActivity();
    }

    public void setLastActivity(Date value) {
        realmSet$lastActivity(value);
    }

    /**
     * Backing accessors that the public getters and setters go through; here they just read and
     * write the fields.
     */
    @Override
    public Date realmGet$lastActivity() {
        return lastActivity;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$lastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
