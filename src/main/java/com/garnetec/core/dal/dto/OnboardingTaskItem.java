package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One task of an onboarding block for one user. The primary key combines the task id, the user id
 * and the block id, so the same task is stored once per user and per block that holds it.
 */
public class OnboardingTaskItem extends RealmObject implements CompoundKeyItem,
        com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxyInterface {

    /**
     * How a task is confirmed: by its performer, by the mentor, by an administrator, or by a form
     * that the performer fills in.
     */
    public enum ConfirmationTypes {
        byPerformer,
        byMentor,
        byAdministrator,
        byForm
    }

    @PrimaryKey
    private String compoundKey;

    private String id;
    private String blockId;
    private Integer userId;
    private String createdAt;
    private String updatedAt;
    private Boolean isDeleted;

    private String title;
    private String subtitle;
    private String description;
    private String imageFileId;

    private String confirmationType;
    private String confirmationFormId;

    private Boolean active;
    private Boolean completed;
    private Boolean isRequired;
    private Integer orderIndex;
    /**
     * Days after the user's start date (employment or new position) when the task opens.
     */
    private Integer beginAt;
    private Integer endAt;
    private Integer maxRatingPointsCount;
    private Integer earnedRatingPointsCount;

    public OnboardingTaskItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        // setId, setUserId and setBlockId each regenerate the key, so it is complete once all
        // three are set, in any order.
        realmSet$id(id);
        generateCompoundKey();
    }

    public String getBlockId() {
        return realmGet$blockId();
    }

    public void setBlockId(@Nullable String blockId) {
        realmSet$blockId(blockId);
        generateCompoundKey();
    }

    /**
     * Requires userId to have been set; unboxing a null value throws.
     */
    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
        generateCompoundKey();
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getSubtitle() {
        return realmGet$subtitle();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getImageFileId() {
        return realmGet$imageFileId();
    }

    public String getConfirmationFormId() {
        return realmGet$confirmationFormId();
    }

    /**
     * A missing or unknown type reads as byPerformer, the type the performer can complete alone.
     */
    @Nonnull
    public ConfirmationTypes getConfirmationType() {
        try {
            return ConfirmationTypes.valueOf(realmGet$confirmationType());
        } catch (Exception e) {
            return ConfirmationTypes.byPerformer;
        }
    }

    /**
     * A missing flag reads as required.
     */
    public boolean getRequired() {
        return realmGet$isRequired() == null || realmGet$isRequired();
    }

    /**
     * Null while neither the server nor the block has set it; the list actor then gives the task
     * its block's flag.
     */
    @Nullable
    public Boolean getActive() {
        return realmGet$active();
    }

    /**
     * A null flag is treated as false and written back to the field, as OnboardingBlockItem does.
     */
    public boolean isActive() {
        if (realmGet$active() == null) {
            realmSet$active(false);
        }
        return realmGet$active();
    }

    public void setActive(Boolean active) {
        realmSet$active(active);
    }

    public boolean isCompleted() {
        if (realmGet$completed() == null) {
            realmSet$completed(false);
        }
        return realmGet$completed();
    }

    /**
     * null clears the state, so that a later merge does not carry it over.
     */
    public void setCompleted(@Nullable Boolean completed) {
        realmSet$completed(completed);
    }

    public boolean isDeleted() {
        if (realmGet$isDeleted() == null) {
            realmSet$isDeleted(false);
        }
        return realmGet$isDeleted();
    }

    public void setDeleted(Boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    /**
     * A missing index becomes Integer.MAX_VALUE, so tasks without one sort last.
     */
    public int getOrderIndex() {
        if (realmGet$orderIndex() == null) {
            realmSet$orderIndex(Integer.MAX_VALUE);
        }
        return realmGet$orderIndex();
    }

    /**
     * 0 when the task has no begin day.
     */
    public int getBeginAt() {
        return realmGet$beginAt() == null ? 0 : realmGet$beginAt();
    }

    public Integer getEndAt() {
        return realmGet$endAt();
    }

    @Nullable
    public Integer getMaxRatingPointsCount() {
        return realmGet$maxRatingPointsCount();
    }

    @Nullable
    public Integer getEarnedRatingPointsCount() {
        return realmGet$earnedRatingPointsCount();
    }

    public void setEarnedRatingPointsCount(int earnedRatingPointsCount) {
        realmSet$earnedRatingPointsCount(earnedRatingPointsCount);
    }

    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(),
                DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(realmGet$userId()), realmGet$blockId())));
    }

    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    /**
     * Sets the key as given, without checking it against id, userId and blockId.
     */
    public void setCompoundKey(@Nullable String value) {
        realmSet$compoundKey(value);
    }

    /**
     * Copies every field that is set (not null) in the other task; fields the other task lacks
     * keep their value here. The list actor relies on this to join the cached state of a task
     * with the partial copies that the server sends.
     */
    public void merge(@Nonnull OnboardingTaskItem other) {
        if (other.realmGet$completed() != null) realmSet$completed(other.realmGet$completed());
        if (other.realmGet$createdAt() != null) realmSet$createdAt(other.realmGet$createdAt());
        if (other.realmGet$active() != null) realmSet$active(other.realmGet$active());
        if (other.realmGet$maxRatingPointsCount() != null) realmSet$maxRatingPointsCount(other.realmGet$maxRatingPointsCount());
        if (other.realmGet$beginAt() != null) realmSet$beginAt(other.realmGet$beginAt());
        if (other.realmGet$confirmationFormId() != null) realmSet$confirmationFormId(other.realmGet$confirmationFormId());
        if (other.realmGet$imageFileId() != null) realmSet$imageFileId(other.realmGet$imageFileId());
        if (other.realmGet$confirmationType() != null) realmSet$confirmationType(other.realmGet$confirmationType());
        if (other.realmGet$orderIndex() != null) realmSet$orderIndex(other.realmGet$orderIndex());
        if (other.realmGet$userId() != null) realmSet$userId(other.realmGet$userId());
        if (other.realmGet$description() != null) realmSet$description(other.realmGet$description());
        if (other.realmGet$title() != null) realmSet$title(other.realmGet$title());
        if (other.realmGet$isDeleted() != null) realmSet$isDeleted(other.realmGet$isDeleted());
        if (other.realmGet$id() != null) realmSet$id(other.realmGet$id());
        if (other.realmGet$isRequired() != null) realmSet$isRequired(other.realmGet$isRequired());
        if (other.realmGet$compoundKey() != null) realmSet$compoundKey(other.realmGet$compoundKey());
        if (other.realmGet$earnedRatingPointsCount() != null) realmSet$earnedRatingPointsCount(other.realmGet$earnedRatingPointsCount());
        if (other.realmGet$endAt() != null) realmSet$endAt(other.realmGet$endAt());
        if (other.realmGet$subtitle() != null) realmSet$subtitle(other.realmGet$subtitle());
        if (other.realmGet$updatedAt() != null) realmSet$updatedAt(other.realmGet$updatedAt());
        if (other.realmGet$blockId() != null) realmSet$blockId(other.realmGet$blockId());
    }

    @Override
    public Boolean realmGet$completed() {
        return completed;
    }

    @Override
    public void realmSet$completed(Boolean completed) {
        this.completed = completed;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Boolean realmGet$active() {
        return active;
    }

    @Override
    public void realmSet$active(Boolean active) {
        this.active = active;
    }

    @Override
    public Integer realmGet$maxRatingPointsCount() {
        return maxRatingPointsCount;
    }

    @Override
    public void realmSet$maxRatingPointsCount(Integer maxRatingPointsCount) {
        this.maxRatingPointsCount = maxRatingPointsCount;
    }

    @Override
    public Integer realmGet$beginAt() {
        return beginAt;
    }

    @Override
    public void realmSet$beginAt(Integer beginAt) {
        this.beginAt = beginAt;
    }

    @Override
    public String realmGet$confirmationFormId() {
        return confirmationFormId;
    }

    @Override
    public void realmSet$confirmationFormId(String confirmationFormId) {
        this.confirmationFormId = confirmationFormId;
    }

    @Override
    public String realmGet$imageFileId() {
        return imageFileId;
    }

    @Override
    public void realmSet$imageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Override
    public String realmGet$confirmationType() {
        return confirmationType;
    }

    @Override
    public void realmSet$confirmationType(String confirmationType) {
        this.confirmationType = confirmationType;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public Integer realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(Integer userId) {
        this.userId = userId;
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
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public Boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$isDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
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
    public Boolean realmGet$isRequired() {
        return isRequired;
    }

    @Override
    public void realmSet$isRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    @Override
    public String realmGet$compoundKey() {
        return compoundKey;
    }

    @Override
    public void realmSet$compoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    public Integer realmGet$earnedRatingPointsCount() {
        return earnedRatingPointsCount;
    }

    @Override
    public void realmSet$earnedRatingPointsCount(Integer earnedRatingPointsCount) {
        this.earnedRatingPointsCount = earnedRatingPointsCount;
    }

    @Override
    public Integer realmGet$endAt() {
        return endAt;
    }

    @Override
    public void realmSet$endAt(Integer endAt) {
        this.endAt = endAt;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String realmGet$blockId() {
        return blockId;
    }

    @Override
    public void realmSet$blockId(String blockId) {
        this.blockId = blockId;
    }
}
