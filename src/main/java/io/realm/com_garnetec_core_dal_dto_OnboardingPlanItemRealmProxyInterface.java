/*
 * Declares paired realmSet$/realmGet$ accessors for an onboarding plan's id, title, description
 * and a RealmList of integer user ids.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxyInterface {
    public void realmSet$description(String value);
    public void realmSet$title(String value);
    public void realmSet$id(String value);
    public void realmSet$userIds(RealmList<Integer> value);
    public String realmGet$description();
    public String realmGet$title();
    public String realmGet$id();
    public RealmList<Integer> realmGet$userIds();
}
