/*
 * Adds sticky variants of DirectiveCallable's two calls, for a prebuilt Request or a Directive,
 * each with an optional StickyResponseCallback and returning a Cancelable.
 */
package com.calrorex.call;

import android.support.annotation.Nullable;

import com.calrorex.skill.Directive;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.StickyResponseCallback;

public interface DirectiveStickyCallable extends DirectiveCallable {

    Cancelable callStickily(Request directive, @Nullable StickyResponseCallback callback);

    Cancelable callStickily(Directive directive, @Nullable StickyResponseCallback callback);

}
