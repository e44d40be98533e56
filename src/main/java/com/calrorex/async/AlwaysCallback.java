package com.calrorex.async;

/**
 * Runs on any outcome: resolved, rejected or cancelled. The state is a PromiseStates value; the
 * value or failure that does not apply is null.
 */
public interface AlwaysCallback<D, F extends Throwable> {

    /**
     * For a cancelled promise, resolved and rejected are both null.
     */
    void onAlways(int state, D resolved, F rejected);
}
