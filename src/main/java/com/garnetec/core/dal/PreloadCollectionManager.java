/*
 * Loads cached data collections in the background and lets other threads wait until a given
 * collection has been handled. preloadCollections filters the configured settings by group access,
 * then drains a shared name queue on a background thread, holding a single-permit semaphore so
 * that runs do not overlap. Callers register closures through notifyWhenCollectionReady or block
 * in waitForPreloadCollection, and each closure runs once its name leaves the queue.
 * checkExpirationAndUpdate refreshes one collection under its own semaphore, first waiting for any
 * pending preload of it. All state is static and shared until clear() resets it.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.classes.Entry;

import io.realm.RealmObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contains logic for preload collections info.
 */
public class PreloadCollectionManager {

    private static final String TAG = PreloadCollectionManager.class.getSimpleName();

    /**
     * Contains collection names for preload.
     */
    private static LinkedBlockingDeque<String> preloadCollectionsDequeue = new LinkedBlockingDeque<>();

    /**
     * Contains runnable that have be necessary execute when preload collection loaded.
     * Sets Key as collection name, Value as runnable.
     */
    private static LinkedBlockingDeque<Entry<String, ExecuteOnViewClosure>> collectionReadyClosures = new LinkedBlockingDeque<>();

    /**
     * Fair single-permit lock around a whole preload run, so a second run's background task blocks
     * in acquire until the running one finishes its queue.
     */
    private static Semaphore preloadCollectionsSemaphore = new Semaphore(1, true);

    /**
     * One fair single-permit semaphore per collection name, created on first use in
     * checkExpirationAndUpdate, so updates of the same collection run one at a time while
     * different collections can update in parallel.
     */
    private static final ConcurrentHashMap<String, Semaphore> updateCollectionSemaphores = new ConcurrentHashMap<>();

    static void addCollectionToQueue(String collectionName) {
        // Null names and names already queued are skipped, so each name is queued at most once per
        // add.
        if (collectionName != null && !preloadCollectionsDequeue.contains(collectionName)) {
            preloadCollectionsDequeue.addLast(collectionName);
        }
    }

    static void removeCollectionFromQueue(String collectionName) {
        preloadCollectionsDequeue.remove(collectionName);
    }

    public static boolean hasCollectionInQueue(String collectionName) {
        return preloadCollectionsDequeue.contains(collectionName);
    }

    /**
     * Inserts the name at the head whether or not it was already queued. A queued name is added
     * at the head before its old place is removed, so the queue never runs empty in between and a
     * running preload loop does not stop before handling it.
     */
    static void moveToTopInQueue(String collectionName) {
        boolean queued = preloadCollectionsDequeue.contains(collectionName);
        preloadCollectionsDequeue.addFirst(collectionName);
        if (queued) {
            preloadCollectionsDequeue.removeLastOccurrence(collectionName);
        }
    }

    /**
     * Adds runnable in queue for call it, when collection with collectionName will load.
     *
     * @param collectionName name of collection
     * @param closure  runnable for call when collection will load.
     */
    static void notifyWhenCollectionReady(String collectionName, ExecuteOnViewClosure closure) {
        // The class lock pairs with the locked removal in the preload loop. A closure is either
        // queued before the name is removed, and so runs in notifyCollectionReady, or it sees the
        // name gone and runs at once below, so it is not left waiting.
        synchronized (PreloadCollectionManager.class) {
            if (hasCollectionInQueue(collectionName)) {
                collectionReadyClosures.addLast(new Entry<>(collectionName, closure));
                // Moves the awaited collection to the head so the preload loop handles it next.
                moveToTopInQueue(collectionName);
                return;
            }
        }
        // The name is not queued, so the closure runs on the caller's thread before this method
        // returns.
        if (closure != null) {
            closure.execute();
        }
    }
    /**
     * Executes runnable for collection with collectionName.
     *
     * @param collectionName collectionName for notify
     */
    private static void notifyCollectionReady(String collectionName) {
        // The deque's iterator is weakly consistent, so removing entries while looping over it
        // throws no ConcurrentModificationException. Every matching closure runs on the preload
        // thread and is then dropped, so each one fires at most once.
        for (Entry<String, ExecuteOnViewClosure> entry : collectionReadyClosures) {
            if (entry.getKey().equals(collectionName)) {
                ExecuteOnViewClosure task = entry.getValue();
                if (task != null) {
                    task.execute();
                }
                collectionReadyClosures.remove(entry);
            }
        }
    }

    static void preloadCollections() {
        preloadCollections(null, false, null);
    }

    static void preloadCollections(ExecuteOnViewClosure postActionClosure) {
        preloadCollections(null, false,postActionClosure);
    }

    static void preloadCollections(List<DataSettings> preloadSettings, boolean doesLoadPreloadCollections) {
        preloadCollections(preloadSettings, doesLoadPreloadCollections, null);
    }

