/*
 * Keeps a local database copy of one user's onboarding plan, its blocks and its tasks, in step
 * with a REST updates endpoint, and hands the merged result to the view through closures.
 * loadData(int) moves the work off the caller's thread. loadData(boolean, int) then lets one
 * caller at a time check, behind a static semaphore, whether a load is already running, and either
 * returns, cancels that load, or submits a new background task. That task sends the stored
 * per-user updatedAt timestamp and the cached plan id, merges the response into cached rows, and
 * recomputes which blocks are active. It ends by calling onDataLoadedClosure. Error responses lead
 * to dialogs, a retry, or cached data. Static state (the running Future, SharedPreferences
 * timestamps, the tracked user ids and the clear-on-create flag) is shared by every instance. Each
 * instance also keeps a mentor's trainee ids and profiles, and writes the ids back to the current
 * profile as JSON.
 */
package com.garnetec.core.mvna.navigationactors;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingPlanItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Static fields below are shared by every instance, so a load started from one actor is seen and
 * can be cancelled from another; instance fields hold view wiring and per-screen flags.
 */
public class OnboardingTaskListActor extends BaseNavigationActor {

    /**
     * Keys for localized strings and configuration values belonging to this actor's screen.
     */
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_TITLE = "SelectApprenticePlaceholderTitle";
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_SUBTITLE = "SelectApprenticePlaceholderSubtitle";
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_BUTTON_TEXT = "SelectApprenticePlaceholderButtonText";
    public static final String LOCALIZATION_ME_BUTTON_TITLE = "MeButton";
    public static final String LOCALIZATION_ADD_APPRENTICE_BUTTON_TITLE = "AddButton";
    public static final String LOCALIZATION_APPRENTICE_COUNT_TITLE = "ApprenticeCount";
    public static final String LOCALIZATION_POINT_GENITIVE_TEXT = "Point.Genitive";
    public static final String LOCALIZATION_POINT_PLURAL_TEXT = "Point.Plural";
    public static final String LOCALIZATION_STAGE_COMPLETED_TITLE = "Popup.StageCompleted.Title";
    public static final String LOCALIZATION_STAGE_COMPLETED_MESSAGE = "Popup.StageCompleted.Message";
    public static final String LOCALIZATION_TASK_NOT_AVAILABLE_TITLE = "Popup.TaskNotAvailable.Title";
    public static final String LOCALIZATION_TASK_NOT_AVAILABLE_MESSAGE = "Popup.TaskNotAvailable.Message";
    public static final String LOCALIZATION_ALL_APPRENTICE_TITLE = "AllApprentice";
    /**
     * Keys read from jsonDictionary in initParams to configure this instance.
     */
    public static final String JSON_COMPANY_TRAINEES_KEY = "companyTrainees";
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_SHOW_PLAN_INFO = "isShowPlanInfo";
    public static final String LOCALIZATION_PROGRESS_COMPLETED_TEXT = "Progress.Completed";
    public static final String LOCALIZATION_PROGRESS_OF_TEXT = "Progress.Of";
    public static final String LOCALIZATION_STAGE = "Stage";
    public static final String LOCALIZATION_STAGE_NUMBER_ENDING = "NumberEnding";
    /**
     * Error message keys; the USER variants are used when the requested user differs from the
     * signed-in user, the others when they match.
     */
    private static final String LOCALIZATION_ERROR_HEAVE_USER_MANY_PLAN = "HaveUserManyPlanError";
    private static final String LOCALIZATION_ERROR_NOT_HEAVE_USER_PLAN = "NotHaveUserPlanError";
    public static final String LOCALIZATION_ERROR_NOT_HEAVE_PLAN = "NotHavePlanError";
    private static final String LOCALIZATION_ERROR_HEAVE_MANY_PLAN = "HaveManyPlanError";
    /**
     * Also used as the SharedPreferences file name in getSharedPrefs, so changing it loses every
     * stored timestamp.
     */
    public static final String TAG = "com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor";
    /**
     * Prefix of the per-user timestamp key; the user id is appended directly, so user 42 is stored
     * under "otlaLastUpdatedAt42".
     */
    private static final String CACHE_UPDATED_AT_KEY = "otlaLastUpdatedAt";
    /**
     * Static so a later loadData call, from any instance, can see and cancel the background task
     * that is still running.
     */
    private static Future loadDataThreadFuture;
    /**
     * Called with (updatedTasks, blocks) on success and with nulls in some positions on failure;
     * null means the view gets nothing.
     */
    private ExecuteWithParamsOnViewClosure onDataLoadedClosure;
    /**
     * Created lazily by getSharedPrefs on first use.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * User ids whose timestamp key may be stored, kept in memory so clearCache knows which keys to
     * remove; filled by setLastUpdatedAt and getTraineeList.
     */
    private static List<Integer> cachedUpdatedAtUsersList = Collections.synchronizedList(new LinkedList<Integer>());
    /**
     * Set by the static clearCacheOnCreate() and consumed, then reset, by the next constructor
     * call.
     */
    private static boolean clearCacheOnCreate;
    /**
     * When false, a successful load reloads all blocks from the database and passes null updated
     * tasks; when true, it passes the tasks updated in this response and the reordered response
     * blocks. updatePlan and clearCacheAndView reset it to false.
     */
    private boolean updateData = false;
    /**
     * Null means not yet computed; isMentor fills it once from the current profile and then reuses
     * it.
     */
    private Boolean mentor;
    /**
     * True from the start of a background load until one of its result branches clears it;
     * loadData treats it as a running load.
     */
    private boolean dataLoading;
    /**
     * One fair permit guarding the overridden add below.
     */
    private Semaphore traineeListSemaphore = new Semaphore(1, true);
    /**
     * LinkedList whose add skips any profile whose id equals the id of one already in the list, so
     * repeated loads or adds do not duplicate trainees.
     */
    private List<UserProfileItem> traineeList = new LinkedList<UserProfileItem>() {
        @Override
        public boolean add(final UserProfileItem object) {
            try {
                // If the wait is interrupted the error is logged and the add continues without
                // holding the permit.
                traineeListSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
            boolean result = false;
            // Duplicates are detected by comparing getId through equate; only equate is consulted
            // while scanning, so the constant hash does not affect the result.
            if (!IterableUtils.contains(traineeList, object, new Equator<UserProfileItem>() {
                @Override
                public boolean equate(UserProfileItem lhs, UserProfileItem rhs) {
                    return lhs.getId().equals(rhs.getId());
                }

                @Override
                public int hash(UserProfileItem o) {
                    return 0;
                }
            })) {
                // super.add is used because calling add here would re-enter this override.
                result = super.add(object);
            }
            // Releases only when no permit is free, which keeps the permit count at most one even
            // when the acquire above was interrupted.
            if (traineeListSemaphore.availablePermits() == 0) {
                traineeListSemaphore.release();
            }
            return result;
        }
    };
    /**
     * Profile ids as strings, parsed lazily from the current profile's related-ids JSON; these are
     * profile ids, not the integer user ids used as timestamp keys.
     */
    private List<String> traineeProfilesIds = new LinkedList<>();
    /**
     * Invoked to empty the view's adapters whenever cached onboarding data is wiped.
     */
    private ExecuteOnViewClosure clearAdaptersClosure;
    /**
     * Filled on first call to getConfigurationCss and reused until empty.
     */
    private String configurationCss;
    private String sessionFromNativeJson;
    /**
     * True while a plan error dialog is on screen; further failures with the same kind of code
     * return without stacking another dialog, and the dialog's OK resets it.
     */
    private boolean isShowErrorDialog = false;
    private boolean companyTrainees = false;
    private String toolbarTitle;
    /**
     * Plan shown with the list; getCurrentPlanItem hides it when showPlanInfo is false.
     */
    private OnboardingPlanItem currentPlanItem;
    private boolean showPlanInfo;
    /**
     * Static and fair, so the check-then-submit section of loadData runs for one caller at a time
     * across all instances; it is released either on an early return or once the new background
     * task has set dataLoading.
     */
    private static Semaphore loadDataThreadSemaphore = new Semaphore(1, true);
    /**
     * Server error codes compared with the "code" field of a failed response body.
     */
    private static final String ONBOARDING_ERROR_USER_NOT_HEAVE_PLAN = "onboarding.UserDontHavePlans";
    private static final String ONBOARDING_ERROR_USER_HEAVE_MORE_PLAN = "onboarding.UserHaveMoreThenOnePlan";
    private static final String ONBOARDING_ERROR_USER_DONT_HEAVE_GROUP = "onboarding.UserProfileDontHaveGroups";
    private static final String ONBOARDING_ERROR_USER_DONT_HEAVE_EMPLOYMENT_DATE = "onboarding.UserDontHaveDateOfEmployment";

    /**
     * When a clear was requested, the trainee list is loaded first because getTraineeList records
     * each trainee's user id in cachedUpdatedAtUsersList; clearCache then removes those trainees'
     * timestamp keys together with the signed-in user's key.
     */
    public OnboardingTaskListActor() {
        if (clearCacheOnCreate) {
            getTraineeList();
            clearCache();
            clearCacheOnCreate = false;
        }
    }

    /**
     * initialize parameters from json file
     *
     * @return initParams result
     */
    @Override
    protected boolean initParams() {
        // Keys that are absent leave the current values untouched, except showPlanInfo, which
        // defaults to true.
        boolean result = super.initParams();

        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other value
        // turns the flag off.
        if (jsonDictionary.containsKey(JSON_COMPANY_TRAINEES_KEY)) {
            setCompanyTrainees(Boolean.parseBoolean(jsonDictionary.get(JSON_COMPANY_TRAINEES_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            setToolbarTitle(jsonDictionary.get(JSON_TITLE_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SHOW_PLAN_INFO)) {
            setShowPlanInfo(Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PLAN_INFO)));
        } else {
            setShowPlanInfo(true);
        }
        return result;
    }


    /**
     * Load data from api
     *
     * @param userId user id
     */
    public void loadData(final int userId) {
        // Runs on a background thread so the semaphore wait and database reads never block the
        // caller; with loadOnlyActive false, a load already in progress makes this call return
        // without doing anything.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                loadData(false, userId);
            }
        });
    }

