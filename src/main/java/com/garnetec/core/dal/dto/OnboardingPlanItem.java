package com.garnetec.core.dal.dto;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import javax.annotation.Nonnull;

/**
 * The onboarding plan that the server reports with each update, stored once per plan id. userIds
 * lists the users whose blocks and tasks were loaded from this plan, so a user who moves to
 * another plan can be told apart from one who stays.
 */
public class OnboardingPlanItem extends RealmObject implements com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxyInterface {

    @PrimaryKey
    private String id;
    private String title;
    private String description;
    private RealmList<Integer> userIds = new RealmList<>();

    /**
     * Not stored: set when the title or description differ from what the view last showed, and
     * cleared by the view once it has shown them.
     */
    @Ignore
    private transient boolean changed;

    public OnboardingPlanItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * Never null: a missing list is created and kept, so callers can add to it in place.
     */
    @Nonnull
    public RealmList<Integer> getUserIds() {
        if (realmGet$userIds() == null) {
            realmSet$userIds(new RealmList<Integer>());
        }
        return realmGet$userIds();
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public RealmList<Integer> realmGet$userIds() {
        return userIds;
    }

    @Override
    public void realmSet$userIds(RealmList<Integer> userIds) {
        this.userIds = userIds;
    }
}
