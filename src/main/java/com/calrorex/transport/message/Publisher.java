/*
 * Publishes an event for subscribers to receive.
 */
package com.calrorex.transport.message;

public interface Publisher {

    void publish(Event event);
}
