/*
 * Realm accessor contract for the twelve persisted fields of the SocialFeedPostItem model, one
 * realmSet$/realmGet$ pair each, through which Realm's proxy reads and writes the stored object.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface {
    public void realmSet$attachments(String value);
    public void realmSet$collectionName(String value);
    public void realmSet$compoundKey(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$externParams(String value);
    public void realmSet$groupIds(String value);
    public void realmSet$id(String value);
    /**
     * isCommentsUnavailable and ownerId are boxed, so null can be stored through these setters and
     * read back from realmGet$isCommentsUnavailable and realmGet$ownerId; a caller unboxing them
     * must check for null first.
     */
    public void realmSet$isCommentsUnavailable(Boolean value);
    public void realmSet$ownerId(Integer value);
    public void realmSet$text(String value);
    public void realmSet$textNormalized(String value);
    public void realmSet$updatedAt(String value);
    public Boolean realmGet$isCommentsUnavailable();
    public Integer realmGet$ownerId();
    public String realmGet$attachments();
    public String realmGet$collectionName();
    public String realmGet$compoundKey();
    public String realmGet$createdAt();
    public String realmGet$externParams();
    public String realmGet$groupIds();
    public String realmGet$id();
    public String realmGet$text();
    public String realmGet$textNormalized();
    public String realmGet$updatedAt();
}
