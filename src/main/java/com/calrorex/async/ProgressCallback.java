/*
 * Listener that a progressive promise runs through its executor for each progress value reported
 * while it is pending.
 */
package com.calrorex.async;

public interface ProgressCallback<P> {

    void onProgress(P progress);
}
