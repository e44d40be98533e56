/*
 * Writable side of a progressive promise, adding progress reporting to resolve and reject.
 */
package com.calrorex.async;

public interface ProgressiveDeferred<D, F extends Throwable, P>
        extends Deferred<D, F>, ProgressivePromise<D, F, P> {

    boolean report(P progress);

    @Override
    ProgressivePromise<D, F, P> promise();
}
