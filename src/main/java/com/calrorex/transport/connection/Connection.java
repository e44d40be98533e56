/*
 * Defines a connection bound to an event loop, with a handler pipeline, an attribute map and a
 * nested Unsafe view that also accepts outgoing calls.
 */
package com.calrorex.transport.connection;

import com.calrorex.concurrent.EventLoop;

import java.util.Map;

public interface Connection extends OutgoingInvoker {

    ConnectionId id();

    EventLoop eventLoop();

    Pipeline pipeline();

    boolean isConnected();

    Map<String, Object> attributes();

    Unsafe unsafe();

    interface Unsafe extends OutgoingInvoker {
    }
}
