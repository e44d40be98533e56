/*
 * Sends requests over an IPC callable and hands the results back on a chosen thread. Directive
 * calls build a request config from a shared builder, turn the directive into a request through
 * RequestCreator and pass it on, while prebuilt requests are forwarded unchanged. Every callback
 * is wrapped so delivery runs on the configuration's executor when one is set, and on the
 * main-thread handler otherwise. The configuration can be swapped at any time and is read both
 * when a call is made and when its result is delivered.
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
import com.calrorex.transport.message.ResponseCallback;

import java.util.concurrent.Executor;

public class BaseDirectiveCallable implements DirectiveCallable {

    private final IPCByMasterCallable mCallable;
    private final Handler mMainThreadHandler;

    private final ParcelRequestContext mContext;
    /**
     * Volatile, so a configuration set on one thread is seen by calls and deliveries on others. It
     * is never null, since it starts with a default and setConfiguration rejects null.
     */
    private volatile CallConfiguration mConfiguration;
    /**
     * Shared by all directive calls and exposed through configBuilder; call holds its lock while
     * setting fields and building.
     */
    private final ParcelRequestConfig.Builder mBuilder;

    public BaseDirectiveCallable(
            IPCByMasterCallable callable,
            Handler mainThreadHandler,
            ParcelRequestContext requestContext,
            ParcelRequestConfig.Builder requestConfig
    ) {
        mCallable = callable;
        mMainThreadHandler = mainThreadHandler;

        mContext = requestContext;
        mConfiguration = new CallConfiguration.Builder().build();
        mBuilder = requestConfig;
    }

    @Override
    public void setConfiguration(CallConfiguration callConfiguration) {
        if (callConfiguration == null) {
            throw new IllegalArgumentException("Argument configuration is null.");
        }

        mConfiguration = callConfiguration;
    }

    @Override
    public CallConfiguration getConfiguration() {
        return mConfiguration;
    }

    @Override
    public Cancelable call(Directive directive, @Nullable ResponseCallback callback) {
        // The shared builder is changed on each call before build, so it is locked until built.
        // Requests are non-sticky and use the current timeout.
        ParcelRequestConfig config;
        synchronized (mBuilder) {
            config = mBuilder.setHasCallback(callback != null).setStickily(false)
                    .setTimeout(getConfiguration().getTimeout()).build();
        }
        return mCallable.call(
                RequestCreator.createRequest(
                        mContext,
                        config,
                        directive
                ),
                newMainThreadResponseCallback(callback)
        );
    }

    @Override
    public Cancelable call(Request request, @Nullable ResponseCallback callback) {
        // The prebuilt request goes out as given, so this configuration's timeout is not applied
        // here; only the callback wrapping is.
        return mCallable.call(request, newMainThreadResponseCallback(callback));
    }

    protected IPCByMasterCallable callable() {
        return mCallable;
    }

    protected ParcelRequestContext getContext() {
        return mContext;
    }

    protected Handler mainThreadHandler() {
        return mMainThreadHandler;
    }

    protected ParcelRequestConfig.Builder configBuilder() {
        return mBuilder;
    }

    protected ResponseCallback newMainThreadResponseCallback(final ResponseCallback callback) {
        // A null callback stays null, so no delivery wrapper is created for calls made without
        // one.
        return callback == null ? null : new ResponseCallback() {
            @Override
            public void onResponse(final Request request, final Response response) {
                // The executor is read at delivery time, not at call time, so a configuration
                // change made while a call is pending decides where its result runs.
                Executor executor = mConfiguration.getExecutor();
                if (null != executor) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(request, response);
                        }
                    });
                    return;
                }

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(request, response);
                    }
                });
            }

            @Override
            public void onFailure(final Request request, final CallException e) {
                // Uses the same routing as onResponse: the configured executor first, and the
                // main-thread handler otherwise.
                Executor executor = mConfiguration.getExecutor();
                if (null != executor) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, e);
                        }
                    });
                    return;
                }

                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }
        };
    }
}
