package com.calrorex.master.adapter;

import com.calrorex.skill.DirectiveResult;

/**
 * Also turns a directive's result, null when it carries none, into the promise's value.
 */
public interface DFConverter<D, F extends Throwable> extends FConverter<F> {

    D convertDone(DirectiveResult r) throws F;
}
