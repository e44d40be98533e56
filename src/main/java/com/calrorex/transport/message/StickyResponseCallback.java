/*
 * Receives responses marked sticky or complete, or a failure, each with its request.
 */
package com.calrorex.transport.message;

public interface StickyResponseCallback {

    void onResponseStickily(Request request, Response response);

    void onResponseCompletely(Request request, Response response);

    void onFailure(Request request, CallException exception);
}
