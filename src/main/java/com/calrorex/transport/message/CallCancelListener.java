/*
 * Called with the request whose call was canceled.
 */
package com.calrorex.transport.message;

public interface CallCancelListener {

    void onCancel(Request request);
}
