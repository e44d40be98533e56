/*
 * Gives a promise that can be settled here and whose work is handed to an executor. By default
 * that executor posts to a main-thread Handler, so handed-off work runs on the main thread
 * whatever thread settles the promise.
 */
package com.calrorex.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DeferredObject<D, F extends Throwable> extends AbstractPromise<D, F>
        implements Deferred<D, F> {

    protected DeferredObject(Executor executor) {
        super(executor);
    }

    public DeferredObject(final Handler handler) {
        super(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each command joins the handler's message queue and runs on that handler's looper
                // thread, in posting order.
                handler.post(command);
            }
        });
    }

    public DeferredObject() {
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
    public Promise<D, F> promise() {
        // Returns this same object, so anyone holding the promise view can cast it back and settle
        // it.
        return this;
    }
}
