/*
 * Holds wake-up listeners in a ListenerList built with a main-looper Handler, and lets subclasses
 * announce a detected wake-up to all of them.
 */
package com.calrorex.speech;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.Consumer;
import com.calrorex.async.ListenerList;

public abstract class AbstractWakeUpDetector implements WakeUpDetector {

    private final ListenerList<WakeUpListener> mListeners =
            new ListenerList<>(new Handler(Looper.getMainLooper()));

    @Override
    public void registerListener(WakeUpListener listener) {
        mListeners.register(listener);
    }

    @Override
    public void unregisterListener(WakeUpListener listener) {
        mListeners.unregister(listener);
    }

    /**
     * The same WakeUp object is passed to each registered listener, with ListenerList.forEach
     * driving the calls.
     */
    protected void notifyWakeUp(final WakeUp wakeUp) {
        mListeners.forEach(new Consumer<WakeUpListener>() {
            @Override
            public void accept(WakeUpListener listener) {
                listener.onWakingUp(wakeUp);
            }
        });
    }
}
