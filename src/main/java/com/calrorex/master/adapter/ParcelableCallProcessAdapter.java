package com.calrorex.master.adapter;

import android.os.Parcelable;

import com.calrorex.async.DoneCallback;
import com.calrorex.async.FailCallback;
import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallCancelListener;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;

/**
 * Answers a request from a promise: each progress as a sticky response, the result as the
 * success, the failure converted. A cancelled request cancels the promise.
 */
public class ParcelableCallProcessAdapter extends CallProcessAdapter {

    public <D extends Parcelable, F extends Throwable> void onCall(
            Responder responder, CallProcessAdapter.Callable<D, F> callable,
            CallProcessAdapter.FConverter<F> fc) {
        try {
            respond(responder, callable.call(), fc);
        } catch (CallException e) {
            responder.respondFailure(e);
        }
    }

    public <D extends Parcelable, F extends Throwable, P extends Parcelable> void onCall(
            Responder responder, CallProcessAdapter.ProgressiveCallable<D, F, P> callable,
            CallProcessAdapter.FConverter<F> fc) {
        onProgressiveCall(responder, callable, fc);
    }

    public <F extends Throwable, P extends Parcelable> void onVoidReturnCall(
            Responder responder, CallProcessAdapter.ProgressiveCallable<Void, F, P> callable,
            CallProcessAdapter.FConverter<F> fc) {
        onProgressiveCall(responder, callable, fc);
    }

    private <D, F extends Throwable, P extends Parcelable> void onProgressiveCall(
            final Responder responder, CallProcessAdapter.ProgressiveCallable<D, F, P> callable,
            CallProcessAdapter.FConverter<F> fc) {
        try {
            ProgressivePromise<D, F, P> promise = callable.call();
            promise.progress(new ProgressCallback<P>() {
                @Override
                public void onProgress(P progress) {
                    responder.respondStickily(ParcelableParam.create(progress));
                }
            });
            respond(responder, promise, fc);
        } catch (CallException e) {
            responder.respondFailure(e);
        }
    }

    private <D, F extends Throwable> void respond(final Responder responder, final Promise<D, F> promise,
                                                  final CallProcessAdapter.FConverter<F> fc) {
        responder.setCallCancelListener(new CallCancelListener() {
            @Override
            public void onCancel(Request request) {
                promise.cancel();
            }
        });
        promise.done(new DoneCallback<D>() {
            @Override
            public void onDone(D done) {
                if (done instanceof Parcelable) {
                    responder.respondSuccess(ParcelableParam.create((Parcelable) done));
                } else {
                    responder.respondSuccess();
                }
            }
        }).fail(new FailCallback<F>() {
            @Override
            public void onFail(F fail) {
                responder.respondFailure(fc.convertFail(fail));
            }
        });
    }
}
