/*
 * A reply with its own id plus the id of the request it answers.
 */
package com.calrorex.transport.message;

public interface Response {

    String getId();

    String getRequestId();

    String getPath();

    long getWhen();

    Param getParam();
}
