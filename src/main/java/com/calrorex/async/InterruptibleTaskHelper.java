/*
 * Tracks at most one running task for each key built from a receiver and a task name. start
 * registers the new entry, interrupts whichever entry it replaced, then starts the task. report
 * looks the entry up and leaves it registered. resolve and reject take the entry out before
 * settling it. All map access goes through this object's monitor, but task calls are made after
 * the lock is released.
 */
package com.calrorex.async;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one running task for each receiver and task name. Starting another interrupts the one
 * still running, which is rejected with the failure its creator makes. A cancelled task keeps its
 * entry, so its onCancel can still remove its own session and stop the engine.
 */
public class InterruptibleTaskHelper {

    /**
     * Keyed by key(receiver, taskName); values keep their own type parameters, so the settle calls
     * below need unchecked casts.
     */
    private final Map<String, Entry<?, ?, ?>> mEntries = new HashMap<String, Entry<?, ?, ?>>();

    public <D, F extends Throwable, P> ProgressivePromise<D, F, P> start(
            String receiver, String taskName, Session session,
            InterruptibleProgressiveAsyncTask<D, F, P> task, InterruptedExceptionCreator<F> creator) {
        Entry<?, ?, ?> old;
        synchronized (this) {
            // put returns the entry this one replaces, or null on the first start for the key; the
            // new entry is in place before the old task is interrupted.
            old = mEntries.put(key(receiver, taskName), new Entry<D, F, P>(session, task, creator));
        }

        if (old != null) {
            // Interrupted outside the lock, so whatever the interruption runs does not hold this
            // helper's monitor.
            old.interrupt(taskName);
        }

        // Started only after registration, so progress or results the task reports can already
        // find its entry.
        task.start();
        return task.promise();
    }

    /**
     * Returns true only if the session was still registered.
     */
    public synchronized boolean remove(Session session) {
        Iterator<Entry<?, ?, ?>> iterator = mEntries.values().iterator();
        while (iterator.hasNext()) {
            // Sessions match by identity, not equals; the scan stops at the first match, so only
            // one entry is removed per call.
            if (iterator.next().mSession == session) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public boolean report(String receiver, String taskName, Object progress) {
        Entry<?, ?, ?> entry;
        synchronized (this) {
            entry = mEntries.get(key(receiver, taskName));
        }
        // Progress leaves the entry registered; false when no task is registered for the key or
        // the task refuses the report.
        return entry != null && entry.report(progress);
    }

    public boolean resolve(String receiver, String taskName, Object done) {
        Entry<?, ?, ?> entry;
        synchronized (this) {
            // Taken out before settling, so a second resolve or reject for the same key returns
            // false instead of reaching the task again.
            entry = mEntries.remove(key(receiver, taskName));
        }
        return entry != null && entry.resolve(done);
    }

    public boolean reject(String receiver, String taskName, Throwable fail) {
        Entry<?, ?, ?> entry;
        synchronized (this) {
            entry = mEntries.remove(key(receiver, taskName));
        }
        return entry != null && entry.reject(fail);
    }

    public synchronized boolean isRunning(String receiver, String taskName) {
        return mEntries.containsKey(key(receiver, taskName));
    }

    private static String key(String receiver, String taskName) {
        // For example, receiver "arm" and task "move" give the key "arm/move".
        return receiver + "/" + taskName;
    }

    /**
     * Identifies one start call.
     */
    public static class Session {
    }

    public interface InterruptedExceptionCreator<F extends Throwable> {

        F createInterruptedException(String interruptionOperation, Set<String> interrupters);
    }

    private static class Entry<D, F extends Throwable, P> {

        private final Session mSession;
        private final InterruptibleProgressiveAsyncTask<D, F, P> mTask;
        private final InterruptedExceptionCreator<F> mCreator;

        Entry(Session session, InterruptibleProgressiveAsyncTask<D, F, P> task,
              InterruptedExceptionCreator<F> creator) {
            mSession = session;
            mTask = task;
            mCreator = creator;
        }

        void interrupt(String taskName) {
            // The task name is both the interrupting operation and the single interrupter passed
            // to the creator.
            mTask.interrupt(mCreator.createInterruptedException(taskName,
                    Collections.singleton(taskName)));
        }

        @SuppressWarnings("unchecked")
        boolean report(Object progress) {
            // The cast is unchecked and erased at run time, so a value of the wrong type is not
            // caught here and can fail later where the task uses it.
            return mTask.report((P) progress);
        }

        @SuppressWarnings("unchecked")
        boolean resolve(Object done) {
            return mTask.resolve((D) done);
        }

        @SuppressWarnings("unchecked")
        boolean reject(Throwable fail) {
            return mTask.reject((F) fail);
        }
    }
}
