/*
 * Realm accessor contract for the 17 persisted fields of the GembaFeedPostItem model, one
 * realmSet$/realmGet$ pair each; Realm's proxy implements it so that reads and writes of those
 * fields go to the stored object.
 */
package io.realm;

import java.util.Date;

public interface com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface {
    public void realmSet$area(String value);
    public void realmSet$areaNormalized(String value);
    public void realmSet$attachments(String value);
    public void realmSet$collectionName(String value);
    public void realmSet$compoundKey(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$date(Date value);
    public void realmSet$externParams(String value);
    public void realmSet$groupIds(String value);
    public void realmSet$id(String value);
    /**
     * The setters take Boolean and Integer rather than boolean and int, so null can reach the
     * store and realmGet$isCommentsUnavailable and realmGet$ownerId may return null; unboxing them
     * without a check can throw.
     */
    public void realmSet$isCommentsUnavailable(Boolean value);
    public void realmSet$ownerId(Integer value);
    public void realmSet$report(String value);
    public void realmSet$task(String value);
    public void realmSet$title(String value);
    public void realmSet$titleNormalized(String value);
    public void realmSet$updatedAt(String value);
    public Boolean realmGet$isCommentsUnavailable();
    public Date realmGet$date();
    public Integer realmGet$ownerId();
    public String realmGet$area();
    public String realmGet$areaNormalized();
    public String realmGet$attachments();
    public String realmGet$collectionName();
    public String realmGet$compoundKey();
    public String realmGet$createdAt();
    public String realmGet$externParams();
    public String realmGet$groupIds();
    public String realmGet$id();
    public String realmGet$report();
    public String realmGet$task();
    public String realmGet$title();
    public String realmGet$titleNormalized();
    public String realmGet$updatedAt();
}
