/*
 * An asynchronous result that can end with a value of type D, a failure of type F, or cancellation
 * through Cancelable. Callers may check its state, chain listeners for each outcome, or wait for
 * it with get. The wait can be bounded by a timeout, and the failure is thrown as F.
 */
package com.calrorex.async;

import com.calrorex.transport.message.Cancelable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface Promise<D, F extends Throwable> extends Cancelable {

    int state();

    boolean isPending();

    boolean isResolved();

    boolean isRejected();

    Promise<D, F> done(DoneCallback<? super D> callback);

    Promise<D, F> fail(FailCallback<? super F> callback);

    Promise<D, F> cancelled(CancelledCallback callback);

    Promise<D, F> always(AlwaysCallback<? super D, ? super F> callback);

    D get() throws F, CancelledException;

    D get(long timeout, TimeUnit timeUnit) throws F, TimeoutException, CancelledException;

    D getInterruptibly(long timeout, TimeUnit timeUnit) throws F, TimeoutException, InterruptedException,
            CancelledException;

    F getFail();
}
