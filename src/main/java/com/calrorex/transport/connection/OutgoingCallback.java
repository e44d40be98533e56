/*
 * Reports how an outgoing operation ended: success, or an exception.
 */
package com.calrorex.transport.connection;

public interface OutgoingCallback {

    void onSuccess();

    void onFailure(Exception e);
}
