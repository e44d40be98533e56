/*
 * Message payload that gives its type name and says whether it is empty.
 */
package com.calrorex.transport.message;

public interface Param {

    String getType();

    boolean isEmpty();
}
