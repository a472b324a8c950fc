/*
 * Realm accessor contract for the ten persisted fields of the NotificationItem model, one
 * realmSet$/realmGet$ pair each, through which Realm's proxy reads and writes the stored object.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface {
    public void realmSet$body(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$data(String value);
    public void realmSet$deepLink(String value);
    public void realmSet$id(String value);
    public void realmSet$isDeleted(Boolean value);
    public void realmSet$isRead(Boolean value);
    public void realmSet$title(String value);
    public void realmSet$type(String value);
    public void realmSet$updatedAt(String value);
    /**
     * isDeleted and isRead are boxed, so these getters may return null; unbox only after a check.
     */
    public Boolean realmGet$isDeleted();
    public Boolean realmGet$isRead();
    public String realmGet$body();
    public String realmGet$createdAt();
    public String realmGet$data();
    public String realmGet$deepLink();
    public String realmGet$id();
    public String realmGet$title();
    public String realmGet$type();
    public String realmGet$updatedAt();
}
