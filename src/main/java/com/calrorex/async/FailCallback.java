package com.calrorex.async;

/**
 * Receives the failure a promise was rejected with.
 */
public interface FailCallback<F extends Throwable> {

    /**
     * F is the Throwable type the matching Deferred is rejected with.
     */
    void onFail(F result);
}
