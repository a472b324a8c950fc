/*
 * Declares the accessor contract for an onboarding block record kept in Realm. Each stored field
 * has a realmSet$ and a realmGet$ method, and an implementing class reads and writes its fields
 * through these pairs. The block carries its own tasks as a list of task objects.
 */
package io.realm;

import com.garnetec.core.dal.dto.OnboardingTaskItem;

public interface com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxyInterface {
    /**
     * Fields use boxed Boolean and Integer types, so null is a legal value distinct from false or
     * zero, and callers unboxing a getter's result must handle it.
     */
    public void realmSet$completed(Boolean value);
    public void realmSet$createdAt(String value);
    public void realmSet$active(Boolean value);
    /**
     * The value is a RealmList of OnboardingTaskItem, so the block holds the ordered task objects
     * themselves rather than their ids.
     */
    public void realmSet$tasks(RealmList<OnboardingTaskItem> value);
    public void realmSet$userId(Integer value);
    public void realmSet$subtitle(String value);
    public void realmSet$orderIndex(Integer value);
    public void realmSet$isDeleted(Boolean value);
    public void realmSet$id(String value);
    public void realmSet$compoundKey(String value);
    public void realmSet$updatedAt(String value);
    public void realmSet$title(String value);
    public Boolean realmGet$completed();
    public String realmGet$createdAt();
    public Boolean realmGet$active();
    public RealmList<OnboardingTaskItem> realmGet$tasks();
    public Integer realmGet$userId();
    public String realmGet$subtitle();
    public Integer realmGet$orderIndex();
    public Boolean realmGet$isDeleted();
    public String realmGet$id();
    public String realmGet$compoundKey();
    public String realmGet$updatedAt();
    public String realmGet$title();
}
