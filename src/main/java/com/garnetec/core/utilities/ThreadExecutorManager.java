package com.garnetec.core.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * One pool for all background work, so loads, network waits and list preparation leave the main
 * thread. Work that blocks on a monitor is common here, so the pool grows as needed instead of
 * queueing behind a fixed number of threads.
 */
public class ThreadExecutorManager {

    private static final String TAG = "ThreadExecutorManager";
    private static ThreadExecutorManager instance;

    private final AtomicInteger threadNumber = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(@Nonnull Runnable runnable) {
            Thread thread = new Thread(runnable, TAG + "-" + threadNumber.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    @Nonnull
    public static synchronized ThreadExecutorManager getInstance() {
        if (instance == null) {
            instance = new ThreadExecutorManager();
        }
        return instance;
    }

    @Nonnull
    public Future<?> submitBackgroundThread(@Nonnull final Runnable runnable) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // A failed task must not end silently inside the Future.
                    GarnetecLogger.logError(TAG, e);
                    throw e;
                }
            }
        });
    }

    /**
     * Called just before the future is cancelled with interruption; an interrupted task may still
     * run for a while, so the cancel is logged for tracing late results.
     */
    public void addCancelingThread(@Nonnull Future<?> future) {
        if (!future.isDone()) {
            GarnetecLogger.logInfo(TAG, "Cancelling running task " + future);
        }
    }
}
