/*
 * Sends a request synchronously, or asynchronously with a plain or sticky callback; the two
 * asynchronous forms return a Cancelable.
 */
package com.calrorex.transport.message;

public interface Callable {

    Response call(Request request) throws CallException;

    Cancelable call(Request request, ResponseCallback callback);

    Cancelable callStickily(Request request, StickyResponseCallback callback);
}
