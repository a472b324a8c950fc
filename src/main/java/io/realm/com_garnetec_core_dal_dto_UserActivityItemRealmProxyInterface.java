/*
 * Realm accessor contract for the three persisted fields of the UserActivityItem model, one
 * realmSet$/realmGet$ pair each.
 */
package io.realm;

import java.util.Date;

public interface com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface {
    public void realmSet$lastActivity(Date value);
    public void realmSet$updatedAt(String value);
    public void realmSet$userId(String value);
    public Date realmGet$lastActivity();
    public String realmGet$updatedAt();
    public String realmGet$userId();
}
