/*
 * Handles outgoing connect, disconnect and write operations, each given a context and a callback
 * for reporting its result.
 */
package com.calrorex.transport.connection;

public interface OutgoingHandler extends ConnectionHandler {

    void connect(HandlerContext ctx, OutgoingCallback callback);

    void disconnect(HandlerContext ctx, OutgoingCallback callback);

    void write(HandlerContext ctx, Object msg, OutgoingCallback callback);
}
