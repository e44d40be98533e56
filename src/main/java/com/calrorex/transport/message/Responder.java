/*
 * Answers its request with success, failure or sticky responses, and takes a listener for
 * cancellation of that call.
 */
package com.calrorex.transport.message;

import android.support.annotation.Nullable;

public interface Responder {

    Request getRequest();

    void respondSuccess();

    void respondSuccess(@Nullable Param param);

    void respondFailure(CallException exception);

    void respondFailure(int code, String message);

    void respondStickily(Param param);

    void setCallCancelListener(CallCancelListener listener);
}
