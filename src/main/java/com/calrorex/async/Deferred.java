package com.calrorex.async;

/**
 * The settling side of a promise. resolve and reject return false once already settled.
 */
public interface Deferred<D, F extends Throwable> extends Promise<D, F> {

    boolean resolve(D resolve);

    boolean reject(F reject);

    /**
     * Hands out the promise side; DeferredObject returns itself.
     */
    Promise<D, F> promise();
}
