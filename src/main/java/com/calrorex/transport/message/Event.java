/*
 * An event identified by id and action, with a when value and a Param.
 */
package com.calrorex.transport.message;

public interface Event {

    String getId();

    String getAction();

    long getWhen();

    Param getParam();
}
