package com.calrorex.async;

/**
 * Maps an input to an output, or fails with F.
 */
public interface Function<I, O, F extends Throwable> {

    /**
     * Declares throws F, so a checked failure need not be wrapped.
     */
    O apply(I input) throws F;
}
