/*
 * Promise that can be settled directly and that also fans progress values out to listeners until
 * it settles. Registration and reporting both lock on this, so a report sees a consistent listener
 * list. Each delivery is posted through the executor rather than run under the lock. The Handler
 * forms post to a Looper, by default the main one.
 */
package com.calrorex.async;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class ProgressiveDeferredObject<D, F extends Throwable, P> extends AbstractPromise<D, F>
        implements ProgressiveDeferred<D, F, P> {

    /**
     * Appended to only while pending, and read only under the lock on this.
     */
    private final List<ProgressCallback<? super P>> mProgressCallbacks =
            new LinkedList<ProgressCallback<? super P>>();

    protected ProgressiveDeferredObject(Executor executor) {
        super(executor);
    }

    public ProgressiveDeferredObject(final Handler handler) {
        super(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    public ProgressiveDeferredObject() {
        this(new Handler(Looper.getMainLooper()));
    }

    @Override
    public boolean resolve(D resolve) {
        return super.resolve(resolve);
    }

    @Override
    public boolean reject(F reject) {
        return super.reject(reject);
    }

    @Override
    public boolean report(final P progress) {
        synchronized (this) {
            if (!isPending()) {
                return false;
            }

            // Each listener gets its own runnable. With a Handler executor, three listeners and
            // one report post three messages, which run later in registration order.
            for (final ProgressCallback<? super P> callback : mProgressCallbacks) {
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });
            }
        }

        // True means delivery was queued, not that the listeners have run yet.
        return true;
    }

    @Override
    public ProgressivePromise<D, F, P> done(DoneCallback<? super D> callback) {
        // Narrows the return type so that chained calls keep progress().
        super.done(callback);
        return this;
    }

    @Override
    public ProgressivePromise<D, F, P> always(
            AlwaysCallback<? super D, ? super F> callback) {
        super.always(callback);
        return this;
    }

    @Override
    public ProgressivePromise<D, F, P> fail(FailCallback<? super F> callback) {
        super.fail(callback);
        return this;
    }

    @Override
    public ProgressivePromise<D, F, P> cancelled(CancelledCallback callback) {
        super.cancelled(callback);
        return this;
    }

    @Override
    public ProgressivePromise<D, F, P> progress(ProgressCallback<? super P> callback) {
        synchronized (this) {
            // Listeners added after settling are ignored without error, since report no longer
            // delivers anything.
            if (isPending()) {
                mProgressCallbacks.add(callback);
            }
        }
        return this;
    }

    @Override
    public Executor executor() {
        return super.executor();
    }

    @Override
    public ProgressivePromise<D, F, P> promise() {
        return this;
    }
}
