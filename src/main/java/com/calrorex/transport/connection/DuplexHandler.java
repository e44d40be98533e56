/*
 * Joins the incoming and outgoing handler contracts so one handler serves both.
 */
package com.calrorex.transport.connection;

public interface DuplexHandler extends IncomingHandler, OutgoingHandler {
}
