/*
 * Takes connection handlers through add and accepts both incoming and outgoing invocations.
 */
package com.calrorex.transport.connection;

public interface Pipeline extends IncomingInvoker, OutgoingInvoker {

    void add(ConnectionHandler handler);
}
