package com.ellelio.browser.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: the main (UI) thread, one worker thread with a handler for ordered and
 * delayed work, and a small pool for background tasks.
 */
public class ThreadManager {

    private static Handler mainHandler;
    private static Handler workerHandler;
    private static ExecutorService executor;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        // A worker whose looper has quit can't run anything: start a new one.
        if (workerHandler == null || !workerHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
        return executor;
    }

    /** Runs at once when called on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static void postOnUiThreadDelayed(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(task, delayMillis);
    }

    public static void runInBackground(Runnable task) {
        executor().execute(task);
    }

    public static void postOnWorkerThreadDelayed(Runnable task, long delayMillis) {
        getWorkerHandler().postDelayed(task, delayMillis);
    }

    /** Drops every task still waiting on the UI and worker handlers. */
    public static void cancelAll() {
        getMainHandler().removeCallbacksAndMessages(null);
        getWorkerHandler().removeCallbacksAndMessages(null);
    }

    public static synchronized void shutdown() {
        getMainHandler().removeCallbacksAndMessages(null);
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
            workerHandler = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }
}