    static void preloadCollections(List<DataSettings> preloadSettings, boolean doesLoadPreloadCollections, @Nullable final ExecuteOnViewClosure onPreloadFinishClosure) {
        final List<String> collectionsToLoad = new LinkedList<>();

        // With no explicit list, the settings stored with the preload caching strategy are used.
        // If there are still none, the method returns and onPreloadFinishClosure is not run.
        if (preloadSettings == null || preloadSettings.isEmpty()) {
            preloadSettings = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);
        }
        if (preloadSettings == null || preloadSettings.isEmpty()) {
            return;
        }
        final List<DataSettings> collections = preloadSettings;
        for (int index = 0; index < collections.size(); index++) {
            // With doesLoadPreloadCollections set, the group access check is bypassed and every
            // collection is loaded. Otherwise a collection the user may not see has its stored
            // items deleted, except for the user profile schema.
            if (doesLoadPreloadCollections ||
                    AuthenticationManager.getInstance().checkAccessByGroup(collections.get(index).getAllowedGroupsArray(),
                            collections.get(index).getForbiddenGroupsArray())) {
                collectionsToLoad.add(collections.get(index).getCollectionName());
            }
            else if (!collections.get(index).getCollectionName().equals(UserProfileManager.getInstance().getProfileSchemaId())) {
                DataBaseManager.getInstance().deleteItems(collections.get(index).getCollectionType().getObjectType(), collections.get(index).getCollectionName());
            }
        }

