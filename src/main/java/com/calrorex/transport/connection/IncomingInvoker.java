/*
 * Starts incoming events: connected, disconnected, and a read carrying a message object.
 */
package com.calrorex.transport.connection;

public interface IncomingInvoker {

    void onConnected();

    void onDisconnected();

    void onRead(Object msg);
}
