/*
 * Task whose work is another promise. onStart calls doStart and forwards that promise's value or
 * failure to this task, and onCancel cancels it after the parent's own cancel handling. Both
 * methods are final, so subclasses supply only doStart.
 */
package com.calrorex.async;

import android.os.Handler;

import java.util.concurrent.Executor;

public abstract class PromiseAsyncTask<D, F extends Throwable> extends AsyncTask<D, F> {

    private Promise<D, F> mPromise;

    public PromiseAsyncTask(Executor executor) {
        super(executor);
    }

    public PromiseAsyncTask(Handler handler) {
        super(handler);
    }

    public PromiseAsyncTask() {
    }

    @Override
    protected final void onStart() {
        synchronized (this) {
            mPromise = doStart().done(new DoneCallback<D>() {
                @Override
                public void onDone(D done) {
                    resolve(done);
                }
            }).fail(new FailCallback<F>() {
                @Override
                public void onFail(F fail) {
                    reject(fail);
                }
            });
        }
    }

    protected abstract Promise<D, F> doStart();

    @Override
    protected final void onCancel() {
        super.onCancel();

        synchronized (this) {
            // Null when cancel comes before onStart has stored the inner promise.
            if (mPromise != null) {
                mPromise.cancel();
            }
        }
    }
}
