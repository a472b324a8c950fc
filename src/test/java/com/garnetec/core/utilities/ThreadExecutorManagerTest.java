/*
 * Checks that ThreadExecutorManager runs submitted work on a thread other than the test's. It also
 * checks that work posted from that thread to the main looper runs back on the test thread. Under
 * Robolectric the test thread is the main looper thread, which is why both are compared with the
 * thread that started the test.
 */
package com.garnetec.core.utilities;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadExecutorManagerTest {

    @Test
    public void runsWorkOffTheMainThreadAndPostsBack() throws Exception {
        final Thread mainThread = Thread.currentThread();
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Thread> result = new AtomicReference<>();
        Future<?> future = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.set(Thread.currentThread());
                    }
                });
            }
        });
        // Waiting up to five seconds for the task ensures the post has happened before the looper
        // is idled; idle then runs the posted runnable on this thread and sets result.
        future.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The AtomicReferences carry the observed threads from the worker and the posted runnable
        // back to these assertions.
        assertNotSame(mainThread, worker.get());
        assertSame(mainThread, result.get());
    }
}
