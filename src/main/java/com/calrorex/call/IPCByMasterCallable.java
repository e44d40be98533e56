/*
 * Sends each request over the master connection and keeps it pending, keyed by request id, until a
 * final response, a send failure, a timeout or a cancel takes it out. Whichever of these removes
 * the entry first wins, so a call gets at most one final callback, while sticky responses may
 * reach it any number of times before that. The blocking call and the plain-callback call both go
 * through callStickily.
 */
package com.calrorex.call;

import com.calrorex.async.CancelledException;
import com.calrorex.async.DeferredObject;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.transport.connection.Connection;
import com.calrorex.transport.connection.OutgoingCallback;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Callable;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends requests to the master over its connection and matches the responses to them by request
 * id. Callbacks run on the connection's event loop, so a blocking call never waits on the main
 * thread. Cancelling a call that is still pending sends a cancel-previous request for it.
 */
public class IPCByMasterCallable implements Callable {

    private final Connection mConnection;
    /**
     * Concurrent map, since calls are added from caller threads while responses, timeouts and send
     * failures take them out from other threads.
     */
    private final ConcurrentHashMap<String, PendingCall> mPendingCalls = new ConcurrentHashMap<>();

    public IPCByMasterCallable(Connection connection) {
        mConnection = connection;
    }

    @Override
    public Response call(Request request) throws CallException {
        // The default constructor ties the deferred to the main looper, but only the settling here
        // matters; get blocks the calling thread until a callback settles it.
        final DeferredObject<Response, CallException> result = new DeferredObject<>();
        call(request, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                result.resolve(response);
            }

            @Override
            public void onFailure(Request request, CallException exception) {
                result.reject(exception);
            }
        });

        try {
            return result.get();
        } catch (CancelledException e) {
            // A cancelled wait is reported as an internal-error CallException, so callers handle
            // one exception type.
            throw new CallException(MasterGlobalCode.INTERNAL_ERROR, "Call was cancelled.", e);
        }
    }

    @Override
    public Cancelable call(Request request, final ResponseCallback callback) {
        // Plain calls ride on the sticky path: progress responses are dropped and only the
        // complete response or failure reaches the callback, which may be null.
        return callStickily(request, new StickyResponseCallback() {
            @Override
            public void onResponseStickily(Request request, Response response) {
            }

            @Override
            public void onResponseCompletely(Request request, Response response) {
                if (callback != null) {
                    callback.onResponse(request, response);
                }
            }

            @Override
            public void onFailure(Request request, CallException exception) {
                if (callback != null) {
                    callback.onFailure(request, exception);
                }
            }
        });
    }

    @Override
    public Cancelable callStickily(Request request, StickyResponseCallback callback) {
        // Every request must be a ParcelRequest; another Request class throws ClassCastException
        // here.
        final ParcelRequest parcelRequest = (ParcelRequest) request;
        final String requestId = request.getId();
        // Registered before writing, so a response or send failure that arrives at once still
        // finds the call; a null callback becomes one that ignores every event.
        mPendingCalls.put(requestId, new PendingCall(request,
                callback == null ? new IgnoringCallback() : callback));

        mConnection.write(parcelRequest, new OutgoingCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
                // A write failure ends the call through fail, which does nothing if a response
                // already removed it.
                fail(requestId, new CallException(MasterGlobalCode.INTERNAL_ERROR,
                        "Can not send the request to the master. " + e.getMessage(), e));
            }
        });

        long timeout = parcelRequest.getConfig().getTimeout();
        // A timeout of 0 sets no timer and waits without a limit.
        if (timeout > 0) {
            mConnection.eventLoop().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the connection's event loop once the timeout passes; if the call
                    // already finished, fail finds no entry and nothing happens.
                    fail(requestId, new CallException(MasterGlobalCode.REQUEST_TIMEOUT,
                            "Request timeout. path=" + parcelRequest.getPath()));
                }
            }, timeout);
        }

        return new Cancelable() {
            @Override
            public void cancel() {
                // Only a call that is still pending is cancelled; a second cancel, or one after
                // the call finished, sends nothing.
                if (mPendingCalls.remove(requestId) == null) {
                    return;
                }

                // The cancel request names the original by previous request id and reuses its
                // context and path; its own send result is ignored, and the original's callback is
                // not called.
                mConnection.write(new ParcelRequest(parcelRequest.getContext(),
                        new ParcelRequestConfig.Builder().setCancelPrevious(true)
                                .setPreviousRequestId(requestId).build(),
                        parcelRequest.getPath(), null), new IgnoringCallback());
            }
        };
    }

    /**
     * Hands a response from the master to its call: sticky ones as progress, the final success or
     * failure once, after which the call is no longer pending.
     */
    public void onResponse(ParcelResponse response) {
        String requestId = response.getRequestId();
        if (response.getKind() == ParcelResponse.KIND_STICKY) {
            // Sticky responses read the entry without removing it, so the call stays pending; ones
            // for an unknown or finished id are dropped.
            PendingCall call = mPendingCalls.get(requestId);
            if (call != null) {
                call.callback.onResponseStickily(call.request, response);
            }
            return;
        }

        // Removing here makes the final response count once; a duplicate or a late timeout finds
        // nothing.
        PendingCall call = mPendingCalls.remove(requestId);
        if (call == null) {
            return;
        }

        if (response.getKind() == ParcelResponse.KIND_FAILURE) {
            // A failure-kind response reaches the callback as the CallException it converts to;
            // every other kind counts as complete.
            call.callback.onFailure(call.request, response.toCallException());
        } else {
            call.callback.onResponseCompletely(call.request, response);
        }
    }

    private void fail(String requestId, CallException e) {
        PendingCall call = mPendingCalls.remove(requestId);
        if (call != null) {
            call.callback.onFailure(call.request, e);
        }
    }

    private static class PendingCall {

        final Request request;
        final StickyResponseCallback callback;

        PendingCall(Request request, StickyResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * Serves both as the callback of calls made without one and as the write callback of cancel
     * requests.
     */
    private static class IgnoringCallback implements StickyResponseCallback, OutgoingCallback {

        @Override
        public void onResponseStickily(Request request, Response response) {
        }

        @Override
        public void onResponseCompletely(Request request, Response response) {
        }

        @Override
        public void onFailure(Request request, CallException exception) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception e) {
        }
    }
}
