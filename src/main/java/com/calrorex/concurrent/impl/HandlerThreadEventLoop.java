/*
 * Runs posted work on a dedicated HandlerThread through a Handler bound to its Looper. inEventLoop
 * compares the caller's Looper with that one; a thread without a Looper gets null and so false.
 */
package com.calrorex.concurrent.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calrorex.concurrent.EventLoop;

/**
 * An EventLoop on its own HandlerThread.
 */
public class HandlerThreadEventLoop implements EventLoop {

    private final Handler mHandler;

    public HandlerThreadEventLoop() {
        HandlerThread thread = new HandlerThread("HandlerThreadEventLoop");
        thread.start();
        // getLooper waits until the started thread has prepared its Looper, which is why start
        // comes first.
        mHandler = new Handler(thread.getLooper());
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public boolean inEventLoop() {
        return Looper.myLooper() == mHandler.getLooper();
    }
}
