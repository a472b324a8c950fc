/*
 * Manages the signed-in user's profile and other users' profiles. The current profile is kept in a
 * static field and the local database, and is reloaded from the backend once a time kept in shared
 * preferences is more than fifteen minutes old. Each network method sends its request through
 * AuthenticationManager, then parks the calling thread on a private monitor until the callback or
 * a retry-dialog button clears a waiting flag, so these methods block and return plain values.
 * init(context) must run before the refresh time is read or written. Per-user semaphores serialize
 * profile loads for one user id.
 */
package com.garnetec.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.UserActivityItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * One shared instance is reached through getInstance(), but the cached profile, its refresh time
 * and the semaphores are static, so they outlive an instance that destroy() drops.
 */
public class UserProfileManager {
    private static final String TAG = UserProfileManager.class.getSimpleName();

    /**
     * Created lazily by getInstance() and set to null by destroy(); the next getInstance() builds
     * a fresh one that reads the configuration again.
     */
    private static UserProfileManager instance;

    /**
     * The current user's profile as last read from the database or backend. Refreshes run under
     * getCurrentUserProfileSemaphore, while the update and create paths write it from their
     * response callbacks.
     */
    private static UserProfileItem cachedUserProfileItem;
    /**
     * In-memory copy of the last refresh time; null means it has not yet been read from shared
     * preferences, and getUpdateUserProfileCacheTime fills it from there.
     */
    private static Date updateUserProfileCacheTime;
    /**
     * Set when a clear of the refresh time is asked for before init() has opened shared
     * preferences; init() then performs the clear and resets the flag.
     */
    private static boolean mClearCacheUpdateTimeOnInit = false;

    //Semaphores for cachedUserProfileItem object
    private static final Semaphore getCurrentUserProfileSemaphore = new Semaphore(1);

    /**
     * One fair single-permit semaphore per user id. acquireUserProfileSynchronizer creates it on
     * demand, and release removes it once no thread holds it or is about to wait on it. Apart from
     * destroy() clearing it, the map is only touched while getUserProfilesSemaphore is held.
     */
    private static final HashMap<Integer,Semaphore> getUserProfilesSynchronizer = new HashMap<>();
    // Threads holding or about to wait for each per-user lock. Guarded by getUserProfilesSemaphore.
    private static final HashMap<Integer,Integer> getUserProfilesUsers = new HashMap<>();
    /**
     * Fair single-permit lock guarding both per-user maps. It is held only for the map bookkeeping
     * and is handed back before a thread blocks on a per-user semaphore, so waiting for one user
     * never stalls calls for another.
     */
    private static final Semaphore getUserProfilesSemaphore = new Semaphore(1, true);

    /**
     * Shared-preferences key under which the refresh time is stored as epoch milliseconds.
     */
    private static final String UPDATE_USER_PROFILE_TIME_KEY = "updateUserProfileCacheTime";

    /**
     * Opened by init(). getUpdateUserProfileCacheTime and setUpdateUserProfileCacheTime
     * dereference it, so calling either before init() throws a NullPointerException.
     */
    private static SharedPreferences sharedPrefs;

    public static final long ONE_MINUTE_IN_MILLIS = 60000;
    /**
     * 60 minutes, 3,600,000 ms: how long a stored activity row counts as fresh in
     * getUsersActivity.
     */
    public static final long LAST_ACTIVITY_CACHE_PERIOD_IN_MILLIS = ONE_MINUTE_IN_MILLIS * 60;
    /**
     * 15 minutes, 900,000 ms: how old the refresh time may get before getCurrentUserProfile
     * reloads the profile from the backend.
     */
    public static final long USER_PROFILE_CACHE_TIMEOUT = ONE_MINUTE_IN_MILLIS * 15;

    /**
     * Returned by getUnknownUserTitle.
     */
    public static final String UNKNOWN_USER_NAME = "User";

    public static final String WITHOUT_PROFILE_USER_GROUP = "[\"00000000-0000-0000-0000-000000000001\"]";
    /**
     * JSON arrays of group ids; ANONYMOUS_USER_GROUP is set on the placeholder profile that
     * getCurrentUserProfile builds for anonymous users.
     */
    public static final String ANONYMOUS_USER_GROUP = "[\"00000000-0000-0000-0000-000000000000\"]";

    /**
     * Profile field holding the numeric user id; every profile and activity lookup by user filters
     * on it.
     */
    private final String JSON_USER_ID_KEY = "userId";
    /**
     * Name of the ServiceParams entry in the app configuration whose JSON string carries the
     * settings keyed below.
     */
    private final String JSON_SERVICE_KEY = "userProfile";
    /**
     * Keys inside that settings JSON; getProfileSettingsFromConfiguration reads each one only when
     * it is present.
     */
    private final String JSON_SERVICE_SCHEMA_ID_KEY = "schemaId";
    private final String JSON_SERVICE_INDICATOR_ENABLED_KEY = "isActivityIndicatorEnabled";
    private final String JSON_SERVICE_EDIT_PROFILES_GROUP_KEY = "profileEditable";
    private final String JSON_SERVICE_EDITABLE_FIELDS_KEY = "profileEditableFields";
    private final String JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY = "contactsAvailableForGroups";

    /**
     * Localization keys read by showProfileSchemaIdError.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_SCHEMA_NOT_FOUND_KEY = "SchemaNotFoundError";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    /**
     * Set to true by getCurrentUserProfile when a refresh brings groups the cached profile lacked.
     * Nothing in this class resets it, so readers clear it through the public setter.
     */
    private boolean currentUserProfileGroupsChanged;

    //generated background colors set for 0-f digits
    private String[] generatedUserIconColors = {
        "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFC107", "#FF9800", "#FF5722", "#03A9F4"
    };

    /**
     * Schema of the profile collection, taken from configuration. While it is null, every profile
     * query and write shows the schema error dialog instead of running.
     */
    private String profileSchemaId;
    /**
     * Defaults to true and is overwritten only when the configuration supplies the indicator key.
     */
    private boolean activityIndicatorEnabled = true;
    /**
     * Allowed and forbidden groups for profile editing, parsed from configuration; its getter
     * reads the configuration again while it is null.
     */
    private EditProfileAccessGroupsTuple editProfileAccessGroupsTuple;
    /**
     * Access groups per field name, parsed from configuration; its getter reads the configuration
     * again while it is null, as for the tuple above.
     */
    private HashMap<String, EditProfileAccessGroupsTuple> editableFields;

