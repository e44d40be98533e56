package com.calrorex.async;

import android.os.Handler;

import com.calrorex.transport.message.Cancelable;

import java.util.concurrent.Executor;

/**
 * A task settled through its own promise. onStart runs through the executor when the task is
 * started; cancelling the promise, by anyone, runs onCancel through the same executor, possibly
 * before onStart.
 */
public abstract class AsyncTask<D, F extends Throwable> implements Cancelable {

    private final Deferred<D, F> mDeferred;
    private final Executor mExecutor;
    private boolean mStarted;

    public AsyncTask() {
        // Each constructor runs onStart through the executor of its own deferred.
        this(new DeferredObject<D, F>());
    }

    public AsyncTask(Executor executor) {
        this(new DeferredObject<D, F>(executor));
    }

    public AsyncTask(Handler handler) {
        this(new DeferredObject<D, F>(handler));
    }

    private AsyncTask(DeferredObject<D, F> deferred) {
        this(deferred, deferred.executor());
    }

    protected AsyncTask(Deferred<D, F> deferred, Executor executor) {
        mDeferred = deferred;
        mExecutor = executor;
        // Registered in the constructor, so a cancel before start still runs onCancel.
        deferred.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                onCancel();
            }
        });
    }

    /**
     * A task runs once; a later start does nothing. onStart is skipped if the promise has already
     * settled when the queued start runs.
     */
    public void start() {
        synchronized (this) {
            // The flag is set under the lock, but onStart is queued outside it.
            if (mStarted) {
                return;
            }
            mStarted = true;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the queued run happens. A cancel between start and this run skips
                // onStart, and onCancel has then already been queued.
                if (mDeferred.isPending()) {
                    onStart();
                }
            }
        });
    }

    @Override
    public void cancel() {
        mDeferred.cancel();
    }

    public Promise<D, F> promise() {
        return mDeferred.promise();
    }

    protected boolean resolve(D done) {
        return mDeferred.resolve(done);
    }

    protected boolean reject(F fail) {
        return mDeferred.reject(fail);
    }

    protected abstract void onStart();

    /**
     * This runs at most once, since a promise settles once; it does nothing by default.
     */
    protected void onCancel() {
    }
}
