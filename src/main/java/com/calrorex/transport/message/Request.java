/*
 * A call request identified by id and path, with a when value and a Param.
 */
package com.calrorex.transport.message;

public interface Request {

    String getId();

    String getPath();

    long getWhen();

    Param getParam();
}
