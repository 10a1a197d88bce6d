/*
 * Runs each submitted Runnable on a new thread of its own, keeping at most maxThreads threads
 * alive and holding the rest in a first-in, first-out queue. submitTask wraps the task in
 * GuardedRunnable and a FutureTask, queues it, then startNextTasks starts threads while free slots
 * and queued tasks remain. When a wrapped task ends, its finally block calls onThreadFinished,
 * which frees the slot and starts the next queued task. A task cancelled before it runs frees its
 * slot from the thread wrapper instead. The queue, running list and shutdown flag are guarded by
 * the instance monitor.
 */
package com.ellelio.browser.download_refactor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public class BoundedTaskExecutor implements Executor {
    private static BoundedTaskExecutor instance;
    private ArrayList<FutureTask<?>> pendingTasks = new ArrayList<>();
    /**
     * A value of 0 means no limit, because startNextTasks only checks the count when this is
     * positive.
     */
    private int maxThreads = 0;
    private ArrayList<Thread> runningThreads = new ArrayList<>();
    private boolean isShutdown = false;

    public BoundedTaskExecutor(int maxThreads) {
        setMaxThreads(maxThreads);
    }

    private class GuardedRunnable implements Runnable {
        public Runnable task = null;

        GuardedRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                if (this.task != null) {
                    this.task.run();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                throw e;
            } finally {
                // The slot is freed on the worker thread itself, which then starts the next queued
                // task on a new thread.
                onThreadFinished(Thread.currentThread());
            }
        }
    }

    private void startNextTasks() {
        // Starts one task per pass, taking the lock again each time, so a single call fills every
        // free slot until the limit is hit or the queue is empty.
        while (true) {
            synchronized (this) {
                // Example: with a limit of 3 and three threads running, this returns and a fourth
                // task waits until one thread finishes.
                if (maxThreads > 0 && runningThreads.size() >= maxThreads) {
                    return;
                }
                FutureTask<?> task = null;
                if (pendingTasks.size() > 0) {
                    task = pendingTasks.get(0);
                    pendingTasks.remove(0);
                }
                if (task != null) {
                    final FutureTask<?> pending = task;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            pending.run();
                            // A task cancelled before it ran never reaches its guarded body.
                            if (pending.isCancelled()) {
                                onThreadFinished(Thread.currentThread());
                            }
                        }
                    });
                    // The thread is recorded before it starts, and its finish callback needs this
                    // same lock, so it can't remove the thread before the thread is added.
                    runningThreads.add(t);
                    t.start();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The lock is released before startNextTasks, which takes it again per pass.
     */
    private void onThreadFinished(Thread task) {
        synchronized (this) {
            runningThreads.remove(task);
        }
        this.startNextTasks();
    }

    /**
     * Lazily creates one shared executor limited to three concurrent threads.
     */
    public static BoundedTaskExecutor getInstance() {
        if (instance == null) {
            instance = new BoundedTaskExecutor(3);
        }
        return instance;
    }

    /**
     * Only affects tasks still queued; a task whose thread has started is no longer in
     * pendingTasks.
     */
    public void removeTask(FutureTask<?> task) {
        synchronized (this) {
            if (pendingTasks.contains(task)) {
                pendingTasks.remove(task);
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        submitTask(command);
    }

    /**
     * Negative limits clamp to 0, which startNextTasks treats as unlimited.
     */
    public void setMaxThreads(int max) {
        maxThreads = Math.max(max, 0);
    }

    /**
     * Returns null after shutdown rather than throwing; otherwise the FutureTask has result 0 and
     * can be cancelled or passed to removeTask.
     */
    public FutureTask<?> submitTask(Runnable task) {
        FutureTask<?> result = null;
        synchronized (this) {
            if (isShutdown) {
                return null;
            }
            GuardedRunnable r = new GuardedRunnable(task);
            result = new FutureTask<>(r, 0);
            pendingTasks.add(result);
        }
        startNextTasks();
        return result;
    }

    /**
     * Only blocks new submissions; tasks already queued still start as slots free up.
     */
    public void shutdown() {
        synchronized (this) {
            isShutdown = true;
        }
    }

    /**
     * Returns the queued FutureTask wrappers, not the caller's original Runnables, and leaves
     * running threads alone.
     */
    public List<Runnable> shutdownNow() {
        List<Runnable> pendings = null;
        synchronized (this) {
            isShutdown = true;
            pendings = new ArrayList<>(pendingTasks.size());
            for (Runnable r : pendingTasks) {
                pendings.add(r);
            }
            pendingTasks.clear();
        }
        return pendings;
    }
}
