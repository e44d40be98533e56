/*
 * Registers an event receiver for an action, or removes it.
 */
package com.calrorex.transport.message;

public interface Subscriber {

    void subscribe(EventReceiver receiver, String eventAction);

    void unsubscribe(EventReceiver receiver);
}
