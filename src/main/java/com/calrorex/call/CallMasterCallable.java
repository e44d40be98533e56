package com.calrorex.call;

import android.os.Handler;

import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;

/**
 * Calls the master itself, on the /master/... paths of MasterCallPaths.
 */
public class CallMasterCallable extends BaseConvenientStickyCallable {

    /**
     * The responder type of requests that the master answers itself.
     */
    public static final String RESPONDER_TYPE_MASTER = "master";

    /**
     * A fresh config builder, so flags set under its lock are never shared with other callables.
     */
    public CallMasterCallable(IPCByMasterCallable callable, Handler mainThreadHandler) {
        super(callable, mainThreadHandler,
                new ParcelRequestContext.Builder(RESPONDER_TYPE_MASTER)
                        .setRequesterType("global-context")
                        .build(),
                new ParcelRequestConfig.Builder());
    }
}
