/*
 * Empty marker type that both incoming and outgoing handlers extend.
 */
package com.calrorex.transport.connection;

public interface ConnectionHandler {
}
