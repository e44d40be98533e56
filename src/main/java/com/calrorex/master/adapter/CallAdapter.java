package com.calrorex.master.adapter;

import com.calrorex.async.CancelledCallback;
import com.calrorex.async.Promise;
import com.calrorex.transport.message.Cancelable;

/**
 * Base of the adapters that turn calls to a robot service into promises.
 */
public abstract class CallAdapter {

    /**
     * Cancelling the promise cancels the call behind it.
     */
    static <D, F extends Throwable> Promise<D, F> cancelWith(Promise<D, F> promise,
                                                            final Cancelable cancelable) {
        // This callback is the only link from the promise to the call. Without it, cancelling the
        // promise leaves the call running.
        return promise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                cancelable.cancel();
            }
        });
    }

    /**
     * Turns the call's failure into the manager's own exception.
     */
    public interface FConverter<F extends Throwable> extends com.calrorex.master.adapter.FConverter<F> {
    }
}
