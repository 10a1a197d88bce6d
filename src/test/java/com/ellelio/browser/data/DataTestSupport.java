package com.ellelio.browser.data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelio.browser.manager.ThreadManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waiting on the app's threads, and dropping its singletons between tests. */
public final class DataTestSupport {
    private DataTestSupport() {
    }

    /**
     * Runs the main looper, moving the clock on 50 ms a round (delayed posts fall due), until the
     * condition holds; network and worker threads run meanwhile.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /** Waits until every task posted to ThreadManager's worker thread so far has run. */
    static void drainWorker() {
        CountDownLatch latch = new CountDownLatch(1);
        ThreadManager.getWorkerHandler().post(latch::countDown);
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) {
                fail("worker thread did not drain");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops a singleton so the next getInstance() builds it against this test's app. */
    public static void resetSingleton(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
