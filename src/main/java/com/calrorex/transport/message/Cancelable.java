/*
 * Handle returned by asynchronous calls, through which the call can be canceled.
 */
package com.calrorex.transport.message;

public interface Cancelable {

    void cancel();
}
