/*
 * Drives a searchable catalog of user profiles that are onboarding apprentices of the current
 * user, and lets that user add or remove them. The filter query keeps only named profiles that
 * have the onboarding flag set and the current profile's id as mentor. It narrows them to the id
 * list parsed from the current profile's related ids, or to the current profile's own id when that
 * list is empty. Removal starts with a confirmation closure supplied by the view. The two-argument
 * removeApprentice sends the server request and blocks its caller until the outcome is handled.
 * After a removal or an addition succeeds, the cached id list is cleared and the collection
 * reloads, so the next filter query parses the ids again.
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
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingApprenticesListActor extends BaseCatalogActor<UserProfileItem> {

    public static final String LOCALIZATION_ADD_BUTTON_TITLE =         "AddButton";
    public static final String LOCALIZATION_REMOVE_BUTTON_TITLE =      "RemoveButton";
    public static final String LOCALIZATION_TITLE_TEXT =               "Title";
    public static final String LOCALIZATION_CONFIRMATION_REMOVE_TEXT = "ConfirmationText";
    public static final String LOCALIZATION_CANCEL_BUTTON_TITLE =      "Alert.CancelButton";

    private static final String TAG = OnboardingApprenticesListActor.class.getSimpleName();

    private String title;
    /**
     * Cached apprentice profile ids. An empty list means they have not been read yet, and
     * getApprenticeProfilesIds refills it from the current profile. It is cleared after an add or
     * a remove so the next query picks up the new set.
     */
    private List<String> traineeProfilesIds = new LinkedList<>();
    private ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAddedClosure;
    private ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeRemovedClosure;
    /**
     * May be null; isCompanyTrainees treats null as false and stores that false back.
     */
    private Boolean companyTrainees;

    /**
     * Preloaded items go through the same post-load filter as server results before they are
     * stored. A null list skips storing entirely. The title is resolved once, here.
     */
    public OnboardingApprenticesListActor(@Nullable List<UserProfileItem> preloadedItems, @Nullable Boolean companyTrainees, @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAddedClosure, @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeRemovedClosure) {
        super(UserProfileItem.class);
        this.title = this.getActorLocalizedString(LOCALIZATION_TITLE_TEXT);
        this.onApprenticeAddedClosure = onApprenticeAddedClosure;
        this.onApprenticeRemovedClosure = onApprenticeRemovedClosure;
        this.companyTrainees = companyTrainees;
        if (preloadedItems != null)
            setPreloadedItems(preprocessLoadedItems(preloadedItems));
    }

    @Override
    protected boolean initParams() {
        try {

            // Any exception, for example from the profile manager, is logged and makes
            // initialization report failure instead of propagating.
            this.setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            this.setIsSearchEnabled(true);
            this.setIsInfinityScrollEnabled(false);

            return true;
        } catch(Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return false;
        }
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        // Sorts by last name, breaking ties by first name.
        return whereQuery.orderBy(UserProfileItem.LAST_NAME_FIELD)
                         .thenBy(UserProfileItem.FIRST_NAME_FIELD);
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        UserProfileItem currentUserProfile = UserProfileManager.getInstance().getCurrentUserProfile();

        // Takes a snapshot of the ids, which may trigger the lazy JSON parse in
        // getApprenticeProfilesIds.
        String[] strings = this.getApprenticeProfilesIds().toArray(new String[this.getApprenticeProfilesIds().size()]);

        // A profile passes only if it has a user id, non-empty first and last names, an onboarding
        // flag equal to true, and a mentor id equal to the current profile's id.
        WhereQuery baseQuery = (new WhereQuery())
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD)
                .exists(UserProfileItem.ONBOARDING_USER_FIELD)
                .equals(UserProfileItem.ONBOARDING_USER_FIELD, true)
                .exists(UserProfileItem.MENTOR_ID_FIELD)
                .equals(UserProfileItem.MENTOR_ID_FIELD, currentUserProfile.getId());

        // With ids ["a","b"] the id must be one of those. With no ids it falls back to the current
        // profile's own id, so at most that one profile can match, and only if it also passes the
        // mentor condition.
        WhereQuery query = strings.length > 0 ? baseQuery.in("id", strings) :
                baseQuery.equals("id", currentUserProfile.getId());

        getFieldFilterCondition(query);

        // The built query becomes the global condition on the incoming filter, which is what the
        // base catalog receives.
        return filterCondition.setGlobalCondition(query);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery filterCondition) {
        // A null or empty search string leaves the condition untouched. Otherwise a profile
        // matches if its first or last name is like the search text.
        if(this.getSearchString() != null && !this.getSearchString().isEmpty()) {
            filterCondition = filterCondition.like(UserProfileItem.FIRST_NAME_FIELD, this.getSearchString())
                            .or().like(UserProfileItem.LAST_NAME_FIELD, this.getSearchString());
        }
        return filterCondition;
    }

    @Override
    /**
     * method for items filtering after loading
     */
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        // Uses the contacts catalog's static filter, so apprentices follow the same item rules as
        // contacts; the constructor applies it to preloaded items too.
        return ContactsCatalogActor.filterLoadedItems(items);
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Does nothing when the view has not set a confirmation closure. The closure receives the item
     * and the removed-closure to call once the user confirms.
     */
    public void removeApprentice(final UserProfileItem item) {
        if(this.showRemoveTraineeConfirmationClosure != null) {
            this.showRemoveTraineeConfirmationClosure.execute(item, onApprenticeRemovedClosure);
        }
    }

    /**
     * Closure for displaying apprentice deletion confirmation. For params:
     * 1 - UserProfileItem
     * 2 - ExecuteWithParamOnViewClosure<UserProfileItem>
     */
    private ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>> showRemoveTraineeConfirmationClosure;

    /**
     * Takes a raw type, so the assignment to the generic field is unchecked.
     */
    public void setShowRemoveTraineeConfirmationClosure(ExecuteWithParamsOnViewClosure showRemoveTraineeConfirmationClosure) {
        this.showRemoveTraineeConfirmationClosure = showRemoveTraineeConfirmationClosure;
    }

    public ExecuteWithParamsOnViewClosure getShowRemoveTraineeConfirmationClosure() {
        return this.showRemoveTraineeConfirmationClosure;
    }

    /**
     * Sends the remove-trainee request for the item's user id, then blocks the calling thread on a
     * local monitor until one listener branch clears the wait flag.
     */
    public void removeApprentice(@Nonnull final UserProfileItem userProfileItem, @Nonnull final ExecuteWithParamOnViewClosure onApprenticeRemovedClosure) {
        final Object monitor = new Object();
        // A one-element array lets the anonymous listener and dialog classes change the flag. It
        // is read and written only while holding the monitor.
        final boolean[] awaitMonitor = {true};

        final RestServiceRequest request = GarnetecServiceClient.getOnboardingRemoveTraineeRequest(userProfileItem.getUserId());

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestKey, @Nonnull RestServiceRequestResult requestResult) {
                // On success, in this order: notify the view, drop the item from the preloaded
                // list, clear the cached ids, reload, and only then wake the waiting caller.
                if(requestResult.getSuccess()) {
                    synchronized (monitor) {
                        onApprenticeRemovedClosure.execute(userProfileItem);
                        // Matches by profile id rather than by object identity; indexOf returns -1
                        // when the item is not in the preloaded list.
                        int removeIndex = IterableUtils.indexOf(OnboardingApprenticesListActor.this.getPreloadedItems(), new Predicate<UserProfileItem>() {
                            @Override
                            public boolean evaluate(UserProfileItem object) {
                                return object.getId().equals(userProfileItem.getId());
                            }
                        });
                        if(removeIndex >= 0) {
                            OnboardingApprenticesListActor.this.getPreloadedItems().remove(removeIndex);
                        }
                        traineeProfilesIds.clear();

                        reloadCollectionData();

                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
                //any other code besides 401
                else if(requestResult.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED){
                    // The waiting caller stays blocked until the user picks retry or cancel in the
                    // error dialog.
                    GarnetecLogger.logError(TAG, requestResult.getWebException());

                    //Display Error message showing options to retry or cancel
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            synchronized (monitor) {
                                // Retry calls this method again inside the monitor. The nested
                                // call blocks until its own request is handled, so the original
                                // caller is released only after the retry finishes.
                                OnboardingApprenticesListActor.this.removeApprentice(userProfileItem, onApprenticeRemovedClosure);
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                        }

                        @Override
                        public void onNegative() {
                            synchronized (monitor) {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                        }
                    }, request, requestResult);
                }
                else {
                    // A 401 response only releases the waiter; no error dialog is shown here.
                    synchronized (monitor) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        synchronized (monitor) {
            // The flag is checked under the lock. If the listener already finished before this
            // point, the caller never waits. An interrupt is logged and the wait resumes, so
            // interrupting does not end the block.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    public void addApprentice() {
        // Collects the user ids to hand to the selection actor: every preloaded item's user id
        // plus the logged-in user's id, without duplicates. For example, preloaded ids 5, 7, 5 and
        // logged-in id 9 give [5, 7, 9].
        final List<Integer> selectedUserIds = new LinkedList<>();
        for(UserProfileItem userProfieItem : getPreloadedItems()) {
            if(!selectedUserIds.contains(userProfieItem.getUserId()))
                selectedUserIds.add(userProfieItem.getUserId());
        }
        if(!selectedUserIds.contains(AuthenticationManager.getInstance().getUserId()))
            selectedUserIds.add(AuthenticationManager.getInstance().getUserId());

        final OnboardingApprenticeSelectActor actor =
                new OnboardingApprenticeSelectActor(selectedUserIds, null, this.isCompanyTrainees(), new ExecuteWithParamOnViewClosure<UserProfileItem>() {
            @Override
            public void execute(@Nullable final UserProfileItem userProfileItem) {
                // The selection result is handled on a background thread. If an added-closure is
                // set it receives the item; otherwise the controller navigates back. Either way
                // the ids are cleared and the list reloads.
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        if (OnboardingApprenticesListActor.this.getOnApprenticeAddedClosure() != null) {
                            OnboardingApprenticesListActor.this.getOnApprenticeAddedClosure().execute(userProfileItem);
                        }
                        else {
                            OnboardingApprenticesListActor.this.getNavigationController().navigateBack();
                        }
                        traineeProfilesIds.clear();
                        reloadCollectionData();
                    }
                });
            }
        });
        NavigationActorUtils.initActor(null, actor, "");

        this.getNavigationController().navigateTo(actor);
    }

    public boolean isCompanyTrainees() {
        // Normalizes null to false, storing it so later calls return the stored value directly.
        if(this.companyTrainees == null) this.companyTrainees = false;
        return this.companyTrainees;
    }

    public ExecuteWithParamOnViewClosure<UserProfileItem> getOnApprenticeAddedClosure() {
        return onApprenticeAddedClosure;
    }

    public void setOnApprenticeAddedClosure(ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAddedClosure) {
        this.onApprenticeAddedClosure = onApprenticeAddedClosure;
    }

    @Nonnull
    public List<String> getApprenticeProfilesIds() {
        // Parses lazily from the current profile's related ids, a JSON array of strings such as
        // ["p1","p2"]. A JSON null parses to null and is replaced with an empty list. If the
        // profile or its field is missing, the empty list is returned, and the next call tries
        // again.
        if(this.traineeProfilesIds.isEmpty()) {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if(userProfileItem != null && userProfileItem.getRelatedUserProfileIds() != null && !userProfileItem.getRelatedUserProfileIds().isEmpty()) {
                traineeProfilesIds = new Gson().fromJson(userProfileItem.getRelatedUserProfileIds(), new TypeToken<List<String>>(){}.getType());
                if (traineeProfilesIds == null) {
                    traineeProfilesIds = new LinkedList<>();
                }
            }
        }
        return traineeProfilesIds;
    }

}
