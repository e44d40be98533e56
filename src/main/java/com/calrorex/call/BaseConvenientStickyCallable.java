/*
 * Builds ParcelRequests from an action path and an optional param, using the request context and
 * shared config builder this object was built with. Each overload sets hasCallback, stickily and
 * the current configured timeout on the builder, then hands the request to the callable's
 * blocking, callback or sticky call.
 */
package com.calrorex.call;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.calrorex.master.transport.message.parcel.AbstractParam;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

/**
 * Calls by action path, with the request context it was built with. Blocking calls wait on the
 * master connection itself, so they may be made from the main thread; callbacks of the others run
 * on the configured executor, or on the main thread.
 */
public class BaseConvenientStickyCallable extends BaseDirectiveStickyCallable
        implements ConvenientStickyCallable {

    public BaseConvenientStickyCallable(
            IPCByMasterCallable callable,
            Handler mainThreadHandler,
            ParcelRequestContext requestContext,
            ParcelRequestConfig.Builder requestConfig
    ) {
        super(callable, mainThreadHandler, requestContext, requestConfig);
    }

    @Override
    public Response call(String action) throws CallException {
        return call(action, (Param) null);
    }

    @Override
    public Response call(String action, @Nullable Param param) throws CallException {
        // hasCallback is true for the blocking call, since its response still comes back through a
        // callback that the blocking call waits on.
        return callable().call(createRequest(action, param, true, false));
    }

    @Override
    public Cancelable call(String action, @Nullable ResponseCallback callback) {
        return call(action, null, callback);
    }

    @Override
    public Cancelable call(String action, @Nullable Param param, @Nullable ResponseCallback callback) {
        // hasCallback is false when no callback is given, and the possibly null callback goes to
        // the inherited wrapper unchanged.
        return callable().call(createRequest(action, param, callback != null, false),
                newMainThreadResponseCallback(callback));
    }

    @Override
    public Cancelable callStickily(String action, StickyResponseCallback callback) {
        return callStickily(action, null, callback);
    }

    @Override
    public Cancelable callStickily(String action, @Nullable Param param, StickyResponseCallback callback) {
        // Marked sticky, so the master may send progress responses before the complete one.
        return callable().callStickily(createRequest(action, param, callback != null, true),
                newMainThreadStickyResponseCallback(callback));
    }

    private ParcelRequest createRequest(String action, Param param, boolean hasCallback, boolean stickily) {
        ParcelRequestConfig.Builder builder = configBuilder();
        // The builder is shared with other calls and is changed before build, so the lock keeps
        // one call's hasCallback, stickily and timeout from mixing with another's.
        synchronized (builder) {
            // The param cast passes null through; a Param of any other class than AbstractParam
            // throws ClassCastException here.
            return new ParcelRequest(getContext(), builder.setHasCallback(hasCallback)
                    .setStickily(stickily).setTimeout(getConfiguration().getTimeout()).build(),
                    action, (AbstractParam) param);
        }
    }
}
