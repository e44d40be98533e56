package com.calrorex.speech;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.Consumer;
import com.calrorex.async.ListenerList;
import com.calrorex.context.RobotContext;
import com.calrorex.master.adapter.ParcelableEventReceiver;

/**
 * Subscribes to the wake-up event only while at least one listener is registered, and drops the
 * subscription when the count returns to zero.
 */
public class WakeUpDetectorProxy implements WakeUpDetector {

    private final RobotContext mRobotContext;

    /**
     * Listeners are handed to a list bound to the main-thread Handler.
     */
    private final ListenerList<WakeUpListener> mListeners =
            new ListenerList<>(new Handler(Looper.getMainLooper()));
    /**
     * Counts register calls, not distinct listeners, so registering the same listener twice adds
     * two. Guarded by the mListeners lock.
     */
    private int mListenerCount;

    private final WakeUpEventReceiver mReceiver = new WakeUpEventReceiver();

    public WakeUpDetectorProxy(RobotContext masterContext) {
        mRobotContext = masterContext;
    }

    @Override
    public void registerListener(WakeUpListener listener) {
        synchronized (mListeners) {
            mListeners.register(listener);

            // Post-increment: only the call that moves the count from 0 to 1 subscribes. Every
            // later call returns early.
            if (mListenerCount++ > 0) {
                return;
            }

            mRobotContext.subscribe(mReceiver, "event.action.speech.WAKE_UP");
        }
    }

    @Override
    public void unregisterListener(WakeUpListener listener) {
        synchronized (mListeners) {
            mListeners.unregister(listener);

            // Pre-decrement: the call that brings the count to 0 or below unsubscribes. Each
            // further unregister also reaches unsubscribe, and the count keeps dropping below
            // zero.
            if (--mListenerCount > 0) {
                return;
            }

            mRobotContext.unsubscribe(mReceiver);
        }
    }

    private class WakeUpEventReceiver extends ParcelableEventReceiver<WakeUp> {

        public WakeUpEventReceiver() {
            super(WakeUp.class);
        }

        @Override
        public void onReceive(RobotContext masterApi, final String action, final WakeUp wakeUp) {
            // Holding the same lock as register and unregister keeps the listener set fixed while
            // this event is dispatched.
            synchronized (mListeners) {
                mListeners.forEach(new Consumer<WakeUpListener>() {
                    @Override
                    public void accept(WakeUpListener listener) {
                        listener.onWakingUp(wakeUp);
                    }
                });
            }
        }
    }
}
