/*
 * Gives a handler its connection, event loop and handler, and lets it start both incoming and
 * outgoing operations.
 */
package com.calrorex.transport.connection;

import com.calrorex.concurrent.EventLoop;

public interface HandlerContext extends IncomingInvoker, OutgoingInvoker {

    ConnectionHandler handler();

    EventLoop eventLoop();

    Connection connection();
}