        // When no collection passed the filter, no background task is started, so the finish
        // closure does not run in this case either.
        if (collectionsToLoad.isEmpty()) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.acquire :" + preloadCollectionsSemaphore.availablePermits());
                    preloadCollectionsSemaphore.acquire();
                    GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.acquired :" + preloadCollectionsSemaphore.availablePermits());
                }
                catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                    Thread.currentThread().interrupt();
                    return;
                }

                try {
                    // Names are queued only after the permit is held, so one run does not drain
                    // names queued for the next.
                    for (String collectionName : collectionsToLoad) {
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) addCollectionToQueue :" + collectionName);
                        addCollectionToQueue(collectionName);
                    }

                    while (!preloadCollectionsDequeue.isEmpty()) {
                        // The head is read, not taken. A name moved to the front by a waiter is
                        // picked up on the next pass, and removal below is by name rather than by
                        // position.
                        String collectionName = preloadCollectionsDequeue.getFirst();
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) Start check collection:" + collectionName);

                        DataSettings settings = DataBaseManager.getInstance().getObject(DataSettings.class,
                                DataSettings.COLLECTION_NAME_FIELD, collectionName);
                        // Without stored settings there is nothing to load, but waiters are still
                        // released so that none of them block.
                        if (settings == null) {
                            synchronized (PreloadCollectionManager.class) {
                                removeCollectionFromQueue(collectionName);
                            }
                            notifyCollectionReady(collectionName);
                            continue;
                        }
                        if (!doesLoadPreloadCollections) {
                            // Passing false sends no updatedAt timestamp, so the whole collection
                            // is requested. The result is saved only when the load returns data.
                            RestServiceRequest request = prepareUpdateRequest(settings, null, false);
                            GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) call load collection for:" + settings.getCollectionName());
                            CollectionUpdateInfo info = CollectionManager.loadCollection(settings.getCollectionType().getObjectType(), settings, request, false);
                            if (info != null) {
                                settings.setUpdatedAt(info.getUpdatedAt());
                                CollectionManager.saveCollection(settings);
                                CollectionManager.saveCollectionItems(info);
                                CollectionManager.notifyCollectionLoaded(collectionName);
                            }
                        }
                        else if (isCollectionExpired(settings.getCollectionName())) {
                            GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) Check expiration for preload collection:" + settings.getCollectionName());
                            // skipPreloadCollection is true because this name is still queued, and
                            // waiting on it here would block the very thread that must remove it.
                            checkExpirationAndUpdate(settings.getCollectionType().getObjectType(), settings, false, true);
                        }

                        // Waiters are released right after the name leaves the queue.
                        synchronized (PreloadCollectionManager.class) {
                            removeCollectionFromQueue(settings.getCollectionName());
                        }
                        notifyCollectionReady(settings.getCollectionName());
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) removeCollectionFromQueue:" + collectionName);
                    }

                    if (onPreloadFinishClosure != null) {
                        onPreloadFinishClosure.execute();
                    }

                    GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) End method");
                }
                finally {
                    // Releasing only when no permit is left keeps the count at one or below. An
                    // interrupted acquire returns before this block, so it releases nothing.
                    if (preloadCollectionsSemaphore.availablePermits() == 0) {
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.release :" + preloadCollectionsSemaphore.availablePermits());
                        preloadCollectionsSemaphore.release();
                    }
                }
            }
        });
    }

    /**
     * Public entry point that always waits for a pending preload of the collection before it
     * checks for expiry.
     */
    static <T extends RealmObject> void checkExpirationAndUpdate(@Nonnull final Class<T> schema, @Nonnull final DataSettings settings, final boolean isRefresh) {
        checkExpirationAndUpdate(schema, settings, isRefresh, false);
    }

    private static <T extends RealmObject> void checkExpirationAndUpdate(@Nonnull final Class<T> schema, @Nonnull final DataSettings settings, final boolean isRefresh, final boolean skipPreloadCollection) {
        String collectionId = settings.getCollectionName();

        // Check and insert share one lock so two threads cannot create two semaphores for the same
        // name.
        synchronized (updateCollectionSemaphores) {
            if (!updateCollectionSemaphores.containsKey(collectionId)) {
                updateCollectionSemaphores.put(collectionId, new Semaphore(1, true));
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) Create semaphore for collection:" + collectionId);
            }
        }

        // If a preload of this collection is still queued, this blocks until it is handled, and
        // the wait moves the collection to the head of the queue.
        if (!skipPreloadCollection && hasCollectionInQueue(collectionId)) {
            waitForPreloadCollection(collectionId);
        }

        final Semaphore updateCollectionSemaphore = updateCollectionSemaphores.get(collectionId);

        try {
            updateCollectionSemaphore.acquire();
            GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) updateCollectionSemaphore.acquired Collection:" + collectionId);
        }
        catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
            return;
        }

        try {
            // Nothing is done when the cache is still valid, unless isRefresh forces a reload.
            if (!isCollectionExpired(collectionId) && !isRefresh) {
            }
            else if (!AuthenticationManager.getInstance().checkAccessByGroup(settings.getAllowedGroupsArray(),
                    settings.getForbiddenGroupsArray())) {
                // Access lost since the last load: stored items are deleted, except for the user
                // profile schema.
                if (!settings.getCollectionName().equals(UserProfileManager.getInstance().getProfileSchemaId())) {
                    DataBaseManager.getInstance().deleteItems(settings.getCollectionType().getObjectType(), settings.getCollectionName());
                }
            }
            else {
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) Prepare update request for collection:" + collectionId + " ignoreCache:" + isRefresh);
                // Passing true sends the stored updatedAt timestamp with the request. The new
                // timestamp is kept only when the load returns data.
                RestServiceRequest request = prepareUpdateRequest(settings, null, true);
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) call load collection for:" + collectionId);
                CollectionUpdateInfo info = CollectionManager.loadCollection(schema, settings, request, true);
                if (info != null) {
                    settings.setUpdatedAt(info.getUpdatedAt());
                }
                CollectionManager.saveCollection(settings);
                CollectionManager.saveCollectionItems(info);
                CollectionManager.notifyCollectionUpdate(collectionId);
            }
        }
        finally {
            // As in the preload task, release happens only if no permit is left, so the count
            // stays at one or below.
            if (updateCollectionSemaphore.availablePermits() == 0) {
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) updateCollectionSemaphore.release Collection:" + collectionId);
                updateCollectionSemaphore.release();
            }
        }
    }

    public static void clear() {
        // A running preload loop reads the field on each pass, so after the swap it sees the new
        // empty deque and ends.
        preloadCollectionsDequeue = new LinkedBlockingDeque<>();
        collectionReadyClosures = new LinkedBlockingDeque<>();
        updateCollectionSemaphores.clear();
        // Frees the preload lock if a run held it. The finally block of that run then sees a
        // permit and does not release again.
        if (preloadCollectionsSemaphore.availablePermits() == 0) {
            preloadCollectionsSemaphore.release();
        }
    }

    public static void waitForPreloadCollection(String preloadCollectionName) {
        final CountDownLatch blocker = new CountDownLatch(1);
        // If the name is not queued, the closure counts down before await, so await returns at
        // once.
        notifyWhenCollectionReady(preloadCollectionName, new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                blocker.countDown();
            }
        });
        try {
            blocker.await();
        }
        catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns without waiting for the
            // collection.
            GarnetecLogger.logError(TAG, e);
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isCollectionExpired(@Nonnull String collectionName) {
        DataSettings settings = DataSettingsManager.getDataSettings(collectionName);
        // A collection with no settings counts as expired, so callers load it.
        if (settings == null) {
            return true;
        }

        long nowTime = new Date().getTime();
        // cacheValidPeriod is in minutes, and the L suffix makes the product a long. Example:
        // updated at 10:00 with a period of 30 gives expiry at 10:30, so a check at 10:31 reports
        // expired.
        long expirationTime = new Date(settings.getUpdateTime().getTime() + settings.getCacheValidPeriod() * 60000L).getTime();
        GarnetecLogger.logInfo("DBG PCM", "\n(isCollectionExpired) Check expiration for collection:" + collectionName + " update time:" + settings.getUpdateTime());

        // A current time earlier than the update time also counts as expired, so a clock set back
        // cannot keep stale data valid.
        return nowTime > expirationTime || nowTime < settings.getUpdateTime().getTime();
    }

    @Nonnull
    static RestServiceRequest prepareUpdateRequest(@Nonnull DataSettings dataSettings, @Nullable BaseQuery query, boolean checkExpiration) {
        // With checkExpiration false no timestamp is sent. With true the collection's stored
        // updatedAt is passed along with the name and query.
        return !checkExpiration ? GarnetecServiceClient.loadCollectionUpdates(dataSettings.getCollectionName(), query, null) :
                GarnetecServiceClient.loadCollectionUpdates(dataSettings.getCollectionName(), query, dataSettings.getUpdatedAt());
    }
}