    /**
     * A thread-safe queue, so listeners can be added or removed while a background notification
     * pass iterates over it.
     */
    private LinkedBlockingQueue<UpdateCurrentProfileListener> updateCurrentProfileListeners = new LinkedBlockingQueue<>();
    /**
     * Starts empty and is replaced by the configured list when the key is present.
     */
    private List<String> contactsAvailableForGroups = new LinkedList<>();

    public UserProfileManager() {
        // The settings are read once here; afterwards only the two editing getters read them
        // again.
        getProfileSettingsFromConfiguration();
    }

    /**
     * Initializing user profile manager shared prefs for using prefs operations after instance creation.
     *
     * @param context Context for shared prefs.
     */
    public static void init(@Nonnull Context context) {
        // Opens the private preferences file that holds the refresh time.
        sharedPrefs = context.getSharedPreferences("userProfileManager", Context.MODE_PRIVATE);
        // Carries out a clear that was asked for before the preferences existed.
        if (mClearCacheUpdateTimeOnInit) {
            setUpdateUserProfileCacheTime(null);
            mClearCacheUpdateTimeOnInit = false;
        }
    }

    /**
     * Requests clearing update cache time rather than force clear it. If shared prefs or context is
     * not available, flag will set to be called on init method.
     */
    public static void requestClearCacheUpdateTimeOnInit() {
        // Without preferences the clear cannot be written yet, so it is deferred to init().
        if (sharedPrefs == null) {
            mClearCacheUpdateTimeOnInit = true;
        } else {
            setUpdateUserProfileCacheTime(null);
        }
    }

    @Nonnull
    public static UserProfileManager getInstance() {
        // Created on first call. The constructor reads the app configuration as it is at that
        // moment, so settings missing then leave the schema id null for this instance.
        if (instance == null) instance = new UserProfileManager();
        return instance;
    }

    /**
     * Drops the instance and deletes all stored activity and profile rows, then clears the
     * per-user semaphores. The static cached profile and refresh time are left as they are.
     */
    public static void destroy() {
        if (instance != null) instance = null;
        DataBaseManager.getInstance().deleteAll(UserActivityItem.class);
        DataBaseManager.getInstance().deleteAll(UserProfileItem.class);
        getUserProfilesSynchronizer.clear();
    }

    @Nullable
    public UserProfileItem getCurrentUserProfile() {
        // Uses the cached or stored profile unless the refresh time is past the timeout.
        return getCurrentUserProfile(false);
    }

    @Nullable
    public UserProfileItem getCurrentUserProfile(boolean forceLoadOnline) {
        // Lets only one caller at a time read or refresh the shared cached profile. An interrupt
        // is only logged, and the method carries on.
        try {
            getCurrentUserProfileSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Without an initialized authentication state there is no user id to look up, so the
        // permit is handed back and null returned.
        if (!AuthenticationManager.isInitialized()) {
            if (getCurrentUserProfileSemaphore.availablePermits() == 0) getCurrentUserProfileSemaphore.release();
            return null;
        }

        Date now = new Date();
        Integer userId = AuthenticationManager.getInstance().getUserId();
        // Query matching the current user's id; it is used for both the local read and the backend
        // load.
        WhereQuery userIdQuery = new WhereQuery().equals(JSON_USER_ID_KEY, userId);

        // On the first call after start-up or a clear, the profile comes from the local database,
        // so a value exists before any network round trip.
        if (cachedUserProfileItem == null) {
            List<UserProfileItem> items = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);
            if (items != null && items.size() > 0) {
                cachedUserProfileItem = items.get(0);
            }
        }

        // Reloads when forced or when the stored time is older than the timeout. For example, a
        // refresh at 10:00 is reused until 10:15, and the first call after that reloads. A missing
        // key reads back as epoch 0, so a cleared time always triggers a reload.
        if (forceLoadOnline || (getUpdateUserProfileCacheTime() == null || now.getTime() > getUpdateUserProfileCacheTime().getTime() + USER_PROFILE_CACHE_TIMEOUT )) {
            // Anonymous users get an in-memory profile carrying only the anonymous group. No
            // backend call is made and the stored time is left unchanged.
            if (AuthenticationManager.getInstance().isAnonymousUser()) {
                UserProfileItem item = new UserProfileItem();
                item.setGroupIds(ANONYMOUS_USER_GROUP);
                cachedUserProfileItem = item;
            } else {
                if (getProfileSchemaId() != null) {
                    // Blocks until the backend answers; forceLoadOnline also decides whether a
                    // retry dialog may appear on failure.
                    ForceLoadProfileTuple result = forceLoadProfile(getProfileSchemaId(), userIdQuery, forceLoadOnline);
                    // On error the old cache and time stay as they were, so the next call tries
                    // again.
                    if (!result.loadUserProfileError) {
                        UserProfileItem item = result.loadedUserProfileItem;
                        // The flag is raised unless both profiles and both group lists exist and
                        // the old groups contain every new one. Cached [A, B] refreshed to [A]
                        // leaves the flag alone. Cached [A] refreshed to [A, C] raises it, and so
                        // does a first load with no cached profile.
                        if (cachedUserProfileItem != null && item != null && cachedUserProfileItem.getGroupIdsList() != null && item.getGroupIdsList() != null
                                && cachedUserProfileItem.getGroupIdsList().containsAll(item.getGroupIdsList())) {
                            //ok
                        } else {
                            setCurrentUserProfileGroupsChanged(true);
                        }

                        // Becomes null when the backend returned an empty array. The time is still
                        // stamped, so no reload happens until the timeout passes.
                        cachedUserProfileItem = item;
                        setUpdateUserProfileCacheTime(now);
                    }
                } else {
                    // Without a schema nothing can be loaded, so the error dialog is shown and the
                    // existing cache is returned.
                    showProfileSchemaIdError();
                }
            }
        }

        // Released on the way out; the permit check keeps the count from rising above one.
        if (getCurrentUserProfileSemaphore.availablePermits() == 0) getCurrentUserProfileSemaphore.release();

        return cachedUserProfileItem;
    }

    public void clearCurrentUserProfile() {
        // Deletes the stored row, drops the cache and removes the stored time. The next
        // getCurrentUserProfile then finds no row for this user and reloads from the backend.
        DataBaseManager.getInstance().delete(UserProfileItem.class, JSON_USER_ID_KEY, AuthenticationManager.getInstance().getUserId());
        cachedUserProfileItem = null;
        setUpdateUserProfileCacheTime(null);
    }

