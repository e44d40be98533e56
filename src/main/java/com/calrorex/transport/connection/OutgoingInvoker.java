/*
 * Starts outgoing connect, disconnect and write operations, each reporting through an
 * OutgoingCallback.
 */
package com.calrorex.transport.connection;

public interface OutgoingInvoker {

    void connect(OutgoingCallback callback);

    void disconnect(OutgoingCallback callback);

    void write(Object msg, OutgoingCallback callback);
}
