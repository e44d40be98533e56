package com.calrorex.master.adapter;

import com.calrorex.transport.message.CallException;

/**
 * Turns a call failure into the failure type of a promise.
 */
public interface FConverter<F extends Throwable> {

    F convertFail(CallException e);
}
