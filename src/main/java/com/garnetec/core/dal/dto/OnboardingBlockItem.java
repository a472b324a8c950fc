/*
 * Stores one onboarding block for a user: its title, ordering, flags and list of tasks. The
 * primary key combines id and userId through DataBaseItemsUtils and is recomputed whenever either
 * part is set, so the same block id can be stored separately for each user. Nullable flags and the
 * order index are given defaults the first time they are read, and those defaults are written back
 * into the fields.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OnboardingBlockItem extends RealmObject implements CompoundKeyItem {
    /**
     * Field names used in queries by owner and by compound primary key.
     */
    public static final String USER_ID_KEY = "userId";
    public static final String COMPOUND_ID_KEY = "compoundKey";

    @PrimaryKey
    private String compoundKey;

    private String id;
    private String createdAt;
    private String updatedAt;
    private Boolean isDeleted;

    private String title;
    private String subtitle;

    private Boolean active;
    private Integer userId;
    private Integer orderIndex;

    private Boolean completed;

    private RealmList<OnboardingTaskItem> tasks;

    public String getId() {
        return id;
    }

    /**
     * Regenerates the key at once; until setUserId is also called, userId is null and
     * String.valueOf gives "null" as that part of the key.
     */
    public void setId(String id) {
        this.id = id;
        generateCompoundKey();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    /**
     * A missing flag is treated as false and written back, so later reads see the same value.
     */
    public boolean isActive() {
        if (active == null) {
            this.active = false;
        }
        return active;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        generateCompoundKey();
    }

    /**
     * Unboxes userId, so calling this before setUserId throws NullPointerException.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * A block with no index gets Integer.MAX_VALUE, which places it after every indexed block in
     * ascending order.
     */
    public int getOrderIndex() {
        if (orderIndex == null) orderIndex = Integer.MAX_VALUE;

        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public RealmList<OnboardingTaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(RealmList<OnboardingTaskItem> tasks) {
        this.tasks = tasks;
    }

    @Override
    public void generateCompoundKey() {
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, String.valueOf(userId));
    }

    @Override
    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String value) {
        compoundKey = value;
    }

    /**
     * Same default-and-store rule as isActive.
     */
    public boolean isCompleted() {
        if (completed == null) this.completed = false;
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * Returns a boxed Boolean, but it is never null after the first read because a missing value
     * is stored as false.
     */
    public Boolean isDeleted() {
        if (isDeleted == null) {
            isDeleted = false;
        }
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
