/*
 * Sends either a prebuilt Request or a Directive asynchronously, with an optional callback and a
 * Cancelable result, under a replaceable CallConfiguration; BaseDirectiveCallable implements it.
 */
package com.calrorex.call;

import android.support.annotation.Nullable;

import com.calrorex.skill.Directive;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.ResponseCallback;

public interface DirectiveCallable {

    void setConfiguration(CallConfiguration callConfiguration);

    CallConfiguration getConfiguration();

    Cancelable call(Request directive, @Nullable ResponseCallback callback);

    Cancelable call(Directive directive, @Nullable ResponseCallback callback);

}
