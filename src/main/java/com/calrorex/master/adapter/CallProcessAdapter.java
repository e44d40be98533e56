package com.calrorex.master.adapter;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.transport.message.CallException;

/**
 * Base of the adapters that answer a request from a call that returns a promise.
 */
public abstract class CallProcessAdapter {

    public interface Callable<D, F extends Throwable> {

        Promise<D, F> call() throws CallException;
    }

    public interface ProgressiveCallable<D, F extends Throwable, P> {

        ProgressivePromise<D, F, P> call() throws CallException;
    }

    /**
     * Turns the promise's failure into the call failure sent back.
     */
    public interface FConverter<F extends Throwable> {

        CallException convertFail(F e);
    }
}
