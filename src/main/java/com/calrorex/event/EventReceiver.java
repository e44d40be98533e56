/*
 * Callback that receives an event together with the robot context.
 */
package com.calrorex.event;

import com.calrorex.context.RobotContext;
import com.calrorex.transport.message.Event;

public interface EventReceiver {

    void onReceive(RobotContext robotContext, Event event);
}
