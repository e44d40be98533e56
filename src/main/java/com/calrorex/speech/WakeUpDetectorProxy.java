/*
 * Relays wake-up events from the robot context to local listeners, and subscribes to the wake-up
 * action only while at least one listener is registered. Registration, unregistration and delivery
 * all synchronize on the listener list, which also guards mListenerCount.
 */
package com.calrorex.speech;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.Consumer;
import com.calrorex.async.ListenerList;
import com.calrorex.context.RobotContext;
import com.calrorex.master.adapter.ParcelableEventReceiver;

public class WakeUpDetectorProxy implements WakeUpDetector {

    private final RobotContext mRobotContext;

    private final ListenerList<WakeUpListener> mListeners =
            new ListenerList<>(new Handler(Looper.getMainLooper()));
    /**
     * Counts the registered listeners; a listener registered again or unregistered while not
     * registered leaves it as it is. Guarded by the mListeners lock.
     */
    private int mListenerCount;

    private final WakeUpEventReceiver mReceiver = new WakeUpEventReceiver();

    public WakeUpDetectorProxy(RobotContext robotContext) {
        mRobotContext = robotContext;
    }

    @Override
    public void registerListener(WakeUpListener listener) {
        synchronized (mListeners) {
            // Short-circuit: a duplicate registration returns before the count changes. The
            // post-increment means only the first listener subscribes: a count of 0 becomes 1 and
            // falls through, while a count of 1 becomes 2 and returns.
            if (!mListeners.register(listener) || mListenerCount++ > 0) {
                return;
            }

            mRobotContext.subscribe(mReceiver, "event.action.speech.WAKE_UP");
        }
    }

    @Override
    public void unregisterListener(WakeUpListener listener) {
        synchronized (mListeners) {
            // Pre-decrement: only the call that removes the last registered listener brings the
            // count to 0 and unsubscribes.
            if (!mListeners.unregister(listener) || --mListenerCount > 0) {
                return;
            }

            mRobotContext.unsubscribe(mReceiver);
        }
    }

    /**
     * Passes WakeUp.class to its base, whose onReceive then gets a WakeUp.
     */
    private class WakeUpEventReceiver extends ParcelableEventReceiver<WakeUp> {

        public WakeUpEventReceiver() {
            super(WakeUp.class);
        }

        @Override
        public void onReceive(RobotContext robotContext, final String action, final WakeUp wakeUp) {
            // Holding the lock stops listeners from being added or removed while the list is
            // walked; each registered listener gets the same WakeUp.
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
