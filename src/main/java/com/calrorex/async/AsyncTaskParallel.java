/*
 * onStart copies the task list, adds a done callback and a fail callback to each task's promise,
 * and then starts the task. A shared counter resolves this task when it reaches the size of the
 * copy. onCancel cancels the tasks in that copy, whether the cancel comes through this promise or
 * from a first failure.
 */
package com.calrorex.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts all its tasks together and resolves when every one has resolved. A failure rejects it;
 * with cancelOthersOnFailure the remaining tasks are then cancelled. Cancelling it cancels every
 * task. A task put under an existing key replaces the earlier one.
 */
public class AsyncTaskParallel<F extends Throwable> extends AsyncTask<Void, F> {

    /**
     * A LinkedHashMap keeps put order, so tasks are started in the order they were first put.
     */
    private final Map<String, AsyncTask<?, F>> mTasks = new LinkedHashMap<String, AsyncTask<?, F>>();
    private final boolean mCancelOthersOnFailure;
    /**
     * Counts resolved tasks and is guarded by this; it is compared with the copy taken in onStart,
     * not with the map.
     */
    private int mDoneCount;

    public AsyncTaskParallel() {
        this(new Handler(Looper.getMainLooper()), false);
    }

    public AsyncTaskParallel(Handler handler, boolean cancelOthersOnFailure) {
        super(handler);
        mCancelOthersOnFailure = cancelOthersOnFailure;
    }

    public void put(String key, AsyncTask<?, F> task) {
        synchronized (this) {
            mTasks.put(key, task);
        }
    }

    @Override
    protected void onStart() {
        final List<AsyncTask<?, F>> tasks;
        synchronized (this) {
            // The list is copied once: tasks put after start are neither started nor counted.
            tasks = new ArrayList<AsyncTask<?, F>>(mTasks.values());
        }

        // With no tasks there is nothing to wait for, so it resolves at once.
        if (tasks.isEmpty()) {
            resolve(null);
            return;
        }

        for (AsyncTask<?, F> task : tasks) {
            task.promise().done(new DoneCallback<Object>() {
                @Override
                public void onDone(Object result) {
                    boolean all;
                    synchronized (AsyncTaskParallel.this) {
                        // With three tasks, the third onDone raises the count to 3, which equals
                        // the size, so only that call resolves.
                        all = ++mDoneCount == tasks.size();
                    }

                    if (all) {
                        resolve(null);
                    }
                }
            }).fail(new FailCallback<F>() {
                @Override
                public void onFail(F result) {
                    // Only the first failure gets true from reject. That reject settles this
                    // promise as rejected, so the cancelled callback from AsyncTask never runs,
                    // and onCancel must be called directly to cancel the others.
                    if (reject(result) && mCancelOthersOnFailure) {
                        onCancel();
                    }
                }
            });
            task.start();
        }
    }

    @Override
    protected void onCancel() {
        final List<AsyncTask<?, F>> tasks;
        synchronized (this) {
            tasks = new ArrayList<AsyncTask<?, F>>(mTasks.values());
        }

        for (AsyncTask<?, F> task : tasks) {
            task.cancel();
        }
    }
}
