package com.calrorex.async;

/**
 * Receives the value a promise resolved with.
 */
public interface DoneCallback<D> {

    /**
     * D is the type the matching Deferred is resolved with.
     */
    void onDone(D result);
}
