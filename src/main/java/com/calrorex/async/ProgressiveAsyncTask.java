/*
 * Task whose promise can also report progress. One ProgressiveDeferredObject serves as both the
 * task's deferred and its promise, and its executor is handed to the parent too. Task callbacks
 * and progress callbacks therefore run on the same executor.
 */
package com.calrorex.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class ProgressiveAsyncTask<D, F extends Throwable, P>
        extends AsyncTask<D, F> {

    private final ProgressiveDeferredObject<D, F, P> mDeferred;

    public ProgressiveAsyncTask(Executor executor) {
        this(new ProgressiveDeferredObject<D, F, P>(executor));
    }

    private ProgressiveAsyncTask(ProgressiveDeferredObject<D, F, P> deferred) {
        super(deferred, deferred.executor());
        mDeferred = deferred;
    }

    public ProgressiveAsyncTask(final Handler handler) {
        this(new ProgressiveDeferredObject<D, F, P>(handler));
    }

    public ProgressiveAsyncTask() {
        this(new ProgressiveDeferredObject<D, F, P>(new Handler(Looper.getMainLooper())));
    }

    public boolean report(P progress) {
        // Returns false once the promise has settled, and the value is then dropped.
        return mDeferred.report(progress);
    }

    @Override
    public ProgressivePromise<D, F, P> promise() {
        return mDeferred.promise();
    }
}
