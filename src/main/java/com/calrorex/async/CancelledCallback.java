package com.calrorex.async;

/**
 * Runs once when a pending promise is cancelled.
 */
public interface CancelledCallback {

    /**
     * Takes no argument, unlike the done and fail callbacks.
     */
    void onCancelled();
}
