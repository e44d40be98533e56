package com.calrorex.async;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts its tasks one after another, in the order appended. Each result goes into the done list
 * before the next task starts; the first failure rejects the series and starts no more.
 */
public class AsyncTaskSeries<F extends Throwable> extends AsyncTask<Void, F> {

    private final List<AsyncTask<?, F>> mTasks = new ArrayList<AsyncTask<?, F>>();
    private final List<Object> mDoneList = new ArrayList<Object>();
    /**
     * This is the task last started; onCancel cancels only this one, since later tasks never
     * started.
     */
    private AsyncTask<?, F> mRunning;

    public void append(AsyncTask<?, F> task) {
        synchronized (this) {
            mTasks.add(task);
        }
    }

    public List<Object> getDoneList() {
        synchronized (this) {
            return mDoneList;
        }
    }

    @Override
    protected void onStart() {
        startNext();
    }

    private void startNext() {
        final AsyncTask<?, F> task;
        synchronized (this) {
            // The series stops once settled, for example after a cancel between one task's done
            // and this call.
            if (!promise().isPending()) {
                return;
            }

            // The done count is the index of the next task. For example, after 2 of 3 are done,
            // the task at index 2 starts. An empty series resolves at once.
            if (mDoneList.size() == mTasks.size()) {
                resolve(null);
                return;
            }

            task = mTasks.get(mDoneList.size());
            mRunning = task;
        }

        task.promise().done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object result) {
                synchronized (AsyncTaskSeries.this) {
                    // The result is added before the next start, so its index matches the task's
                    // index.
                    mDoneList.add(result);
                }
                startNext();
            }
        }).fail(new FailCallback<F>() {
            @Override
            public void onFail(F result) {
                // The series rejects and never calls startNext, so later tasks never start.
                reject(result);
            }
        }).cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                // A task cancelled by someone else would leave the series waiting for good.
                cancel();
            }
        });
        task.start();
    }

    @Override
    protected void onCancel() {
        AsyncTask<?, F> running;
        synchronized (this) {
            running = mRunning;
        }

        if (running != null) {
            // The running task's cancelled callback cancels the series again; that cancel finds
            // the series settled and does nothing.
            running.cancel();
        }
    }
}
