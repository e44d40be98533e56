package com.calrorex.master.adapter;

/**
 * Base of the adapters that turn calls to a robot service into promises.
 */
public abstract class CallAdapter {

    /**
     * Turns the call's failure into the manager's own exception.
     */
    public interface FConverter<F extends Throwable> extends com.calrorex.master.adapter.FConverter<F> {
    }
}
