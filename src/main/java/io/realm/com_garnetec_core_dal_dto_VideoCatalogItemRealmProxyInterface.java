/*
 * Declares the accessor contract for a video catalog entry kept in Realm. Each stored field has a
 * realmSet$ and a realmGet$ method. Besides title and subtitle, the entry keeps normalized copies
 * of both, a URL, an image file id, timestamps stored as Strings and group and tag ids stored as
 * single strings.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_VideoCatalogItemRealmProxyInterface {
    public void realmSet$subtitle(String value);
    /**
     * titleNormalized and subtitleNormalized are set on their own. Nothing in this contract
     * derives them from title or subtitle or keeps them in step, so callers must update both when
     * the source text changes.
     */
    public void realmSet$titleNormalized(String value);
    public void realmSet$compoundKey(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$orderIndex(Integer value);
    /**
     * groupIds and tagsIds are single Strings rather than lists, so several ids share one value in
     * whatever format the caller writes.
     */
    public void realmSet$groupIds(String value);
    public void realmSet$title(String value);
    /**
     * externParams is stored as one opaque String; any structure inside it is left to the code
     * that reads it.
     */
    public void realmSet$externParams(String value);
    public void realmSet$imageFileId(String value);
    public void realmSet$id(String value);
    public void realmSet$collectionName(String value);
    public void realmSet$tagsIds(String value);
    public void realmSet$updatedAt(String value);
    public void realmSet$subtitleNormalized(String value);
    public void realmSet$url(String value);
    public void realmSet$publishedAt(String value);
    public String realmGet$subtitle();
    public String realmGet$titleNormalized();
    public String realmGet$compoundKey();
    public String realmGet$createdAt();
    public Integer realmGet$orderIndex();
    public String realmGet$groupIds();
    public String realmGet$title();
    public String realmGet$externParams();
    public String realmGet$imageFileId();
    public String realmGet$id();
    public String realmGet$collectionName();
    public String realmGet$tagsIds();
    public String realmGet$updatedAt();
    public String realmGet$subtitleNormalized();
    public String realmGet$url();
    public String realmGet$publishedAt();
}
