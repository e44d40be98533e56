/*
 * Bridges a directive call to the promise library. call and callStickily create a deferred and
 * pass the callable a callback that feeds it. Each answer is decoded by toResult and passed
 * through the caller's converter. Answer.handle routes decode failures and converter exceptions
 * into a rejection. The call's Cancelable is tied to the promise, so cancelling the promise
 * cancels the directive.
 */
package com.calrorex.master.adapter;

import com.calrorex.async.Deferred;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.ProgressiveDeferredObject;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.call.DirectiveCallable;
import com.calrorex.call.DirectiveStickyCallable;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.EmptyParam;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.Directive;
import com.calrorex.skill.DirectiveResult;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

/**
 * Sends a directive and turns its answers into a promise. Each answer's DirectiveResult, or null
 * when it carries none, goes through the converter; a converter that throws rejects the promise.
 * Cancelling the promise cancels the call.
 */
public class CallDirectiveAdapter {

    private final DirectiveCallable mCallable;
    /**
     * Stays null with the plain-callable constructor, so callStickily needs an adapter built from
     * a DirectiveStickyCallable.
     */
    private final DirectiveStickyCallable mStickyCallable;

    public CallDirectiveAdapter(DirectiveCallable callable) {
        mCallable = callable;
        mStickyCallable = null;
    }

    /**
     * One object serves as both callables, so it can be used for plain and sticky calls.
     */
    public CallDirectiveAdapter(DirectiveStickyCallable callable) {
        mCallable = callable;
        mStickyCallable = callable;
    }

    public <F extends Throwable> Promise<Void, F> call(Directive directive, final FConverter<F> fc) {
        // The directive result is dropped and the promise resolves with null; only failures go
        // through fc.
        return call(directive, new DFConverter<Void, F>() {
            @Override
            public Void convertDone(DirectiveResult r) {
                return null;
            }

            @Override
            public F convertFail(CallException e) {
                return fc.convertFail(e);
            }
        });
    }

    public <D, F extends Throwable> Promise<D, F> call(Directive directive, final DFConverter<D, F> converter) {
        final DeferredObject<D, F> deferred = new DeferredObject<>();
        Cancelable cancelable = mCallable.call(directive, new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                new Answer<F>() {
                    @Override
                    void accept(DirectiveResult result) throws F {
                        // convertDone may throw F; handle turns that into a rejection instead of
                        // resolving.
                        deferred.resolve(converter.convertDone(result));
                    }
                }.handle(deferred, converter, response);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                deferred.reject(converter.convertFail(e));
            }
        });
        // Returns the promise that cancelWith gives back, with the cancel hook registered.
        return CallAdapter.cancelWith(deferred, cancelable);
    }

    public <D, F extends Throwable, P> ProgressivePromise<D, F, P> callStickily(
            Directive directive, final DFPConverter<D, F, P> converter) {
        final ProgressiveDeferredObject<D, F, P> deferred = new ProgressiveDeferredObject<>();
        Cancelable cancelable = mStickyCallable.callStickily(directive, new StickyResponseCallback() {
            @Override
            public void onResponseStickily(Request request, Response response) {
                new Answer<F>() {
                    @Override
                    void accept(DirectiveResult result) throws F {
                        // Each intermediate answer is reported as progress; only
                        // onResponseCompletely resolves the promise.
                        deferred.report(converter.convertProgress(result));
                    }
                }.handle(deferred, converter, response);
            }

            @Override
            public void onResponseCompletely(Request request, Response response) {
                new Answer<F>() {
                    @Override
                    void accept(DirectiveResult result) throws F {
                        deferred.resolve(converter.convertDone(result));
                    }
                }.handle(deferred, converter, response);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                deferred.reject(converter.convertFail(e));
            }
        });
        // Registers the cancel hook on the deferred itself and returns the deferred, keeping its
        // progressive type.
        CallAdapter.cancelWith(deferred, cancelable);
        return deferred;
    }

    /**
     * One answer to hand on: its DirectiveResult goes to accept. An answer that can't be read, or
     * a converter that throws, rejects the promise.
     */
    private abstract static class Answer<F extends Throwable> {

        abstract void accept(DirectiveResult result) throws F;

        /**
         * The unchecked cast is limited to the final catch, where the comment explains why only F
         * can arrive.
         */
        @SuppressWarnings("unchecked")
        void handle(Deferred<?, F> deferred, FConverter<F> converter, Response response) {
            try {
                accept(toResult(response));
            } catch (CallException e) {
                deferred.reject(converter.convertFail(e));
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                // A checked throwable from a converter can only be its F.
                deferred.reject((F) t);
            }
        }
    }

    private static DirectiveResult toResult(Response response) throws CallException {
        // An empty param means the answer has no result, and the converters receive null.
        if (EmptyParam.TYPE.equals(response.getParam().getType())) {
            return null;
        }

        try {
            return ParcelableParam.from(response.getParam(), DirectiveResult.class).getParcelable();
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            // A param that can't be read as a DirectiveResult becomes an INTERNAL_ERROR
            // CallException, which handle sends through convertFail.
            throw new CallException(MasterGlobalCode.INTERNAL_ERROR,
                    "Illegal directive result. " + e.getMessage(), e);
        }
    }
}