    /**
     * Looks a user up only when the profile schema has data settings. A row already in the
     * database is fetched again by its object id through CollectionManager; otherwise the
     * collection is queried by user id. The method is synchronized on the instance, so lookups for
     * different users also wait for each other.
     */
    @Nullable
    public synchronized UserProfileItem getUserProfile(final int userId) {
        UserProfileItem userProfileItem = null;

        if (getProfileSchemaId() != null) {
            WhereQuery userIdQuery = new WhereQuery().equals(JSON_USER_ID_KEY, userId);

            // Without data settings for the schema the method returns null and shows no error.
            if (DataSettingsManager.getDataSettings(getProfileSchemaId()) != null) {
                List<UserProfileItem> items = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

                if (items != null && items.size() > 0) {
                    userProfileItem = CollectionManager.getItem(UserProfileItem.class, getProfileSchemaId(), items.get(0).getId());
                } else {
                    //Not found in db - load forced
                    items = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);
                    if (items != null && items.size() > 0)
                        userProfileItem = items.get(0);
                }
            }
        } else {
            showProfileSchemaIdError();
        }

        return userProfileItem;
    }

    /**
     * Returns a stored row at once and refreshes it in the background, or loads it synchronously
     * when nothing is stored. Both network paths hold that user's semaphore, so a background
     * refresh and a foreground load for one user never overlap.
     */
    @Nullable
    public synchronized UserProfileItem getUserProfileFromCache(final int userId) {
        UserProfileItem userProfileItem = null;

        if (getProfileSchemaId() != null) {
            final BaseQuery userIdQuery = new WhereQuery().equals(JSON_USER_ID_KEY, userId);

            if (DataSettingsManager.getDataSettings(getProfileSchemaId()) != null) {
                List<UserProfileItem> items = DataBaseManager.getInstance().getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);

                if (items != null && items.size() > 0) {
                    userProfileItem = items.get(0);
                    // The background load's result is discarded; this call returns the row read
                    // above.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            acquireUserProfileSynchronizer(userId);
                            CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);
                            releaseUserProfileSynchronizer(userId);
                        }
                    });
                } else {
                    acquireUserProfileSynchronizer(userId);
                    //Not found in db - load forced
                    items = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), userIdQuery);
                    // Released before the result is inspected, so the lock covers only the load
                    // itself.
                    releaseUserProfileSynchronizer(userId);
                    if (items != null && items.size() > 0)
                        userProfileItem = items.get(0);
                }
            }
        } else {
            showProfileSchemaIdError();
        }

        return userProfileItem;
    }

    /**
     * Registers the caller under the global lock, then waits on the user's own semaphore after
     * giving the global one back. The count rises before the wait, so a concurrent release sees a
     * waiter and keeps the entry. With two threads for user 7, the first takes the permit with
     * count 1; the second raises the count to 2 and waits.
     */
    private static void acquireUserProfileSynchronizer(int userId) {
        try {
            getUserProfilesSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Creates the entry on first use, or after a release has removed it.
        if (!getUserProfilesSynchronizer.containsKey(userId) || getUserProfilesSynchronizer.get(userId) == null) {
            getUserProfilesSynchronizer.put(userId, new Semaphore(1, true));
        }
        Semaphore synchronizer = getUserProfilesSynchronizer.get(userId);
        Integer users = getUserProfilesUsers.get(userId);
        getUserProfilesUsers.put(userId, users == null ? 1 : users + 1);

        // Given back before the possibly long per-user wait, so acquire and release calls for
        // other users can proceed.
        if (getUserProfilesSemaphore.availablePermits() == 0) {
            getUserProfilesSemaphore.release();
        }

        try {
            synchronizer.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Counterpart of acquireUserProfileSynchronizer, called once per acquire by the same thread.
     * Continuing the example, the first thread's release drops the count to 1 and passes the
     * permit on. The second thread's release removes both the count and the entry.
     */
    private static void releaseUserProfileSynchronizer(int userId) {
        try {
            getUserProfilesSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        Integer users = getUserProfilesUsers.get(userId);
        // A count above one is decremented; the last user's count is removed, which marks the
        // entry for deletion below.
        if (users != null && users > 1) {
            getUserProfilesUsers.put(userId, users - 1);
        } else {
            getUserProfilesUsers.remove(userId);
        }
        Semaphore synchronizer = getUserProfilesSynchronizer.containsKey(userId) ? getUserProfilesSynchronizer.get(userId) : null;
        // Only a semaphore whose permit is taken gets released, so its permits never exceed one.
        if (synchronizer != null && synchronizer.availablePermits() == 0) {
            // With no other thread holding or about to wait on it, the entry is removed so the map
            // does not keep one semaphore per user ever seen. Otherwise the entry stays and the
            // released permit passes to the next waiter.
            if (!getUserProfilesUsers.containsKey(userId)) {
                synchronizer.release();
                getUserProfilesSynchronizer.remove(userId);
            } else {
                synchronizer.release();
            }
        }

        if (getUserProfilesSemaphore.availablePermits() == 0) {
            getUserProfilesSemaphore.release();
        }
    }

    /**
     * Sends a query load for the profile schema and blocks the calling thread until the callback
     * or a retry-dialog button clears the waiting flag. The tuple starts with its error flag set,
     * so only a successful response, direct or through a retry, reports success.
     */
    @Nonnull
    private ForceLoadProfileTuple forceLoadProfile(@Nonnull final String userProfilesSchemaId, final BaseQuery query, final boolean showNoAuthErrorMessage) {
        final ForceLoadProfileTuple[] result = {new ForceLoadProfileTuple()};
        // True while the request is outstanding. Every callback path sets it false and notifies;
        // without that, the wait below would never end.
        final boolean[] dataLoaded = {true};
        final Object monitor = new Object();
        // Single-element arrays let the anonymous callbacks write results and reach the request,
        // because captured locals must be effectively final.
        final RestServiceRequest[] requestWrapper = {null};

        RestServiceRequest request = GarnetecServiceClient.loadCollectionWithQuery(userProfilesSchemaId);
        requestWrapper[0] = request;
        request.setBodyQuery(query);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                synchronized (monitor) {
                    // A successful body is parsed as a JSON array using the deserializer for the
                    // profile collection type and this schema. All rows are stored and the first
                    // becomes the result. An empty array still counts as success, with a null
                    // profile.
                    if (responseResult.getSuccess()) {
                        Gson userProfileItemsGson = new GsonBuilder().registerTypeAdapter(UserProfileItem.class, DataBaseItemsUtils.getDeserializer(CollectionType.userProfile, getProfileSchemaId())).create();

                        List<UserProfileItem> userProfileItems = userProfileItemsGson.fromJson(new JsonParser().parse(responseResult.getResponse()).getAsJsonArray(), new TypeToken<List<UserProfileItem>>() {
                        }.getType());

                        if (userProfileItems != null && userProfileItems.size() > 0) {
                            DataBaseManager.getInstance().addOrUpdate(userProfileItems);
                            result[0].loadedUserProfileItem = userProfileItems.get(0);
                        }

                        result[0].loadUserProfileError = false;
                        dataLoaded[0] = false;
                        monitor.notifyAll();
                    } else {
                        // A 401 or 404, or any failure when dialogs are not allowed, ends the wait
                        // without a dialog and leaves the error flag set.
                        if (showNoAuthErrorMessage && responseResult.getResponseCode() != HttpsURLConnection.HTTP_UNAUTHORIZED
                                && responseResult.getResponseCode() != HttpsURLConnection.HTTP_NOT_FOUND) {
                            GarnetecLogger.logError(TAG, responseResult.getWebException());
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        // A retry runs a fresh blocking load, and its tuple
                                        // replaces this one, error flag included.
                                        result[0] = forceLoadProfile(userProfilesSchemaId, query, true);
                                        dataLoaded[0] = false;
                                        monitor.notifyAll();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    synchronized (monitor) {
                                        // Cancel ends the wait with the error flag still set.
                                        dataLoaded[0] = false;
                                        monitor.notifyAll();
                                    }
                                }
                            }, true, false, requestWrapper[0], responseResult, true);
                        } else {
                            dataLoaded[0] = false;
                            monitor.notifyAll();
                        }
                    }
                }
            }
        });

        // The loop guards against spurious wakeups; an interrupt is logged and waiting continues.
        synchronized (monitor) {
            while (dataLoaded[0]) {
                try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
            }
        }

        return result[0];
    }

    @Nullable
    public List<UserProfileItem> getUserProfiles(final @Nonnull Integer[] userIds) {
        return getUserProfiles(userIds, null);
    }

    /**
     * Queries by user id through CollectionManager, optionally ordered. A non-empty order string
     * is turned into field orders by BaseCatalogActor and wrapped around the where query. A null
     * result comes back as an empty list.
     */
    @Nullable
    public List<UserProfileItem> getUserProfiles(final @Nonnull Integer[] userIds, @Nullable String orderByCondition) {
        List<UserProfileItem> profileList = new LinkedList<>();

        if (getProfileSchemaId() != null) {

            WhereQuery whereQuery = new WhereQuery().in(JSON_USER_ID_KEY, userIds);
            BaseQuery query = whereQuery;
            ArrayList<BaseCatalogActor.FieldOrder> orderBy;

            if (orderByCondition != null && !orderByCondition.isEmpty()) {
                orderBy = BaseCatalogActor.generateOrderArray(orderByCondition);
                query = BaseCatalogActor.setOrderByCondition(whereQuery, orderBy);
            }

            List<UserProfileItem> items = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), query);

            if (items != null) {
                profileList.addAll(items);
            }
        } else {
            showProfileSchemaIdError();
        }

        return profileList;
    }

    @Nullable
    public List<UserProfileItem> getUserProfiles(@Nonnull String[] userIds) {
        return getUserProfiles(userIds, false);
    }

    /**
     * Matches on the object id field, not the numeric user id, and passes forceOnlineLoad through;
     * the list CollectionManager gives back is returned as is.
     */
    @Nullable
    public List<UserProfileItem> getUserProfiles(@Nonnull String[] userIds, boolean forceOnlineLoad) {
        List<UserProfileItem> profileList = new LinkedList<>();

        if (getProfileSchemaId() != null) {

            WhereQuery query = new WhereQuery().in("id", userIds);
            profileList = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), query, forceOnlineLoad);

        } else {
            showProfileSchemaIdError();
        }

        return profileList;
    }

    /**
     * withUserIdOnly limits the result to profiles that have a user id field. Otherwise a null
     * query is passed and no filter is set here. Without a schema the empty list is returned.
     */
    @Nonnull
    public List<UserProfileItem> getProfileList(boolean withUserIdOnly) {
        List<UserProfileItem> profileList = new LinkedList<>();

        if (getProfileSchemaId() != null) {

            WhereQuery query = null;
            if (withUserIdOnly)
                query = new WhereQuery().exists(JSON_USER_ID_KEY);

            profileList = CollectionManager.getItems(UserProfileItem.class, getProfileSchemaId(), query);
        } else {
            showProfileSchemaIdError();
        }

        return profileList;
    }

    /**
     * Sends the profile as JSON to the update endpoint and blocks until done. On success the row
     * is stored, the static cache and the in-memory time are set, and listeners are notified.
     * Failures other than 401 and 404 open a retry dialog.
     */
    public void updateCurrentUserProfile(@Nonnull final UserProfileItem userProfileItem) {
        if (getProfileSchemaId() != null) {
            final boolean[] dataLoaded = {true};
            final Object monitor = new Object();
            RestServiceRequest profileUpdateRequest = null;
            final RestServiceRequest[] requestWrapper = {null};

            String userProfileItemJsonString = userProfileItem.getAsJsonString(false);
            // An empty or null serialization sends nothing; the flag then starts false, so the
            // wait below returns at once.
            dataLoaded[0] = userProfileItemJsonString != null && !userProfileItemJsonString.isEmpty();
            if (userProfileItemJsonString != null && !userProfileItemJsonString.isEmpty()) {
                profileUpdateRequest = GarnetecServiceClient.updateCollectionObjectRequest(getProfileSchemaId(), userProfileItem.getId(), userProfileItemJsonString);
                requestWrapper[0] = profileUpdateRequest;

                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(profileUpdateRequest, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                        synchronized (monitor) {
                            if (responseResult.getSuccess()) {
                                DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);

                                cachedUserProfileItem = userProfileItem;
                                // Assigns the field directly rather than through
                                // setUpdateUserProfileCacheTime, so shared preferences keep their
                                // earlier value.
                                updateUserProfileCacheTime = new Date();
                                notifyUpdateCurrentProfileListeners();

                                GoogleAnalyticsUtils.getInstance().sendEvent("User", "Profile Changed");

                                dataLoaded[0] = false;
                                monitor.notifyAll();
                            } else {
                                if (responseResult.getResponseCode() != HttpsURLConnection.HTTP_UNAUTHORIZED
                                        && responseResult.getResponseCode() != HttpsURLConnection.HTTP_NOT_FOUND) {
                                    GarnetecLogger.logError(TAG, responseResult.getWebException());
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                // The retry runs a nested blocking update whose own
                                                // success path does the storing and notifying. This
                                                // wait then ends whatever the outcome.
                                                updateCurrentUserProfile(userProfileItem);
                                                dataLoaded[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                            synchronized (monitor) {
                                                dataLoaded[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, requestWrapper[0], responseResult);
                                } else {
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }
                        }
                    }
                });
            }

            synchronized (monitor) {
                while (dataLoaded[0]) {
                    try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
                }
            }
        } else {
            showProfileSchemaIdError();
        }
    }

    /**
     * Creates the profile for the signed-in user and blocks until done. Returns true only when the
     * backend accepted it, directly or through a retry. The item's user id is overwritten with the
     * current one before serialization.
     */
    public boolean createCurrentUserProfile(@Nonnull final UserProfileItem userProfileItem) {
        final boolean[] userProfileCreatedAtApi = {false};
        if (getProfileSchemaId() != null) {
            final boolean[] dataLoaded = {true};
            final Object monitor = new Object();
            RestServiceRequest profileUpdateRequest = null;
            final RestServiceRequest[] requestWrapper = {null};
            userProfileItem.setUserId(AuthenticationManager.getInstance().getUserId());

            // Serialized with the flag set to true, while updates pass false.
            String userProfileItemJsonString = userProfileItem.getAsJsonString(true);
            dataLoaded[0] = userProfileItemJsonString != null && !userProfileItemJsonString.isEmpty();
            if (userProfileItemJsonString != null && !userProfileItemJsonString.isEmpty()) {
                profileUpdateRequest = GarnetecServiceClient.createCollectionObjectRequest(getProfileSchemaId(), userProfileItemJsonString);
                requestWrapper[0] = profileUpdateRequest;

                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(profileUpdateRequest, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                        synchronized (monitor) {
                            if (responseResult.getSuccess()) {
                                // Copies the response's fields into the item, so values from the
                                // response are in the item before it is stored and cached.
                                DataBaseItemsUtils.initializeDataBaseItem(userProfileItem, JsonUtilities.toMap(responseResult.getResponse()));
                                DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);

                                cachedUserProfileItem = userProfileItem;
                                updateUserProfileCacheTime = new Date();
                                notifyUpdateCurrentProfileListeners();

                                userProfileCreatedAtApi[0] = true;
                                dataLoaded[0] = false;
                                monitor.notifyAll();
                            } else {
                                if (responseResult.getResponseCode() != HttpsURLConnection.HTTP_UNAUTHORIZED
                                        && responseResult.getResponseCode() != HttpsURLConnection.HTTP_NOT_FOUND) {
                                    GarnetecLogger.logError(TAG, responseResult.getWebException());
                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            synchronized (monitor) {
                                                // The nested attempt's result becomes this call's
                                                // result; cancel leaves it false.
                                                userProfileCreatedAtApi[0] = createCurrentUserProfile(userProfileItem);
                                                dataLoaded[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                            synchronized (monitor) {
                                                dataLoaded[0] = false;
                                                monitor.notifyAll();
                                            }
                                        }
                                    }, requestWrapper[0], responseResult);
                                } else {
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }
                        }
                    }
                });
            }

            synchronized (monitor) {
                while (dataLoaded[0]) {
                    try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
                }
            }
        } else {
            showProfileSchemaIdError();
        }

        return userProfileCreatedAtApi[0];
    }

    @Nullable
    public String getProfileSchemaId() {
        return profileSchemaId;
    }

    @Nullable
    public Uri getCurrentUserProfilePhotoUri(int thumbnailSize) {
        Uri result = null;

        if (getCurrentUserProfile() != null) {
            result = getUserProfilePhotoUri(getCurrentUserProfile(), thumbnailSize);
        }

        return result;
    }

    @Nullable
    public Uri getUserProfilePhotoUri(@Nullable UserProfileItem item, int thumbnailSize) {
        Uri result = null;

        if (item != null && item.getPhotoFileId() != null && !item.getPhotoFileId().isEmpty()) {
            result = GarnetecServiceClient.getBackendImageUri(item.getPhotoFileId(), thumbnailSize, thumbnailSize);
        }

        return result;
    }

    /**
     * Returns null when there is no current profile; otherwise draws its icon with bold text.
     */
    @Nullable
    public BitmapDrawable getCurrentUserProfileGeneratedIcon(@Nonnull View itemView, int thumbnailSize, int textSize) {
        BitmapDrawable bitmapDrawable = null;

        if (getCurrentUserProfile() != null) {
            bitmapDrawable = generateUserProfileIcon(itemView, getCurrentUserProfile(), thumbnailSize, textSize, true);
        }

        return bitmapDrawable;
    }

    @Nullable
    public BitmapDrawable getCurrentUserProfileGeneratedIcon(@Nonnull View itemView, int thumbnailSize, int textSize, boolean isTextBold) {
        BitmapDrawable bitmapDrawable = null;

        if (getCurrentUserProfile() != null) {
            bitmapDrawable = generateUserProfileIcon(itemView, getCurrentUserProfile(), thumbnailSize, textSize, isTextBold);
        }

        return bitmapDrawable;
    }

    @Nonnull
    public BitmapDrawable getUserProfileGeneratedIcon(@Nonnull View itemView,
                                                      @Nullable UserProfileItem userProfileItem,
                                                      int thumbnailSize,
                                                      int textSize) {
        return generateUserProfileIcon(itemView, userProfileItem, thumbnailSize, textSize, true);
    }

    /**
     * Without an item, or with an empty id, the icon shows ? over the first palette colour.
     * Otherwise the colour comes from the id's last character and the text from the name initials.
     */
    @Nonnull
    public BitmapDrawable generateUserProfileIcon(@Nonnull View itemView,
                                                  @Nullable UserProfileItem userProfileItem,
                                                  int thumbnailSize,
                                                  int textSize,
                                                  boolean isTextBold) {
        String iconInitialsText = "?"; //Default value if there is no profile with an id.
        int background = Color.parseColor(generatedUserIconColors[0]);

        if (userProfileItem != null && !userProfileItem.getId().isEmpty()) {
            background = getUserIconColor(userProfileItem.getId());
            iconInitialsText = getUserIconText(userProfileItem);
        }

        return generateCircleIconWithText(itemView, background, iconInitialsText, thumbnailSize, textSize, isTextBold);
    }

    /**
     * The colour comes from the last character of roomTypeId, so it must end in a hex digit.
     * roomName is drawn in full, not shortened to initials, in bold white.
     */
    @Nonnull
    public BitmapDrawable generateRoomIcon(@Nonnull View itemView, @Nonnull String roomTypeId, @Nonnull String roomName, int thumbnailSize, int textSize) {
        int background = getUserIconColor(roomTypeId);

        return generateCircleIconWithText(itemView, background, roomName, thumbnailSize, textSize);
    }

    @Nonnull
    public BitmapDrawable generateCircleIconWithText(@Nonnull View itemView, int backgroundColor, @Nonnull String iconText, int size, int textSize, boolean isTextBold) {
        return generateCircleIconWithText(itemView, backgroundColor, Color.WHITE, iconText, size, textSize, isTextBold);
    }

    @Nonnull
    public BitmapDrawable generateCircleIconWithText(@Nonnull View itemView, int backgroundColor, @Nonnull String iconText, int size, int textSize) {
        return generateCircleIconWithText(itemView, backgroundColor, Color.WHITE, iconText, size, textSize, true);
    }

    /**
     * Draws text centred on a size-by-size RGB_565 bitmap filled with the background colour, then
     * wraps it as a drawable using the view's resources. RGB_565 has no alpha channel, so the
     * whole square is opaque.
     */
    @Nonnull
    public BitmapDrawable generateCircleIconWithText(@Nonnull View itemView, int backgroundColor, int textColor, @Nonnull String iconText, int size, int textSize, boolean isTextBold) {
        Paint paint = new Paint();
        Bitmap sampleProfileAvatar = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas sheet = new Canvas(sampleProfileAvatar);

        sheet.drawColor(backgroundColor);

        // coordinates of text center
        int centerX = (sampleProfileAvatar.getWidth() / 2);
        int centerY = (sampleProfileAvatar.getHeight() / 2);

        paint.setTextSize(textSize);

        paint.setTextAlign(Paint.Align.CENTER);

        paint.setAntiAlias(true);
        paint.setColor(textColor);

        // Bold text uses the medium sans-serif family on API levels above KITKAT_WATCH, unless
        // textSize equals the item_24 user icon dimension. That size, and older devices, get bold
        // sans-serif instead.
        if (isTextBold) {
            if (textSize != itemView.getResources().getDimensionPixelSize(R.dimen.item_24_user_icon_textSize)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            }
        } else {
            Typeface font = Typeface.SANS_SERIF;
            paint.setTypeface(font);
        }

        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred. With size 48, centerY 24, ascent -15 and descent 4, yPos
        // is 24 + 5.5, truncated to 29.
        int yPos = (int) (centerY - ((paint.descent() + paint.ascent()) / 2));

        sheet.drawText(iconText, centerX, yPos, paint);

        return new BitmapDrawable(itemView.getResources(), sampleProfileAvatar);
    }

    /**
     * Registers a profile-photo file with the backend and blocks until the response. Returns the
     * new file's id, read from the id key of the response object, or null if the user cancels the
     * retry dialog. Every failure opens the dialog; no status codes are excluded.
     */
    @Nullable
    public String createCurrentUserProfilePhotoFileInAPi(final String fileName) {
        final boolean[] dataLoaded = {true};
        final Object monitor = new Object();
        String fileId = null;
        final String[] fileIdWrapper = {null};
        RestServiceRequest createFileInApiRequest = null;
        final RestServiceRequest[] requestWrapper = {null};

        createFileInApiRequest = GarnetecServiceClient.postFileRequest(fileName, "userProfilesPhoto");
        requestWrapper[0] = createFileInApiRequest;

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createFileInApiRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                synchronized (monitor) {
                    if (responseResult.getSuccess()) {
                        JsonObject fileParams = (JsonObject) new JsonParser().parse(responseResult.getResponse());

                        // Throws if the response lacks an id key, because get returns null there.
                        fileIdWrapper[0] = fileParams.get("id").getAsString();

                        dataLoaded[0] = false;
                        monitor.notifyAll();
                    } else {
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (monitor) {
                                    fileIdWrapper[0] = createCurrentUserProfilePhotoFileInAPi(fileName);
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }

                            @Override
                            public void onNegative() {
                                synchronized (monitor) {
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }
                        }, requestWrapper[0], responseResult);
                    }
                }
            }
        });

        synchronized (monitor) {
            while (dataLoaded[0]) {
                try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
            }
        }

        if (fileIdWrapper[0] != null) fileId = fileIdWrapper[0];

        return fileId;
    }

    /**
     * Uploads the bytes into the given file id and blocks. Returns true on success or a successful
     * retry, false on cancel. Every failure opens the retry dialog.
     */
    public boolean uploadCurrentUserProfilePhotoToApi(@Nonnull final String fileId, @Nonnull final String fileName, @Nonnull final byte[] fileByteArray) {
        final boolean[] dataLoaded = {true};
        final Object monitor = new Object();
        final boolean[] fileUploadedToApi = {false};
        RestServiceRequest uploadPhotoRequest = null;
        final RestServiceRequest[] requestWrapper = {null};

        uploadPhotoRequest = GarnetecServiceClient.uploadFileRequest(fileId, fileName, fileByteArray);
        requestWrapper[0] = uploadPhotoRequest;

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(uploadPhotoRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                synchronized (monitor) {
                    if (responseResult.getSuccess()) {
                        fileUploadedToApi[0] = true;

                        dataLoaded[0] = false;
                        monitor.notifyAll();
                    } else {
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (monitor) {
                                    fileUploadedToApi[0] = uploadCurrentUserProfilePhotoToApi(fileId, fileName, fileByteArray);
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }

                            @Override
                            public void onNegative() {
                                synchronized (monitor) {
                                    dataLoaded[0] = false;
                                    monitor.notifyAll();
                                }
                            }
                        }, requestWrapper[0], responseResult);
                    }
                }
            }
        });

        synchronized (monitor) {
            while (dataLoaded[0]) {
                try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
            }
        }

        return fileUploadedToApi[0];
    }

    /**
     * The queue allows duplicates, so adding one listener twice makes it run twice per
     * notification.
     */
    @Nonnull
    public void addUpdateCurrentProfileListener(@Nonnull UpdateCurrentProfileListener listener) {
        updateCurrentProfileListeners.add(listener);
    }

    /**
     * Removes one occurrence; a listener added twice needs two calls.
     */
    public void removeUpdateCurrentProfileListener(@Nonnull UpdateCurrentProfileListener listener) {
        if (updateCurrentProfileListeners.contains(listener)) {
            updateCurrentProfileListeners.remove(listener);
        }
    }

    /**
     * Runs the listeners on a background thread, so they are called off the thread that completed
     * the update. The queue's iterator tolerates additions and removals made during the pass.
     */
    private void notifyUpdateCurrentProfileListeners() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                for (Iterator<UpdateCurrentProfileListener> i = updateCurrentProfileListeners.iterator(); i.hasNext(); ) {
                    UpdateCurrentProfileListener listener = i.next();
                    listener.currentProfileUpdated();
                }
            }
        });
    }

    /**
     * Upper-cased first characters of the first and last names. For example, anna and lee give AL;
     * only a last name Lee gives L; neither gives ?.
     */
    @Nonnull
    private String getUserIconText(@Nonnull UserProfileItem profileItem) {
        StringBuilder initials = new StringBuilder();

        if (profileItem.getFirstName() != null && !profileItem.getFirstName().isEmpty()) {
            initials.append(profileItem.getFirstName().substring(0, 1));
        }

        if (profileItem.getLastName() != null && !profileItem.getLastName().isEmpty()) {
            initials.append(profileItem.getLastName().substring(0, 1));
        }

        return initials.toString().isEmpty() ? "?" : initials.toString().toUpperCase();
    }

    /**
     * Picks a palette entry from the id's last character read as a hex digit: an id ending in a
     * gives index 10, one ending in f gives index 15. A one-character id is used whole. A non-hex
     * last character, or an empty id, makes Integer.parseInt throw a NumberFormatException, which
     * is not caught here.
     */
    private int getUserIconColor(@Nonnull String userId) {
        String userIdLastSymbolInHex = userId.length() > 1 ? userId.substring(userId.length() - 1) : userId;
        int colorPosition = Integer.parseInt(userIdLastSymbolInHex, 16);
        return ColorUtils.parseColor(generatedUserIconColors[colorPosition]);
    }

    /**
     * Finds the configuration entry named userProfile and copies each key present in its JSON into
     * a field; absent keys leave fields untouched. Any parse error is logged, and fields set
     * before it keep their new values. Each later run from the editing getters rewrites every key
     * that is present.
     */
    private void getProfileSettingsFromConfiguration() {
        AppConfiguration appConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();

        if (appConfiguration != null && appConfiguration.getServicesParams() != null) {
            ServiceParams params = IterableUtils.find(appConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams serviceParams) {
                    return serviceParams.getName().equals(JSON_SERVICE_KEY);
                }
            });

            if (params != null && params.getParamsString() != null && !params.getParamsString().isEmpty()) {
                try {
                    // Throws when the string is not a JSON object; the catch below absorbs it.
                    JsonObject paramsJson = new JsonParser().parse(params.getParamsString()).getAsJsonObject();

                    if (paramsJson.has(JSON_SERVICE_SCHEMA_ID_KEY)) {
                        this.profileSchemaId = paramsJson.get(JSON_SERVICE_SCHEMA_ID_KEY).getAsString();
                    }

                    if (paramsJson.has(JSON_SERVICE_INDICATOR_ENABLED_KEY)) {
                        setActivityIndicatorEnabled(paramsJson.get(JSON_SERVICE_INDICATOR_ENABLED_KEY).getAsBoolean());
                    }

                    if (paramsJson.has(JSON_SERVICE_EDIT_PROFILES_GROUP_KEY)) {
                        editProfileAccessGroupsTuple = new Gson()
                                .fromJson(paramsJson.get(JSON_SERVICE_EDIT_PROFILES_GROUP_KEY).toString(), new
                                        TypeToken<EditProfileAccessGroupsTuple>() {
                                        }.getType());
                    }

                    if (paramsJson.has(JSON_SERVICE_EDITABLE_FIELDS_KEY)) {
                        editableFields = new Gson()
                                .fromJson(paramsJson.get(JSON_SERVICE_EDITABLE_FIELDS_KEY).toString(), new
                                        TypeToken<HashMap<String, EditProfileAccessGroupsTuple>>() {
                                        }.getType());
                    }

                    if (paramsJson.has(JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY)) {
                        contactsAvailableForGroups = new Gson()
                                .fromJson(paramsJson.get(JSON_SERVICE_CONTACT_AVAILABLE_FOR_GROUP_KEY).toString(), new
                                        TypeToken<List<String>>() {
                                        }.getType());
                    }
                } catch (Exception ex) {
                    GarnetecLogger.logError(TAG, ex);
                }
            }
        }
    }

    /**
     * Returns last-activity dates keyed by user id. Stored rows updated within the last 60 minutes
     * are used as they are, and the rest are requested in one call. A row updated 40 minutes ago
     * is used; one 70 minutes old is fetched again. Null ids are skipped, and duplicates are
     * requested once.
     */
    @Nonnull
    public Map<Integer, Date> getUsersActivity(@Nonnull final List<Integer> userIds) {
        final boolean[] dataLoaded = {true};
        final Object monitor = new Object();
        final Map<Integer, Date> result = new HashMap<>();

        final List<Integer> usersWithoutCachedActivity = new ArrayList<>();

        for (Integer userId : userIds) {
            if (userId != null) {
                UserActivityItem activityFromCache = DataBaseManager.getInstance().getObject(UserActivityItem.class, JSON_USER_ID_KEY, userId.toString());
                long now = new Date().getTime();

                // A stored row with no last-activity date still counts as fresh, so its id maps to
                // null in the result.
                if (activityFromCache != null && activityFromCache.getUpdatedAtDate() != null && now - activityFromCache.getUpdatedAtDate().getTime() < LAST_ACTIVITY_CACHE_PERIOD_IN_MILLIS) {
                    result.put(activityFromCache.getUserId(), activityFromCache.getLastActivity());
                } else {
                    if (!usersWithoutCachedActivity.contains(userId)) {
                        usersWithoutCachedActivity.add(userId);
                    }
                }
            }
        }

        // When every entry came from storage, no request is sent and the method returns at once.
        if (usersWithoutCachedActivity.size() > 0) {
            final RestServiceRequest[] requestWrapper = {null};
            RestServiceRequest createUserActivityRequest = GarnetecServiceClient.createUserActivityRequest(usersWithoutCachedActivity);
            requestWrapper[0] = createUserActivityRequest;

            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createUserActivityRequest, new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                    synchronized (monitor) {
                        if (responseResult.getSuccess()) {
                            JsonObject usersActivityJsonObject = (JsonObject) new JsonParser().parse(responseResult.getResponse());

                            // The response is an object keyed by user id strings. Each key is
                            // stored with the time of this fetch, even when its value is null, so
                            // that user counts as fresh for the next hour without a date.
                            for (Map.Entry<String, JsonElement> entry : usersActivityJsonObject.entrySet()) {
                                UserActivityItem activityItem = new UserActivityItem();
                                activityItem.setUserId(Integer.parseInt(entry.getKey()));
                                if (!entry.getValue().isJsonNull()) {
                                    activityItem.setLastActivity(parseLastActivityDate(entry.getValue()));
                                    if (activityItem.getLastActivity() != null) {
                                        result.put(Integer.parseInt(entry.getKey()), activityItem.getLastActivity());
                                    }
                                }
                                activityItem.setUpdatedAtDate(new Date());
                                DataBaseManager.getInstance().addOrUpdate(activityItem);
                            }

                            dataLoaded[0] = false;
                            monitor.notifyAll();
                        } else {
                            // A failure shows a plain error with no retry, and the result holds
                            // only the stored entries.
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            dataLoaded[0] = false;
                            monitor.notifyAll();
                        }
                    }
                }
            });

            synchronized (monitor) {
                while (dataLoaded[0]) {
                    try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
                }
            }
        }

        return result;
    }

    /**
     * Reads the stored row only, with no freshness check and no network; returns null when no row
     * exists.
     */
    @Nullable
    public Date getUserActivityDateFromCache(@Nonnull Integer userId) {
        Date userActivity = null;
        UserActivityItem activityFromCache = DataBaseManager.getInstance().getObject(UserActivityItem.class, JSON_USER_ID_KEY, userId.toString());

        if (activityFromCache != null) {
            userActivity = activityFromCache.getLastActivity();
        }

        return userActivity;
    }

    /**
     * Always asks the backend, ignoring stored rows, then stores the answer with a fresh
     * timestamp. Returns null when the user has no date or the request fails.
     */
    @Nullable
    public Date getUserActivity(final int userId) {
        final boolean[] dataLoaded = {true};
        final Object monitor = new Object();
        final Date[] result = {null};

        final RestServiceRequest[] requestWrapper = {null};
        RestServiceRequest createUserActivityRequest = GarnetecServiceClient.createUserActivityRequest(new ArrayList<Integer>() {{add(userId);}});
        requestWrapper[0] = createUserActivityRequest;

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createUserActivityRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult responseResult) {
                synchronized (monitor) {
                    if (responseResult.getSuccess()) {
                        String userIdString = String.valueOf(userId);
                        JsonObject usersActivityJsonObject = (JsonObject) new JsonParser().parse(responseResult.getResponse());

                        UserActivityItem activityItem = new UserActivityItem();
                        activityItem.setUserId(userId);

                        // A missing key or a JSON null leaves the date unset, but the row is still
                        // stored below.
                        if (usersActivityJsonObject.has(userIdString) && !usersActivityJsonObject.get(userIdString).isJsonNull()) {
                            activityItem.setLastActivity(parseLastActivityDate(usersActivityJsonObject.get(userIdString)));
                            if (activityItem.getLastActivity() != null) {
                                result[0] = activityItem.getLastActivity();
                            }
                        }

                        activityItem.setUpdatedAtDate(new Date());
                        DataBaseManager.getInstance().addOrUpdate(activityItem);

                        dataLoaded[0] = false;
                        monitor.notifyAll();
                    } else {
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        dataLoaded[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        synchronized (monitor) {
            while (dataLoaded[0]) {
                try { monitor.wait(); } catch (InterruptedException e) { GarnetecLogger.logError(TAG, e); }
            }
        }

        return result[0];
    }

    /**
     * Shows a localized missing-schema error through the lifecycle manager resolved from the IoC
     * container. Both button handlers are empty, so the dialog only closes.
     */
    private void showProfileSchemaIdError() {
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        applicationLifecycleManager.showError(null,
                LocalizationManager.getClassLocalizedString(UserProfileActor.class, LOCALIZATION_SCHEMA_NOT_FOUND_KEY),
                LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
                null,
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * Returns whatever DateUtils.parseDate gives for the element's string form, null included.
     */
    @Nullable
    private Date parseLastActivityDate(JsonElement dateElement) {
        return DateUtils.parseDate(dateElement.getAsString());
    }

    public boolean isActivityIndicatorEnabled() {
        return activityIndicatorEnabled;
    }

    private void setActivityIndicatorEnabled(boolean activityIndicatorEnabled) {
        this.activityIndicatorEnabled = activityIndicatorEnabled;
    }

    /**
     * Public so that readers of the flag can clear it after reacting to a group change.
     */
    public void setCurrentUserProfileGroupsChanged(boolean currentUserProfileGroupsChanged) {
        this.currentUserProfileGroupsChanged = currentUserProfileGroupsChanged;
    }

    public boolean isCurrentUserProfileGroupsChanged() {
        return currentUserProfileGroupsChanged;
    }

    /**
     * Loads lazily from preferences. A missing key yields the epoch, which always counts as stale,
     * so this never returns null once init() has run.
     */
    public static Date getUpdateUserProfileCacheTime() {
        if (updateUserProfileCacheTime == null) {
            updateUserProfileCacheTime = new Date(sharedPrefs.getLong(UPDATE_USER_PROFILE_TIME_KEY, 0));
        }
        return updateUserProfileCacheTime;
    }

    /**
     * Null removes the key, which later reads back as the epoch. apply() changes the in-memory
     * preferences at once and writes to disk asynchronously.
     */
    public static void setUpdateUserProfileCacheTime(@Nullable Date cacheTime) {
        if (cacheTime != null) {
            sharedPrefs.edit().putLong(UPDATE_USER_PROFILE_TIME_KEY, cacheTime.getTime()).apply();
        } else {
            sharedPrefs.edit().remove(UPDATE_USER_PROFILE_TIME_KEY).apply();
        }
        updateUserProfileCacheTime = cacheTime;
    }

    /**
     * Reads the configuration again while null, which also rewrites every other setting found
     * there.
     */
    @Nullable
    public EditProfileAccessGroupsTuple getEditProfileAccessGroupsTuple() {
        if (editProfileAccessGroupsTuple == null) {
            getProfileSettingsFromConfiguration();
        }
        return editProfileAccessGroupsTuple;
    }

    /**
     * Reads the configuration again while null, with the same side effects as the getter above.
     */
    @Nullable
    public HashMap<String, EditProfileAccessGroupsTuple> getEditableFields() {
        if (editableFields == null) {
            getProfileSettingsFromConfiguration();
        }
        return editableFields;
    }

    /**
     * Stores the given map itself; setting null makes the next getEditableFields read the
     * configuration again.
     */
    public void setEditableFields(@Nullable HashMap<String, EditProfileAccessGroupsTuple> editableFields) {
        this.editableFields = editableFields;
    }

    @Nullable
    public List<String> getContactsAvailableForGroups() {
        return contactsAvailableForGroups;
    }

    public String getUnknownUserTitle() {
        return UNKNOWN_USER_NAME;
    }

    /**
     * Result of forceLoadProfile. The error flag starts true and is cleared only by a successful
     * response.
     */
    private class ForceLoadProfileTuple {
        private UserProfileItem loadedUserProfileItem;
        private boolean loadUserProfileError = true;
    }

    /**
     * Filled by Gson from the configuration JSON by field name, allowedGroups and forbiddenGroups;
     * either list stays null when its key is absent.
     */
    public class EditProfileAccessGroupsTuple {
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        public void setAllowedGroups(List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        public void setForbiddenGroups(List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }
    }
}
