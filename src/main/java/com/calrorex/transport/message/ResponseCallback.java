/*
 * Receives either the response or the CallException for a request.
 */
package com.calrorex.transport.message;

public interface ResponseCallback {

    void onResponse(Request request, Response response);

    void onFailure(Request request, CallException exception);
}
