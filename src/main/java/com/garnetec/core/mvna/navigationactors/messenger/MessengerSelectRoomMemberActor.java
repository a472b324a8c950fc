/*
 * Shows a searchable, infinitely scrolling catalog of user profiles for choosing a room member.
 * The query excludes a fixed set of user ids and profiles with missing or empty first or last
 * names, and sorts by last name and then first name. Search text and the group id narrow it
 * further. A chosen user id is passed to the view closure on a background thread, but only while
 * this actor is on top of the navigation stack, and a one-permit semaphore lets only one selection
 * run at a time.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import android.support.annotation.Nullable;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

public class MessengerSelectRoomMemberActor extends BaseCatalogActor<UserProfileItem> {

    /**
     * Fixed at construction and used as the notIn list of the filter condition.
     */
    private Integer[] ignoreUserIds;
    private String title;

    @Nullable
    private String groupId;

    /**
     * One fair permit means selection handlers run one at a time, in the order they asked.
     */
    private Semaphore selectMemberSemaphore = new Semaphore(1, true);

    private ExecuteWithParamOnViewClosure<Integer> onProfileSelectedClosure;

    private static final String TAG = MessengerSelectRoomMemberActor.class.getSimpleName();

    public MessengerSelectRoomMemberActor(@Nonnull String title, @Nonnull List<Integer> notEditableMembers, @Nullable String groupId, @Nonnull ExecuteWithParamOnViewClosure<Integer> onProfileSelectedClosure) {
        super(UserProfileItem.class);

        this.groupId = groupId;
        this.onProfileSelectedClosure = onProfileSelectedClosure;

        this.title = title;
        // Example: members [5, 9] exclude ids 5 and 9; an empty list excludes only the signed-in
        // user's id, and a non-empty list does not add that id.
        if (notEditableMembers.size() > 0) {
            ignoreUserIds = new Integer[notEditableMembers.size()];
            notEditableMembers.toArray(ignoreUserIds);
        } else {
            ignoreUserIds = new Integer[]{ AuthenticationManager.getInstance().getUserId() };
        }
    }

    @Override
    protected boolean initParams() {
        boolean result = true;

        try {
            // Any exception while reading the profile schema id or setting catalog options is
            // logged and turns the result into false.
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            result = false;
        }

        return result;
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery writtenConditions) {
        return writtenConditions.orderBy(UserProfileItem.LAST_NAME_FIELD).thenBy(UserProfileItem.FIRST_NAME_FIELD);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery writtenConditions) {
        // Requires a user id, drops ignored ids, and requires both names to exist and be
        // non-empty; the condition is then passed to getFieldFilterCondition before it becomes the
        // global condition.
        WhereQuery globalCondition = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notIn(UserProfileItem.USER_ID_FIELD, ignoreUserIds)
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);

        getFieldFilterCondition(globalCondition);

        return writtenConditions.setGlobalCondition(globalCondition);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery writtenConditions) {
        // Each OR branch has the group filter ANDed onto it, so a match on first or last name
        // still has to pass the group restriction; with no search text only the group filter
        // applies.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return writtenConditions
                    .like(UserProfileItem.FIRST_NAME_FIELD, getSearchString())
                    .and(getGroupFilterCondition(getGroupId(), true))
                    .or()
                    .like(UserProfileItem.LAST_NAME_FIELD, getSearchString())
                    .and(getGroupFilterCondition(getGroupId(), true));
        }

        return writtenConditions.and(getGroupFilterCondition(getGroupId(), true));
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        // Reuses the contacts catalog's post-load step for the loaded profiles.
        return ContactsCatalogActor.filterLoadedItems(items);
    }

    public String getTitle() {
        return title;
    }

    public void memberSelected(final Integer memberUserId) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted acquire is only logged, and the selection still goes ahead.
                    selectMemberSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                try {
                    // The actor hashes are compared so that a selection arriving after another
                    // actor has been pushed on top is dropped.
                    if (onProfileSelectedClosure != null && getNavigationController() != null &&
                       ((StackNavigationActor) getNavigationController()).getTopActor() != null &&
                       ((StackNavigationActor) getNavigationController()).getTopActor().getActorHash().equals(getActorHash())) {
                        onProfileSelectedClosure.execute(memberUserId);
                    }
                } finally {
                    // The permit is released only when none is available, so the count never rises
                    // above one.
                    if (selectMemberSemaphore.availablePermits() == 0) {
                        selectMemberSemaphore.release();
                    }
                }
            }
        });
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(@Nullable String groupId) {
        this.groupId = groupId;
    }
}
