/*
 * Adapts the transport-level event callback to this package's receiver. Each event is posted to
 * the given handler, so the receiver runs on that handler's thread with the stored robot context.
 */
package com.calrorex.event;

import android.os.Handler;

import com.calrorex.context.RobotContext;
import com.calrorex.transport.message.Event;

public class EventReceiverAdapter implements com.calrorex.transport.message.EventReceiver {

    private final RobotContext mRobotContext;
    private final EventReceiver mEventReceiver;
    private final Handler mHandler;

    public EventReceiverAdapter(RobotContext robotContext,
                                EventReceiver eventReceiver,
                                Handler handler) {
        mRobotContext = robotContext;
        mEventReceiver = eventReceiver;
        mHandler = handler;
    }

    @Override
    public void onReceive(final Event event) {
        // Delivery is asynchronous, so onReceive returns before the receiver sees the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventReceiver.onReceive(mRobotContext, event);
            }
        });
    }
}
