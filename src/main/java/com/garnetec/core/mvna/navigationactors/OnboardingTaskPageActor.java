/*
 * Backs one onboarding task page, identified by task, block and user ids taken from the navigation
 * parameters. loadData finds the task in the local database by a compound key and signals the view
 * through a data-loaded closure; it skips the lookup when an item is already cached and a closure
 * is set. updateTaskState asks the server for the task's completion state on a background thread,
 * copies the completed flag and earned rating points into the cached item, then calls the
 * state-updated closure. A semaphore-guarded flag makes calls that arrive while an update is
 * running return without starting another.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnboardingTaskPageActor extends BaseNavigationActor {

    /**
     * Keys that initParams requires in the navigation parameters.
     */
    public static final String JSON_TASK_ID_KEY           = "taskId";
    public static final String JSON_BLOCK_ID_KEY          = "blockId";
    public static final String JSON_USER_ID_KEY           = "userId";

    public static final String LOCALIZATION_ACTOR_TITLE =                       "ActorTitle";
    public static final String LOCALIZATION_DESCRIPTION_TITLE =                 "DescriptionTitle";
    public static final String LOCALIZATION_SEND_TO_CHECK_TITLE =               "SendToCheckTitle";
    public static final String LOCALIZATION_SENDED_TO_CHECK_TITLE =             "SendedToCheckTitle";
    public static final String LOCALIZATION_COMPLETE_TITLE =                    "CompleteTitle";
    public static final String LOCALIZATION_COMPLETED_TITLE =                   "CompletedTitle";
    public static final String LOCALIZATION_COMPLETE_TEST_TITLE =               "CompleteTestTitle";
    public static final String LOCALIZATION_ADDITIONAL_TITLE =                  "AdditionalTask";

    public static final String LOCALIZATION_MENTOR_INFO_TITLE =                 "MentorInfoTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_TITLE =           "Status";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_SENDED_TO_CHECK = "SendedToCheckTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_COMPLETED =       "MentorCompletedTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_NOT_COMPLETED =   "MentorCompleteTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_CHANGE_BUTTON =   "ChangeStatus";

    private static final String TAG = OnboardingTaskPageActor.class.getSimpleName();

    private OnboardingTaskListItem taskItem;
    private String taskId;
    private String blockId;
    private String userId;

    /**
     * A fair semaphore with a single permit, protecting the check-and-set of taskStateUpdating in
     * updateTaskState.
     */
    private Semaphore taskStateUpdateSemaphore = new Semaphore(1, true);

    /**
     * Volatile because background callbacks clear it while callers on other threads read it.
     */
    private volatile boolean taskStateUpdating;

    private ExecuteOnViewClosure onTaskStateUpdatedClosure;

    private ExecuteOnViewClosure onDataLoadedClosure;

    @Override
    protected boolean initParams() {
        super.initParams();

        // All three keys must be present; otherwise the failure is logged and initialization
        // fails. The values are kept as strings, and the user id is parsed as an integer only when
        // it is compared later.
        if(jsonDictionary.containsKey(JSON_TASK_ID_KEY) && jsonDictionary.containsKey(JSON_BLOCK_ID_KEY) && jsonDictionary.containsKey(JSON_USER_ID_KEY)) {
            setTaskId(jsonDictionary.get(JSON_TASK_ID_KEY));
            setBlockId(jsonDictionary.get(JSON_BLOCK_ID_KEY));
            setUserId(jsonDictionary.get(JSON_USER_ID_KEY));
            return true;
        }
        GarnetecLogger.logError(TAG, "No required parameters");
        return false;
    }

    /**
     * If an item is cached but no closure is set, this falls through to the else branch and reads
     * the item from the database again. If the database has no matching row, nothing changes and
     * no closure runs.
     */
    public void loadData() {
        //verify if completed data already loaded
        if(this.getTaskItem() != null && onDataLoadedClosure != null)
            onDataLoadedClosure.execute();
        else {
            // The compound key nests the task id around a key built from the user id and the block
            // id.
            OnboardingTaskItem onboardingTaskItem = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(this.getTaskId(), DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(this.getUserId()), this.getBlockId())));

            if(onboardingTaskItem != null) {
                OnboardingTaskListItem onboardingTaskListItem = new OnboardingTaskListItem();
                onboardingTaskListItem.setOnboardingTaskItem(onboardingTaskItem);
                this.setTaskItem(onboardingTaskListItem);
                if(onDataLoadedClosure != null)
                    onDataLoadedClosure.execute();
            }
        }
    }

    public void updateTaskState() {
        // The default keeps the confirmation-type check, so updates for tasks confirmed by their
        // performer are skipped.
        this.updateTaskState(false);
    }

    public void updateTaskState(final boolean ignoreConfirmationType) {
        try {
            // If the acquire is interrupted, the error is logged and the method continues without
            // holding a permit.
            taskStateUpdateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (this.isTaskStateUpdating()) {
            // Releases only when no permits are left, so the count never rises above one, even
            // after an interrupted acquire.
            if (taskStateUpdateSemaphore.availablePermits() == 0)
                taskStateUpdateSemaphore.release();
            return;
        }
        // The flag is set before the permit is released, so a second caller that gets the permit
        // sees the update in progress and returns.
        this.setTaskStateUpdating(true);
        if (taskStateUpdateSemaphore.availablePermits() == 0)
            taskStateUpdateSemaphore.release();

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The request is sent only if a task item is loaded, the confirmation type is not
                // byPerformer (unless ignoreConfirmationType is true), and the logged-in user's id
                // equals this page's user id parsed as an integer. Otherwise the flag is simply
                // cleared.
                if (OnboardingTaskPageActor.this.getTaskItem() != null && (
                    OnboardingTaskPageActor.this.getTaskItem().getOnboardingTaskItem().getConfirmationType() != OnboardingTaskItem.ConfirmationTypes.byPerformer
                    || ignoreConfirmationType)
                    && AuthenticationManager.getInstance().getUserId().equals(Integer.parseInt(OnboardingTaskPageActor.this.getUserId()))) {

                    RestServiceRequest request = GarnetecServiceClient.getOnboardingTaskCompleteStateRequest(
                            OnboardingTaskPageActor.this.getTaskId(), OnboardingTaskPageActor.this.getBlockId());
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestKey, @Nonnull RestServiceRequestResult requestResult) {
                            if (requestResult.getSuccess()) {
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonObject jsonObject = (JsonObject)parser.parse(requestResult.getResponse());
                                    // Overwrites the cached completed flag only when the server
                                    // value differs and a state-updated closure is set.
                                    if(jsonObject.has("completed") && jsonObject.get("completed").getAsBoolean() != OnboardingTaskPageActor.this.getTaskItem().isComplete() && OnboardingTaskPageActor.this.getOnTaskStateUpdatedClosure() != null)
                                        OnboardingTaskPageActor.this.getTaskItem().getOnboardingTaskItem().setCompleted(jsonObject.get("completed").getAsBoolean());

                                    // Takes the server's points when the field is present, the
                                    // cached count is null or different, and a state-updated
                                    // closure is set. It then clears the item's calculated task
                                    // points.
                                    if(jsonObject.has("earnedRatingPointsCount") && (OnboardingTaskPageActor.this.getTaskItem().getOnboardingTaskItem().getEarnedRatingPointsCount() == null || jsonObject.get("earnedRatingPointsCount").getAsInt() != OnboardingTaskPageActor.this.getTaskItem().getOnboardingTaskItem().getEarnedRatingPointsCount()) && OnboardingTaskPageActor.this.getOnTaskStateUpdatedClosure() != null) {
                                        OnboardingTaskPageActor.this.getTaskItem().getOnboardingTaskItem().setEarnedRatingPointsCount(jsonObject.get("earnedRatingPointsCount").getAsInt());
                                        OnboardingTaskPageActor.this.getTaskItem().clearCalculatedTaskPoints();
                                   }
                                } catch (Exception ex){
                                    // Parse errors are logged; the state-updated closure below
                                    // still runs.
                                    GarnetecLogger.logError(TAG, ex);
                                }
                                if(OnboardingTaskPageActor.this.getOnTaskStateUpdatedClosure() != null) {
                                    OnboardingTaskPageActor.this.getOnTaskStateUpdatedClosure().execute();
                                }
                            }
                            // Cleared on every response, successful or not, so the next
                            // updateTaskState call can start a request.
                            OnboardingTaskPageActor.this.setTaskStateUpdating(false);
                        }
                    });
                } else
                    OnboardingTaskPageActor.this.setTaskStateUpdating(false);
            }
        });
    }

    public OnboardingTaskListItem getTaskItem() {
        return taskItem;
    }

    public void setTaskItem(OnboardingTaskListItem taskItem) {
        this.taskItem = taskItem;
    }

    public void setOnDataLoadedClosure(ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public ExecuteOnViewClosure getOnDataLoadedClosure() {
        return this.onDataLoadedClosure;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String getTaskId() {
        return this.taskId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockId() {
        return this.blockId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setOnTaskStateUpdatedClosure(ExecuteOnViewClosure onTaskStateUpdatedClosure) {
        this.onTaskStateUpdatedClosure = onTaskStateUpdatedClosure;
    }

    @Nullable
    public ExecuteOnViewClosure getOnTaskStateUpdatedClosure() {
        return this.onTaskStateUpdatedClosure;
    }

    /**
     * Written without the semaphore by the background runnable and the request listener.
     */
    public void setTaskStateUpdating(boolean taskStateUpdating) {
        this.taskStateUpdating = taskStateUpdating;
    }

    public boolean isTaskStateUpdating() {
        return taskStateUpdating;
    }
}
