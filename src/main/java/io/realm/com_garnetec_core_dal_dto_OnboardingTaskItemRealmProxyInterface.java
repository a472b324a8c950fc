/*
 * Declares the accessor contract for an onboarding task record kept in Realm. Each stored field
 * has a realmSet$ and a realmGet$ method. The fields cover the task's texts, ordering, required
 * and completion flags, rating points, a time window and confirmation settings. The task refers
 * back to its block only through a string id.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxyInterface {
    public void realmSet$completed(Boolean value);
    public void realmSet$createdAt(String value);
    public void realmSet$active(Boolean value);
    /**
     * maxRatingPointsCount and earnedRatingPointsCount are separate nullable Integers. Nothing in
     * this contract ties one to the other, so any bound between them must be kept by callers.
     */
    public void realmSet$maxRatingPointsCount(Integer value);
    /**
     * beginAt and endAt are Integers, while createdAt and updatedAt are Strings, so the two kinds
     * of time fields cannot be compared without converting one of them.
     */
    public void realmSet$beginAt(Integer value);
    /**
     * confirmationFormId and confirmationType are set independently; setting one does not set or
     * clear the other.
     */
    public void realmSet$confirmationFormId(String value);
    public void realmSet$imageFileId(String value);
    public void realmSet$confirmationType(String value);
    public void realmSet$orderIndex(Integer value);
    public void realmSet$userId(Integer value);
    public void realmSet$description(String value);
    public void realmSet$title(String value);
    public void realmSet$isDeleted(Boolean value);
    public void realmSet$id(String value);
    public void realmSet$isRequired(Boolean value);
    public void realmSet$compoundKey(String value);
    public void realmSet$earnedRatingPointsCount(Integer value);
    public void realmSet$endAt(Integer value);
    public void realmSet$subtitle(String value);
    public void realmSet$updatedAt(String value);
    /**
     * blockId stores the parent block's id as a plain String, not as a link, so it is not tied to
     * the block's tasks list.
     */
    public void realmSet$blockId(String value);
    public Boolean realmGet$completed();
    public String realmGet$createdAt();
    public Boolean realmGet$active();
    public Integer realmGet$maxRatingPointsCount();
    public Integer realmGet$beginAt();
    public String realmGet$confirmationFormId();
    public String realmGet$imageFileId();
    public String realmGet$confirmationType();
    public Integer realmGet$orderIndex();
    public Integer realmGet$userId();
    public String realmGet$description();
    public String realmGet$title();
    public Boolean realmGet$isDeleted();
    public String realmGet$id();
    public Boolean realmGet$isRequired();
    public String realmGet$compoundKey();
    public Integer realmGet$earnedRatingPointsCount();
    public Integer realmGet$endAt();
    public String realmGet$subtitle();
    public String realmGet$updatedAt();
    public String realmGet$blockId();
}