    /**
     * Load data from api
     *
     * @param loadOnlyActive if previous thread is running,
     *                       cancel them or not and run new
     * @param userId         user id
     */
    public void loadData(boolean loadOnlyActive, final int userId) {

        // If the wait is interrupted the error is logged and the method proceeds without the
        // permit.
        try {
            loadDataThreadSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Users who are not onboarding users get no request and no closure call; the permit is
        // returned before leaving.
        if (!isOnboardingUser(userId)) {
            if (loadDataThreadSemaphore.availablePermits() == 0) {
                loadDataThreadSemaphore.release();
            }
            return;
        }

        // A load counts as running if its Future is still live or if dataLoading is set; the flag
        // can stay true after the Future has completed, while the result handling or an error
        // dialog is still pending.
        if ((loadDataThreadFuture != null && !loadDataThreadFuture.isDone() && !loadDataThreadFuture.isCancelled())
                || isDataLoading()) {
            // loadOnlyActive false keeps the existing load and drops this request.
            if (!loadOnlyActive) {
                if (loadDataThreadSemaphore.availablePermits() == 0) {
                    loadDataThreadSemaphore.release();
                }
                return;
            } else {
                // loadOnlyActive true registers the old task with addCancelingThread and cancels
                // it with interruption, so the new request replaces it.
                ThreadExecutorManager.getInstance().addCancelingThread(loadDataThreadFuture);
                loadDataThreadFuture.cancel(true);
                loadDataThreadFuture = null;
            }
        }

        // The permit is released inside the task only after dataLoading is set to true, so the
        // next caller to acquire it already sees a running load.
        loadDataThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                setDataLoading(true);
                if (loadDataThreadSemaphore.availablePermits() == 0) {
                    loadDataThreadSemaphore.release();
                }
                // Sends the id of the cached plan that lists this user, or null when none is
                // cached yet.
                OnboardingPlanItem planItem = getPlanFromCache(userId);
                final String planId;
                if (planItem != null) {
                    planId = planItem.getId();
                } else {
                    planId = null;
                }

                // The stored timestamp is null on the first load and after any cache clear.
                final RestServiceRequest updateRequest = GarnetecServiceClient.getOnboardingUpdatesRequest(userId, getLastUpdatedAt(userId), planId);
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(updateRequest, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestName, @Nonnull final RestServiceRequestResult requestResult) {

                        // Success path: parse the body, update plan info, merge blocks and tasks
                        // into the database, recompute activation, then notify the view.
                        if (requestResult.getSuccess()) {
                            List<OnboardingBlockItem> loadedItems = null;
                            List<OnboardingTaskItem> tasks = null;
                            List<OnboardingBlockItem> blocksToDelete = new LinkedList<>();
                            JsonObject rootJson = null;

                            try {
                                // Any parse failure, such as a missing "tasks" or "blocks" array,
                                // is logged and nulls rootJson; tasks can still be set if only the
                                // blocks array failed.
                                rootJson = new JsonParser().parse(requestResult.getResponse()).getAsJsonObject();

                                JsonArray jsonElements = rootJson.get("tasks").getAsJsonArray();
                                Gson g = new Gson();

                                Type typeTasks = new TypeToken<List<OnboardingTaskItem>>() {
                                }.getType();
                                tasks = g.fromJson(jsonElements, typeTasks);

                                JsonArray blockJsonElements = rootJson.get("blocks").getAsJsonArray();

                                Type type = new TypeToken<List<OnboardingBlockItem>>() {
                                }.getType();
                                loadedItems = g.fromJson(blockJsonElements, type);
                            } catch (Exception e) {
                                rootJson = null;
                                GarnetecLogger.logError(TAG, e);
                            }

                            // plan info is only read when tasks and blocks were parsed
                            if (rootJson != null) {
                                try {
                                    // The timestamp is stored before planId is read, so a response
                                    // without planId still advances updatedAt but skips
                                    // updatePlan.
                                    String lastUpdatedAt = rootJson.get("updatedAt").getAsString();
                                    setLastUpdatedAt(lastUpdatedAt, userId);

                                    final String currentPlanId = rootJson.get("planId").getAsString();
                                    // Title and description default to "" when absent or JSON
                                    // null, so updatePlan always compares and stores non-null
                                    // strings.
                                    String currentTitle = "";
                                    if (rootJson.has("title") && !rootJson.get("title").isJsonNull()) {
                                        currentTitle = rootJson.get("title").getAsString();
                                    }
                                    String currentDescription = "";
                                    if (rootJson.has("description") && !rootJson.get("description").isJsonNull()) {
                                        currentDescription = rootJson.get("description").getAsString();
                                    }
                                    updatePlan(currentPlanId, currentTitle, currentDescription, userId);
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                            }

                            boolean isDataChange = false;

                            if (loadedItems != null) {
                                for (final OnboardingBlockItem onboardingBlockItem : loadedItems) {

                                    // The user id is stamped before the lookup because the block's
                                    // compound key is built from block id and user id.
                                    onboardingBlockItem.setUserId(userId);
                                    final OnboardingBlockItem cachedItem = DataBaseManager.getInstance().getObject(OnboardingBlockItem.class,
                                            "compoundKey",
                                            DataBaseItemsUtils.getCompoundKeyValue(onboardingBlockItem.getId(), String.valueOf(onboardingBlockItem.getUserId())));

                                    // The cached active flag overrides the server's, since
                                    // activation is computed locally. A block marked deleted is
                                    // queued for removal only when a cached copy exists; otherwise
                                    // it is saved like the others.
                                    if (cachedItem != null) {
                                        onboardingBlockItem.setActive(cachedItem.isActive());

                                        if (onboardingBlockItem.isDeleted()) {
                                            blocksToDelete.add(onboardingBlockItem);
                                        }
                                    }

                                    //mark as need recreate
                                    if (!isDataChange) {
                                        // Once one block needs a recalculation the flag stays true
                                        // and later blocks skip the comparison.
                                        isDataChange = checkNeedRecreateActivity(onboardingBlockItem, cachedItem);
                                    }

                                    if (onboardingBlockItem.getTasks() != null) {
                                        for (final OnboardingTaskItem finalOnboardingTaskItem : onboardingBlockItem.getTasks()) {

                                            // Block id and user id are set so the task's key
                                            // matches the compound key looked up below.
                                            finalOnboardingTaskItem.setBlockId(onboardingBlockItem.getId());
                                            finalOnboardingTaskItem.setUserId(userId);

                                            final OnboardingTaskItem updatedTask;
                                            if (tasks != null) {
                                                // Finds the entry with the same id in the top-level
                                                // "tasks" array, which carries per-task updates
                                                // separate from the block's nested task list.
                                                updatedTask = IterableUtils.find(tasks, new Predicate<OnboardingTaskItem>() {
                                                    @Override
                                                    public boolean evaluate(OnboardingTaskItem object) {
                                                        return object.getId().equals(finalOnboardingTaskItem.getId());
                                                    }
                                                });
                                            } else {
                                                updatedTask = null;
                                            }

                                            // Cached tasks are keyed by task id combined with the
                                            // nested user id and block id key, so a task that
                                            // moved to another block is not found here.
                                            final OnboardingTaskItem cachedTaskItem = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class,
                                                    "compoundKey",
                                                    DataBaseItemsUtils.getCompoundKeyValue(finalOnboardingTaskItem.getId(),
                                                            DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), onboardingBlockItem.getId())));

                                            // Handle task item moves to another block
                                            OnboardingTaskItem existingTask = cachedTaskItem;
                                            // A fallback lookup by id alone finds the row the task
                                            // had under its old block. Its completed state, block
                                            // id and compound key are cleared and it takes the new
                                            // block's active flag before being merged.
                                            if (cachedTaskItem == null) {
                                                existingTask = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "id",
                                                        finalOnboardingTaskItem.getId());
                                                if (existingTask != null) {
                                                    // clear compound key, block Id, completed
                                                    existingTask.setCompleted(null);
                                                    existingTask.setBlockId(null);
                                                    existingTask.setActive(onboardingBlockItem.isActive());
                                                    existingTask.setCompoundKey(null);
                                                }
                                            }

                                            // save task status
                                            if (existingTask != null) {
                                                // The cached row absorbs the incoming task first,
                                                // then the incoming task absorbs the result, so the
                                                // object that is saved carries the combined values.
                                                existingTask.merge(finalOnboardingTaskItem);
                                                finalOnboardingTaskItem.merge(existingTask);
                                            }

                                            // Tasks with no active value inherit the active flag
                                            // of their block.
                                            if (finalOnboardingTaskItem.getActive() == null) {
                                                finalOnboardingTaskItem.setActive(onboardingBlockItem.isActive());
                                            }

                                            // save completed status
                                            if (updatedTask != null) {
                                                updatedTask.setCompleted(null);
                                                finalOnboardingTaskItem.merge(updatedTask);
                                            }

                                            // && binds tighter than ||, so a task is marked
                                            // deleted when it has neither a cached row nor an
                                            // update entry, or whenever its block is deleted.
                                            if (existingTask == null && updatedTask == null || onboardingBlockItem.isDeleted()) {
                                                finalOnboardingTaskItem.setDeleted(true);
                                            }
                                        }
                                    }
                                }
                                // Every parsed block is saved except those queued for deletion,
                                // which are removed from the database instead.
                                List<OnboardingBlockItem> blocksToSave = new LinkedList<>(loadedItems);
                                blocksToSave.removeAll(blocksToDelete);
                                DataBaseManager.getInstance().addOrUpdateItems(blocksToSave);
                                DataBaseManager.getInstance().deleteRealmItems(blocksToDelete);
                            }

                            List<OnboardingTaskItem> updatedItems = new LinkedList<>();
                            // Runs only when updateData is true. Each top-level task update is
                            // applied to every cached row for this user with that id, one per
                            // block holding it, and the rows are collected for the view.
                            if (tasks != null && isUpdateData()) {
                                for (final OnboardingTaskItem onboardingTaskItem : tasks) {
                                    onboardingTaskItem.setCompleted(null);
                                    List<OnboardingTaskItem> cachedTaskItemList = DataBaseManager.getInstance().getObjects(OnboardingTaskItem.class, new HashMap<String, Object>() {{
                                        put("id", onboardingTaskItem.getId());
                                        put("userId", userId);
                                    }});
                                    if (cachedTaskItemList != null) {
                                        for (OnboardingTaskItem cachedObject : cachedTaskItemList) {
                                            cachedObject.merge(onboardingTaskItem);
                                            updatedItems.add(cachedObject);
                                            DataBaseManager.getInstance().addOrUpdate(cachedObject);
                                        }
                                    }
                                }
                            }

                            // recalculate active blocks and active tasks
                            if (isDataChange) {
                                // Recomputes activation over all of this user's stored blocks in
                                // ascending orderIndex, not only over the blocks in this response.
                                List<OnboardingBlockItem> onboardingBlockItemList = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, "userId", userId);

                                Collections.sort(onboardingBlockItemList, new Comparator<OnboardingBlockItem>() {
                                    @Override
                                    public int compare(OnboardingBlockItem lhs, OnboardingBlockItem rhs) {
                                        return lhs.getOrderIndex() < rhs.getOrderIndex() ? -1 : (lhs.getOrderIndex() > rhs.getOrderIndex()) ? 1 : 0;
                                    }
                                });
                                for (int i = 0; i < onboardingBlockItemList.size(); i++) {
                                    final OnboardingBlockItem onboardingBlockItem = onboardingBlockItemList.get(i);
                                    Boolean activeValue = null;
                                    // The first block, and any block whose predecessor is
                                    // completed, becomes active; a block after an incomplete one
                                    // becomes inactive. Null means no change and no write.
                                    // Example: A completed, B inactive, C active gives B active
                                    // and C inactive.
                                    if (i == 0 || (i != 0 && onboardingBlockItemList.get(i - 1).isCompleted())) {
                                        if (!onboardingBlockItem.isActive()) {
                                            activeValue = true;
                                        }
                                    } else if (i != 0 && !onboardingBlockItemList.get(i - 1).isCompleted() && onboardingBlockItem.isActive()) {
                                        activeValue = false;
                                    }

                                    if (activeValue != null) {
                                        onboardingBlockItem.setActive(activeValue);
                                        // Every task of a changed block takes the block's flag,
                                        // and matching entries in updatedItems (same user, block
                                        // and id) are merged, so the list sent to the view
                                        // reflects it.
                                        for (final OnboardingTaskItem onboardingTaskItem : onboardingBlockItem.getTasks()) {
                                            onboardingTaskItem.setActive(activeValue);
                                            List<OnboardingTaskItem> selectUpdateTask = ListUtils.select(updatedItems, new Predicate<OnboardingTaskItem>() {
                                                @Override
                                                public boolean evaluate(OnboardingTaskItem object) {
                                                    return object.getUserId() == onboardingTaskItem.getUserId()
                                                            && object.getBlockId().equals(onboardingTaskItem.getBlockId())
                                                            && object.getId().equals(onboardingTaskItem.getId());
                                                }
                                            });
                                            if (selectUpdateTask != null && selectUpdateTask.size() > 0) {
                                                for (OnboardingTaskItem updateTask : selectUpdateTask) {
                                                    updateTask.merge(onboardingTaskItem);
                                                }
                                            }
                                        }
                                        DataBaseManager.getInstance().addOrUpdate(onboardingBlockItem);
                                    }
                                    // Reorders loadedItems to match the sorted database blocks:
                                    // the entry with the same id is removed, then the database
                                    // block is inserted at i. Example: loadedItems [B], database
                                    // [A, B]: i=0 gives [A, B]; i=1 removes B at 1 and reinserts
                                    // it there.
                                    if (isUpdateData()) {
                                        final OnboardingBlockItem finalOnboardingBlockItem = onboardingBlockItem;
                                        int itemIdx = IterableUtils.indexOf(loadedItems, new Predicate<OnboardingBlockItem>() {
                                            @Override
                                            public boolean evaluate(OnboardingBlockItem object) {
                                                return object.getId().equals(finalOnboardingBlockItem.getId());
                                            }
                                        });
                                        // isDataChange can only be true when loadedItems was
                                        // parsed, and each pass adds one element, so the list
                                        // always has at least i elements and add(i, …) stays in
                                        // range.
                                        if (itemIdx >= 0) loadedItems.remove(itemIdx);
                                        loadedItems.add(i, onboardingBlockItem);
                                    }
                                }
                            }
                            // Without updateData the view receives all stored blocks for the user
                            // and null updates, and the plan is reread from the cache.
                            if (!isUpdateData()) {
                                loadedItems = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, "userId", userId);
                                setCurrentPlanItem(getPlanFromCache(userId));
                                updatedItems = null;
                            }
                            if (onDataLoadedClosure != null) {
                                onDataLoadedClosure.execute(updatedItems, loadedItems);
                            }
                            setDataLoading(false);
                        } else {
                            // 401 responses skip this branch and only deliver cached data in the
                            // final else; every other failure is logged and examined for an error
                            // code.
                            if (requestResult.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());

                                // Stays "" when the body is not JSON or has no "code", which sends
                                // the failure to the generic network-error branch.
                                String errorCode = "";
                                try {
                                    JsonObject rootJson = new JsonParser().parse(requestResult.getResponse()).getAsJsonObject();
                                    if (rootJson.has("code")) {
                                        errorCode = rootJson.get("code").getAsString();
                                    }
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }

                                // More than one plan: all cached onboarding data is wiped and a
                                // dialog is shown. dataLoading stays true until OK is pressed, so
                                // loadData(false, …) calls return early meanwhile.
                                if (errorCode.equals(ONBOARDING_ERROR_USER_HEAVE_MORE_PLAN)) {
                                    if (isShowErrorDialog) {
                                        setDataLoading(false);
                                        return;
                                    }
                                    isShowErrorDialog = true;

                                    // Runs asynchronously and clears the cache for every user, not
                                    // only this one, and sets updateData to false.
                                    clearCacheAndView();
                                    String message;
                                    if (userId == AuthenticationManager.getInstance().getUserId()) {
                                        message = getActorLocalizedString(LOCALIZATION_ERROR_HEAVE_MANY_PLAN);
                                    } else {
                                        message = getActorLocalizedString(LOCALIZATION_ERROR_HEAVE_USER_MANY_PLAN);
                                    }

                                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                                            null,
                                            message,
                                            "OK",
                                            null,
                                            true,
                                            true,
                                            new ErrorDialogButtonClosure() {
                                                @Override
                                                public void onPositive() {
                                                    isShowErrorDialog = false;
                                                    setDataLoading(false);
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            });

                                } else if (errorCode.equals(ONBOARDING_ERROR_USER_NOT_HEAVE_PLAN)
                                        || errorCode.equals(ONBOARDING_ERROR_USER_DONT_HEAVE_EMPLOYMENT_DATE)
                                        || errorCode.equals(ONBOARDING_ERROR_USER_DONT_HEAVE_GROUP)) {

                                    if (isShowErrorDialog) {
                                        setDataLoading(false);
                                        return;
                                    }
                                    isShowErrorDialog = true;

                                    clearCacheAndView();
                                    String message;
                                    if (userId == AuthenticationManager.getInstance().getUserId()) {
                                        message = getActorLocalizedString(LOCALIZATION_ERROR_NOT_HEAVE_PLAN);
                                    } else {
                                        message = getActorLocalizedString(LOCALIZATION_ERROR_NOT_HEAVE_USER_PLAN);
                                    }

                                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                                            null,
                                            message,
                                            "OK",
                                            null,
                                            true,
                                            true,
                                            new ErrorDialogButtonClosure() {
                                                @Override
                                                public void onPositive() {
                                                    isShowErrorDialog = false;
                                                    setDataLoading(false);
                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            });
                                } else {

                                    // With updateData set, a plain network error is shown and the
                                    // view gets (null, null). Otherwise a retry dialog is shown
                                    // whose OK button reloads and whose other button shows cached
                                    // data.
                                    if (isUpdateData()) {
                                        // show alert
                                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                        if (onDataLoadedClosure != null) {
                                            onDataLoadedClosure.execute(null, null);
                                        }
                                        setDataLoading(false);
                                    } else {
                                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                                new ErrorDialogButtonClosure() {
                                                    @Override
                                                    public void onPositive() {
                                                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The flag is cleared before retrying so the new
                                                                // call does not treat this finished load as a
                                                                // running one; loadOnlyActive true would still
                                                                // cancel a live Future.
                                                                setDataLoading(false);
                                                                loadData(true, userId);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onNegative() {
                                                        // Declining a retry falls back to whatever blocks
                                                        // and plan are stored for the user.
                                                        List<OnboardingBlockItem> items = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, "userId", userId);
                                                        setCurrentPlanItem(getPlanFromCache(userId));
                                                        if (onDataLoadedClosure != null) {
                                                            onDataLoadedClosure.execute(null, items);
                                                        }
                                                        setDataLoading(false);
                                                    }
                                                },
                                                updateRequest,
                                                requestResult);
                                    }
                                }
                            } else {
                                // Unauthorized: no dialog here; the view gets stored blocks unless
                                // updateData is set, in which case it gets nulls.
                                List<OnboardingBlockItem> items = null;
                                if (!isUpdateData()) {
                                    items = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, "userId", userId);
                                    setCurrentPlanItem(getPlanFromCache(userId));
                                }
                                if (onDataLoadedClosure != null) {
                                    onDataLoadedClosure.execute(null, items);
                                }
                                setDataLoading(false);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Makes the plan with currentPlanId the only cached plan listing this user: that plan is
     * updated or created, and the user is removed from any other plan. Example: P1 lists user 7
     * and the response names P2; P1 loses 7, P2 is created, and user 7's blocks, tasks and
     * timestamp are deleted.
     */
    private void updatePlan(final String currentPlanId, final String currentTitle, final String currentDescription, int userId) {
        List<OnboardingPlanItem> plans = DataBaseManager.getInstance().getItems(OnboardingPlanItem.class);
        OnboardingPlanItem currentPlan = null;
        boolean needClearCache = false;
        if (plans != null) {
            for (OnboardingPlanItem planItem : plans) {
                if (planItem.getId().equals(currentPlanId)) {
                    currentPlan = planItem;
                } else if (planItem.getUserIds().contains(userId)) {
                    // The cast selects remove(Object); an int argument would remove by index
                    // instead.
                    planItem.getUserIds().remove((Integer) userId);
                    DataBaseManager.getInstance().addOrUpdate(planItem);
                    needClearCache = true;
                }
            }
        }

        // A new plan is marked changed, and so is an existing one whose title or description
        // differ from the response.
        if (currentPlan == null) {
            currentPlan = new OnboardingPlanItem();
            currentPlan.setChanged(true);
        } else {
            if (!currentPlan.getTitle().equals(currentTitle)
                    || !currentPlan.getDescription().equals(currentDescription)) {
                currentPlan.setChanged(true);
            }
        }

        currentPlan.setTitle(currentTitle);
        currentPlan.setDescription(currentDescription);

        if (!currentPlan.getUserIds().contains(userId)) {
            currentPlan.getUserIds().add(userId);
        }
        // The id is set after the user is added, so a newly created plan is saved with both.
        currentPlan.setId(currentPlanId);

        DataBaseManager.getInstance().addOrUpdate(currentPlan);

        setCurrentPlanItem(currentPlan);

        if (needClearCache) {
            // Runs before the caller saves this response's blocks, so only those blocks remain
            // afterwards. Turning updateData off makes the caller deliver the full stored list,
            // and removing the timestamp, which the caller had just stored, makes the next request
            // go without one.
            setUpdateData(false);
            if (getClearAdaptersClosure() != null) {
                getClearAdaptersClosure().execute();
            }
            setLastUpdatedAt(null, userId);
            DataBaseManager.getInstance().deleteAll(OnboardingBlockItem.class, "userId", Integer.valueOf(userId));
            DataBaseManager.getInstance().deleteAll(OnboardingTaskItem.class, "userId", Integer.valueOf(userId));
        }
    }

    @Nullable
    private OnboardingPlanItem getPlanFromCache(final int userId) {
        List<OnboardingPlanItem> plans = DataBaseManager.getInstance().getItems(OnboardingPlanItem.class);

        if (plans == null || plans.isEmpty()) {
            return null;
        }

        final OnboardingPlanItem plan = IterableUtils.find(plans, new Predicate<OnboardingPlanItem>() {
            @Override
            public boolean evaluate(OnboardingPlanItem object) {
                return object.getUserIds().contains(userId);
            }
        });
        if (plan != null) {
            plan.setChanged(true);
            return plan;
        }

        return null;
    }


    /**
     * Wipes every user's cached onboarding data on a background thread, then empties the view's
     * adapters and turns updateData off, so later successes reload from the database.
     */
    private void clearCacheAndView() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                OnboardingTaskListActor.clearCache();
                if (getClearAdaptersClosure() != null) {
                    getClearAdaptersClosure().execute();
                }
                setUpdateData(false);
            }
        });
    }


    /**
     * Static method to clear cached user data
     */
    public static void clearCache() {
        //clear all cached data from database
        DataBaseManager.getInstance().deleteAll(OnboardingBlockItem.class);
        DataBaseManager.getInstance().deleteAll(OnboardingTaskItem.class);
        DataBaseManager.getInstance().deleteAll(OnboardingPlanItem.class);
        // Iterating a Collections.synchronizedList requires holding its lock manually; the lock
        // also keeps setLastUpdatedAt from changing the list during removal.
        synchronized (cachedUpdatedAtUsersList) {
        if (cachedUpdatedAtUsersList != null && !cachedUpdatedAtUsersList.isEmpty()) {
            Iterator<Integer> iterator = cachedUpdatedAtUsersList.iterator();
            SharedPreferences.Editor sharedPrefsEditor = getSharedPrefs().edit();
            while (iterator.hasNext()) {
                Integer item = iterator.next();
                sharedPrefsEditor.remove(CACHE_UPDATED_AT_KEY + item);
                iterator.remove();
            }
            sharedPrefsEditor.commit();
        }
        }
        // The tracking list lives only in memory while preferences persist, so after a restart the
        // signed-in user's key may be untracked; it is removed explicitly here.
        setLastUpdatedAt(null, AuthenticationManager.getInstance().getUserId());
    }

    /**
     * Set flag for clear user cache on actor create
     */
    public static void clearCacheOnCreate() {
        clearCacheOnCreate = true;
    }

    /**
     * A block needs activation recomputed when it is new to the cache or when its completed,
     * orderIndex or deleted state differs from the cached copy; active is not compared because it
     * is computed locally.
     */
    private boolean checkNeedRecreateActivity(@Nonnull OnboardingBlockItem newItem,
                                              @Nullable OnboardingBlockItem cachedItem) {

        return cachedItem == null
                || cachedItem.isCompleted() != newItem.isCompleted()
                || cachedItem.getOrderIndex() != newItem.getOrderIndex()
                || cachedItem.isDeleted() != newItem.isDeleted();
    }

    /**
     * Set onDataLoaded on actor
     *
     * @param onDataLoadedClosure closure
     */
    public void setOnDataLoadedClosure(ExecuteWithParamsOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    /**
     * Get onDataLoaded on actor
     *
     * @return closure
     */
    public ExecuteWithParamsOnViewClosure getOnDataLoadedClosure() {
        return this.onDataLoadedClosure;
    }

    @Nullable
    private String getLastUpdatedAt(int userId) {
        return getSharedPrefs().getString(CACHE_UPDATED_AT_KEY + userId, null);
    }

    /**
     * Static Method to store or remove last updated at in shared preference
     *
     * @param cachedUpdatedAt String value to be stored in sharedPreference
     * @param userId          user id
     */
    private static void setLastUpdatedAt(@Nullable String cachedUpdatedAt, int userId) {
        SharedPreferences.Editor sharedPrefsEditor = getSharedPrefs().edit();
        if (cachedUpdatedAt == null) {
            // The cast selects remove(Object) rather than remove(int index).
            cachedUpdatedAtUsersList.remove((Integer) userId);
            sharedPrefsEditor.remove(CACHE_UPDATED_AT_KEY + userId);
        } else {
            if (!cachedUpdatedAtUsersList.contains(userId)) {
                cachedUpdatedAtUsersList.add(userId);
            }
            sharedPrefsEditor.putString(CACHE_UPDATED_AT_KEY + userId, cachedUpdatedAt);
        }
        sharedPrefsEditor.commit();
    }

    private static SharedPreferences getSharedPrefs() {
        // Needs an activity from ApplicationLifecycleManager on first use; later calls reuse the
        // same private preferences file named by TAG.
        if (sharedPrefs == null) {
            sharedPrefs = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    /**
     * get update data flag value
     *
     * @return updateData
     */
    public boolean isUpdateData() {
        return updateData;
    }

    /**
     * set update data flag
     *
     * @param updateData value to be stored
     */
    public void setUpdateData(boolean updateData) {
        this.updateData = updateData;
    }

    /**
     * method that checks if user is mentor
     *
     * @return mentor flag value
     */
    public boolean isMentor() {
        // Computed once per instance from the current profile's "isReporter" extern parameter.
        // Boolean.valueOf is true only for "true" in any letter case; a missing profile or
        // parameter gives false, and later profile changes are not picked up.
        if (mentor == null) {
            mentor = false;
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfileItem != null && userProfileItem.getExternParamsMap().containsKey("isReporter")) {
                mentor = Boolean.valueOf(userProfileItem.getExternParamsMap().get("isReporter"));
            }
        }
        return mentor;
    }

    public boolean isOnboardingUser() {
        return isOnboardingUser(null);
    }

    /**
     * method that checks if user is Onboarding-user
     *
     * @param userId user id
     * @return onboarding user flag value
     */
    public boolean isOnboardingUser(@Nullable Integer userId) {
        final UserProfileItem userProfileItem;

        // A null id, or the signed-in user's own id, reads the current profile; any other id reads
        // that user's cached profile. A missing profile gives false.
        if (userId != null && !Objects.equals(userId, AuthenticationManager.getInstance().getUserId())) {
            userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(userId);
        } else {
            userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        }

        return userProfileItem != null && userProfileItem.getOnboardingUser();
    }

    /**
     * get trainee list
     *
     * @return traineeList
     */
    @Nonnull
    public List<UserProfileItem> getTraineeList() {
        return getTraineeList(false);
    }

    /**
     * get trainee list
     *
     * @return traineeList
     */
    @Nonnull
    public List<UserProfileItem> getTraineeList(boolean forceReload) {
        // Profiles are fetched only when the list is empty and ids exist, so repeated calls reuse
        // the list; call clearTraineeList first to refetch. forceReload is passed to the profile
        // manager.
        if (traineeList.isEmpty() && getTraineeProfilesIds().size() > 0) {
            List<UserProfileItem> userProfiles = UserProfileManager.getInstance().getUserProfiles(getTraineeProfilesIds().toArray(new String[0]), forceReload);
            if (userProfiles != null) {
                for (UserProfileItem userProfile : userProfiles) {
                    // Each trainee's user id is tracked so clearCache also removes that trainee's
                    // timestamp key.
                    if (!cachedUpdatedAtUsersList.contains(userProfile.getUserId())) {
                        cachedUpdatedAtUsersList.add(userProfile.getUserId());
                    }
                    traineeList.add(userProfile);
                }
            }
        }
        return this.traineeList;
    }

    /**
     * Method that clear trainee list
     */
    public void clearTraineeList() {
        // Empties the list so the next getTraineeList call fetches the profiles again.
        traineeList.clear();
    }

    /**
     * get trainee profile ids
     *
     * @return trainee profile ids
     */
    @Nonnull
    public List<String> getTraineeProfilesIds() {
        // Parsed from the current profile's JSON only while the list is empty; a JSON "null"
        // yields an empty list, which is parsed again on the next call.
        if (traineeProfilesIds.isEmpty()) {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfileItem != null
                    && userProfileItem.getRelatedUserProfileIds() != null
                    && !userProfileItem.getRelatedUserProfileIds().isEmpty()) {
                Gson g = new Gson();

                Type type = new TypeToken<List<String>>() {
                }.getType();
                traineeProfilesIds = g.fromJson(userProfileItem.getRelatedUserProfileIds(), type);
                if (traineeProfilesIds == null) {
                    traineeProfilesIds = new LinkedList<>();
                }
            }
        }
        return traineeProfilesIds;
    }

    /**
     * Method that add trainee profiles id
     *
     * @param userProfileItem UserProfileItem
     */
    public void addTraineeProfilesId(UserProfileItem userProfileItem) {
        GarnetecLogger.logInfo(TAG, "Start add trainee");
        // The id is appended only when not already present, and traineeList skips a duplicate. The
        // mentor link is written only when a current profile exists.
        if (!getTraineeProfilesIds().contains(userProfileItem.getId())) {
            traineeProfilesIds.add(userProfileItem.getId());
        }
        traineeList.add(userProfileItem);
        UserProfileItem currentUserProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (currentUserProfileItem != null) {
            // Update current user profile item
            currentUserProfileItem.setRelatedUserProfileIds(new Gson().toJson(traineeProfilesIds));
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) currentUserProfileItem);
            GarnetecLogger.logInfo(TAG, "Current user profile updated");
            // Update mentee user profile item
            userProfileItem.setMentorId(currentUserProfileItem.getId());
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);
            GarnetecLogger.logInfo(TAG, "Trainee user profile updated");
        }
    }

    /**
     * Method that remove trainee profiles id
     *
     * @param userProfileItem UserProfileItem
     */
    public void removeTraineeProfilesId(final UserProfileItem userProfileItem) {
        GarnetecLogger.logInfo(TAG, "Start remove trainee");
        // The id is removed via getTraineeProfilesIds so the list is loaded from the profile first
        // if it was still empty.
        getTraineeProfilesIds().remove(userProfileItem.getId());
        // Update mentee user profile item
        userProfileItem.setMentorId(null);
        DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);
        GarnetecLogger.logInfo(TAG, "Trainee user profile updated");
        // The profile is found by id rather than by object equality, because the instance passed
        // in may differ from the one held in traineeList.
        int itemIdx = IterableUtils.indexOf(traineeList, new Predicate<UserProfileItem>() {
            @Override
            public boolean evaluate(UserProfileItem object) {
                return object.getId().equals(userProfileItem.getId());
            }
        });
        if (itemIdx >= 0) traineeList.remove(itemIdx);
        UserProfileItem currentUserProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (currentUserProfileItem != null) {
            // Update current user profile item
            currentUserProfileItem.setRelatedUserProfileIds(new Gson().toJson(traineeProfilesIds));
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) currentUserProfileItem);
            GarnetecLogger.logInfo(TAG, "Current user profile updated");
        }
    }

    /**
     * method that return configuration with css
     *
     * @return configurationCss
     */
    @Nullable
    public String getConfigurationCss() {
        // Filled from the base actor's common CSS when unset or empty, then reused.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    /**
     * method that return sessionFromNativeJson
     *
     * @return sessionFromNativeJson
     */
    @Nonnull
    public String getSessionFromNativeJson() {
        // Stays unset until AppConfigurationManager is initialized; once filled, the stored string
        // is returned without asking again.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    /**
     * return dataLoading flag
     *
     * @return dataLoading
     */
    public boolean isDataLoading() {
        return dataLoading;
    }

    /**
     * Set value of dataLoading flag
     *
     * @param dataLoading flag value
     */
    public void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
    }

    /**
     * Set clearAdaptersClosure closure
     *
     * @param clearAdaptersClosure closure
     */
    public void setClearAdaptersClosure(ExecuteOnViewClosure clearAdaptersClosure) {
        this.clearAdaptersClosure = clearAdaptersClosure;
    }

    /**
     * Return clearAdaptersClosure
     *
     * @return closure
     */
    public ExecuteOnViewClosure getClearAdaptersClosure() {
        return this.clearAdaptersClosure;
    }

    /**
     * Check if this is trainees list
     *
     * @return companyTrainees flag value
     */
    public boolean isCompanyTrainees() {
        return this.companyTrainees;
    }

    /**
     * Set companyTrainees flag value
     *
     * @param companyTrainees flag value
     */
    private void setCompanyTrainees(boolean companyTrainees) {
        this.companyTrainees = companyTrainees;
    }

    /**
     * Get toolbar title
     *
     * @return title
     */
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Set new title for toolbar
     *
     * @param toolbarTitle value tstored in toolbarTitle
     */
    public void setToolbarTitle(String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    /**
     * Set new plan item
     *
     * @param currentPlanItem item
     */
    public void setCurrentPlanItem(OnboardingPlanItem currentPlanItem) {
        this.currentPlanItem = currentPlanItem;
    }

    /**
     * Get current plan item
     *
     * @return itemPlan
     */
    @Nullable
    public OnboardingPlanItem getCurrentPlanItem() {
        // Returns null whenever showPlanInfo is false, even when a plan has been stored.
        return getShowPlanInfo() ? currentPlanItem : null;
    }

    /**
     * Set value of showPlanInfo flag
     *
     * @param showPlanInfo flag value
     */
    public void setShowPlanInfo(boolean showPlanInfo) {
        this.showPlanInfo = showPlanInfo;
    }

    /**
     * Get flag showPlanInfo
     *
     * @return showPlanInfo flag value
     */
    public boolean getShowPlanInfo() {
        return showPlanInfo;
    }
}
