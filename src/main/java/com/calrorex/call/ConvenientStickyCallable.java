/*
 * Adds sticky action calls to ConvenientCallable, each taking a StickyResponseCallback and
 * returning a Cancelable; unlike the other callbacks here, that callback is not marked nullable.
 */
package com.calrorex.call;

import android.support.annotation.Nullable;

import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.StickyResponseCallback;

public interface ConvenientStickyCallable extends ConvenientCallable {

    Cancelable callStickily(String action, StickyResponseCallback callback);

    Cancelable callStickily(String action, @Nullable Param param, StickyResponseCallback callback);

}
