package com.calrorex.async;

/**
 * Thrown by the blocking getters of a promise that was cancelled.
 */
public class CancelledException extends Exception {

    /**
     * The no-argument form leaves getMessage() returning null.
     */
    public CancelledException() {
    }

    public CancelledException(String message) {
        super(message);
    }
}
