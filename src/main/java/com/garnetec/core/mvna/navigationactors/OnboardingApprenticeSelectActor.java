/*
 * Lists user profiles to pick a trainee from: onboarding users with a user id, non-empty first and
 * last names and no mentor, minus the ignored ids, optionally limited to the current user's
 * company. The list is searchable by first or last name and sorted by last name, then first name.
 * Picking a member hands the profile and onProfileSelectedClosure to the view's confirmation
 * closure. addTrainee sends the add-trainee request and offers a retry dialog when it fails.
 */
package com.garnetec.core.mvna.navigationactors;

import android.support.annotation.Nullable;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;

import java.net.HttpURLConnection;
import java.util.List;

import javax.annotation.Nonnull;

public class OnboardingApprenticeSelectActor extends BaseCatalogActor<UserProfileItem> {
    private static final String TAG = OnboardingApprenticeSelectActor.class.getSimpleName();

    public static final String LOCALIZATION_CANCEL_BUTTON_TITLE = "Alert.CancelButton";
    public static final String LOCALIZATION_YES_BUTTON_TITLE = "Alert.YesButton";
    public static final String LOCALIZATION_CONFIRMATION_TEXT = "ConfirmationText";
    public static final String LOCALIZATION_TITLE_TEXT = "Title";

    public static final String JSON_COMPANY_TRAINEES_KEY = "companyTrainees";

    /**
     * View closure that receives the chosen profile and the callback to run if the user confirms.
     */
    private ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>> showAddTraineeConfirmationClosure;

    /**
     * User ids left out of the list; holds only the signed-in user's id when the constructor list
     * is empty.
     */
    private Integer[] ignoreUserIds;
    private ExecuteWithParamOnViewClosure<UserProfileItem> onProfileSelectedClosure;

    /**
     * Set in the constructor and overridable by the params' companyTrainees key in initParams.
     */
    private boolean companyTrainees = false;
    /**
     * Resolved during construction by this field initializer, before the constructor body runs.
     */
    private String title = getActorLocalizedString(LOCALIZATION_TITLE_TEXT);
    private String groupId;

    public OnboardingApprenticeSelectActor(@Nonnull List<Integer> ignoreUserIdList, @Nullable String groupId, boolean companyTrainees, @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onProfileSelectedClosure) {
        super(UserProfileItem.class);
        this.groupId = groupId;
        this.onProfileSelectedClosure = onProfileSelectedClosure;

        setCompanyTrainees(companyTrainees);

        // A non-empty list replaces the default entirely, so the signed-in user is excluded only
        // if the caller includes their id.
        if (ignoreUserIdList.size() > 0) {
            ignoreUserIds = new Integer[ignoreUserIdList.size()];
            ignoreUserIdList.toArray(ignoreUserIds);
        } else {
            ignoreUserIds = new Integer[]{AuthenticationManager.getInstance().getUserId()};
        }
    }

    @Override
    protected boolean initParams() {
        try {
            // The JSON value overrides the constructor flag; parseBoolean gives true only for
            // "true" in any letter case, and false for anything else, including null.
            if (jsonDictionary.containsKey(JSON_COMPANY_TRAINEES_KEY)) {
                setCompanyTrainees(Boolean.parseBoolean(jsonDictionary.get(JSON_COMPANY_TRAINEES_KEY)));
            }

            // Any exception during setup is logged and makes initParams return false.
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
            return true;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        return whereQuery
                .orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // The exists and notEquals "" pairs together require both names to be present and
        // non-empty.
        WhereQuery profileQuery = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notIn(UserProfileItem.USER_ID_FIELD, ignoreUserIds)
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD)
                .exists(UserProfileItem.ONBOARDING_USER_FIELD)
                .equals(UserProfileItem.ONBOARDING_USER_FIELD, true)
                .notExists(UserProfileItem.MENTOR_ID_FIELD);

        UserProfileItem currentUserProfile = UserProfileManager.getInstance().getCurrentUserProfile();
        // The company filter applies only when the flag is set and the current profile has a
        // company; otherwise all companies are listed.
        if (isCompanyTrainees() && currentUserProfile != null && currentUserProfile.getCompany() != null) {
            profileQuery = profileQuery.equals(UserProfileItem.COMPANY_FIELD, currentUserProfile.getCompany());
        }

        // Base-class field filters get profileQuery before it becomes the global condition.
        getFieldFilterCondition(profileQuery);
        return query.setGlobalCondition(profileQuery);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        // A non-empty search matches the first name or the last name; a null or empty search
        // leaves the query unchanged.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return query.like(UserProfileItem.FIRST_NAME_FIELD, getSearchString()).or().like(UserProfileItem.LAST_NAME_FIELD, getSearchString());
        }
        return query;
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> userProfileItems) {
        // Loaded pages go through the same filter that ContactsCatalogActor uses.
        return ContactsCatalogActor.filterLoadedItems(userProfileItems);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing if no confirmation closure is set; onProfileSelectedClosure runs only if the
     * view calls it.
     */
    public void memberSelected(UserProfileItem userProfileItem) {
        if (showAddTraineeConfirmationClosure != null) {
            showAddTraineeConfirmationClosure.execute(userProfileItem, onProfileSelectedClosure);
        }
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(@Nullable String groupId) {
        this.groupId = groupId;
    }

    public void setShowAddTraineeConfirmationClosure(ExecuteWithParamsOnViewClosure profileSelectedClosure) {
        this.showAddTraineeConfirmationClosure = profileSelectedClosure;
    }

    public ExecuteWithParamsOnViewClosure getShowAddTraineeConfirmationClosure() {
        return showAddTraineeConfirmationClosure;
    }

    /**
     * On success the profile goes to onPositiveClosure. Other failures, except 401 and 404, are
     * logged and get a retry dialog.
     */
    public void addTrainee(@Nonnull final UserProfileItem userProfileItem, @Nonnull final ExecuteWithParamOnViewClosure onPositiveClosure) {
        final RestServiceRequest request = GarnetecServiceClient.getOnboardingAddTraineeRequest(userProfileItem.getUserId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    onPositiveClosure.execute(userProfileItem);
                } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED && result.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
                    // 401 and 404 responses get no retry dialog here
                    GarnetecLogger.logError(TAG, result.getWebException());
                    // Positive calls addTrainee again with the same arguments, which builds a new
                    // request; negative does nothing.
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            addTrainee(userProfileItem, onPositiveClosure);
                        }

                        @Override
                        public void onNegative() {
                            //ignore
                        }
                    }, request, result);
                }
            }
        });
    }

    private boolean isCompanyTrainees() {
        return companyTrainees;
    }

    private void setCompanyTrainees(boolean companyTrainees) {
        this.companyTrainees = companyTrainees;
    }
}
