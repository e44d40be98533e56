/*
 * Calls named actions with an optional Param, either blocking for a Response and throwing
 * CallException on failure, or asynchronously with a nullable callback and a Cancelable handle,
 * under a replaceable CallConfiguration.
 */
package com.calrorex.call;

import android.support.annotation.Nullable;

import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

public interface ConvenientCallable {

    void setConfiguration(CallConfiguration callConfiguration);

    CallConfiguration getConfiguration();

    Response call(String action) throws CallException;

    Response call(String action, @Nullable Param param) throws CallException;

    Cancelable call(String action, @Nullable ResponseCallback callback);

    Cancelable call(String action, @Nullable Param param, @Nullable ResponseCallback callback);

}
