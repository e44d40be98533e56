/*
 * Callback that receives the events delivered for a subscribed action.
 */
package com.calrorex.transport.message;

public interface EventReceiver {

    void onReceive(Event event);
}
