/*
 * Identifies a connection and gives that identity as text.
 */
package com.calrorex.transport.connection;

public interface ConnectionId {

    String asText();
}
