package com.calrorex.concurrent;

/**
 * A single thread that runs posted work serially, in the order posted.
 */
public interface EventLoop {

    /**
     * Work may be posted from any thread. It always runs on the loop's thread.
     */
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);

    /**
     * True when called on the loop's own thread.
     */
    boolean inEventLoop();
}
