package com.calrorex.master.adapter;

import com.calrorex.skill.DirectiveResult;

/**
 * Also turns each sticky result of a directive, null when it carries none, into progress.
 */
public interface DFPConverter<D, F extends Throwable, P> extends DFConverter<D, F> {

    P convertProgress(DirectiveResult r) throws F;
}
