/*
 * Sends sticky calls either with a prepared Request or with a Directive turned into a request
 * under this object's config. Sticky callbacks are wrapped so that each of their three events is
 * handed to the configured executor, or posted to the main-thread handler when no executor is set.
 */
package com.calrorex.call;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.skill.Directive;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.StickyResponseCallback;

import java.util.concurrent.Executor;

/**
 * Adds sticky directive calls, whose callbacks run where the plain ones do: on the configured
 * executor, or on the main thread when none is set.
 */
public class BaseDirectiveStickyCallable extends BaseDirectiveCallable implements DirectiveStickyCallable {

    public BaseDirectiveStickyCallable(
            IPCByMasterCallable callable,
            Handler mainThreadHandler,
            ParcelRequestContext requestContext,
            ParcelRequestConfig.Builder requestConfig
    ) {
        super(callable, mainThreadHandler, requestContext, requestConfig);
    }

    @Override
    public Cancelable callStickily(Request request, @Nullable StickyResponseCallback callback) {
        // The request goes unchanged, so its own config, not the configured timeout, decides
        // hasCallback, stickiness and timeout.
        return callable().callStickily(request, newMainThreadStickyResponseCallback(callback));
    }

    @Override
    public Cancelable callStickily(Directive directive, @Nullable StickyResponseCallback callback) {
        ParcelRequestConfig config;
        // The shared builder is changed and built under its lock, the same lock
        // BaseConvenientStickyCallable takes, so concurrent calls do not mix their settings.
        synchronized (configBuilder()) {
            config = configBuilder().setHasCallback(callback != null).setStickily(true)
                    .setTimeout(getConfiguration().getTimeout()).build();
        }
        return callable().callStickily(
                RequestCreator.createRequest(
                        getContext(),
                        config,
                        directive
                ),
                newMainThreadStickyResponseCallback(callback)
        );
    }

    protected StickyResponseCallback newMainThreadStickyResponseCallback(
            final StickyResponseCallback callback) {
        // A null callback stays null, so nothing is wrapped or posted for calls without a
        // callback.
        return callback == null ? null : new StickyResponseCallback() {
            @Override
            public void onResponseStickily(final Request request, final Response response) {
                // Every event is handed off separately; the main-thread handler keeps their order,
                // while an executor with several threads may run them out of order.
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponseStickily(request, response);
                    }
                });
            }

            @Override
            public void onResponseCompletely(final Request request, final Response response) {
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponseCompletely(request, response);
                    }
                });
            }

            @Override
            public void onFailure(final Request request, final CallException e) {
                runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }
        };
    }

    private void runOnCallbackThread(Runnable runnable) {
        // The executor is read when each event arrives, not when the call was made.
        Executor executor = getConfiguration().getExecutor();
        if (null != executor) {
            executor.execute(runnable);
            return;
        }

        mainThreadHandler().post(runnable);
    }
}
