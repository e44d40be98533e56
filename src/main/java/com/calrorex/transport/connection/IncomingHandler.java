/*
 * Receives connect, disconnect and read events, each with the context it runs in.
 */
package com.calrorex.transport.connection;

public interface IncomingHandler extends ConnectionHandler {

    void onConnected(HandlerContext ctx);

    void onDisconnected(HandlerContext ctx);

    void onRead(HandlerContext ctx, Object msg);
}
