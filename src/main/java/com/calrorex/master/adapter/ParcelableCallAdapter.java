package com.calrorex.master.adapter;

import android.os.Parcelable;

import com.calrorex.async.Deferred;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.ProgressiveDeferredObject;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.service.ServiceProxy;
import com.calrorex.service.ServiceProxyImpl;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

/**
 * Calls one robot service with Parcelable params and answers. Answers are read back as the class
 * asked for; a call without a result class resolves with null. Cancelling a promise cancels its
 * call.
 */
public class ParcelableCallAdapter extends CallAdapter {

    private final ServiceProxy mServiceProxy;

    public ParcelableCallAdapter(RobotContext robotContext, String serviceName) {
        this(robotContext, serviceName, null);
    }

    public ParcelableCallAdapter(RobotContext robotContext, String serviceName,
                                 CompetitionSession session) {
        mServiceProxy = new ServiceProxyImpl.Builder(serviceName, robotContext)
                .setCompetitionSession(session)
                .build();
    }

    public <F extends Throwable> Promise<Void, F> call(String path, CallAdapter.FConverter<F> fc) {
        return callInternal(path, null, null, fc);
    }

    public <F extends Throwable> Promise<Void, F> call(String path, Parcelable param,
                                                      CallAdapter.FConverter<F> fc) {
        return callInternal(path, param, null, fc);
    }

    public <D extends Parcelable, F extends Throwable> Promise<D, F> call(
            String path, Class<D> doneClass, CallAdapter.FConverter<F> fc) {
        return callInternal(path, null, doneClass, fc);
    }

    public <D extends Parcelable, F extends Throwable> Promise<D, F> call(
            String path, Parcelable param, Class<D> doneClass, CallAdapter.FConverter<F> fc) {
        return callInternal(path, param, doneClass, fc);
    }

    public <F extends Throwable, P extends Parcelable> ProgressivePromise<Void, F, P> callStickily(
            String path, Parcelable param, Class<P> progressClass, CallAdapter.FConverter<F> fc) {
        return callStickilyInternal(path, param, null, progressClass, fc);
    }

    public <D extends Parcelable, F extends Throwable, P extends Parcelable> ProgressivePromise<D, F, P> callStickily(
            String path, Parcelable param, Class<D> doneClass, Class<P> progressClass,
            CallAdapter.FConverter<F> fc) {
        return callStickilyInternal(path, param, doneClass, progressClass, fc);
    }

    public <D extends Parcelable, F extends Throwable, P extends Parcelable> ProgressivePromise<D, F, P> callStickily(
            String path, Class<D> doneClass, Class<P> progressClass, CallAdapter.FConverter<F> fc) {
        return callStickilyInternal(path, null, doneClass, progressClass, fc);
    }

    public <T extends Parcelable> T syncCall(String path, Class<T> clazz) throws CallException {
        return syncCall(path, null, clazz);
    }

    public <T extends Parcelable> T syncCall(String path, Parcelable param, Class<T> clazz)
            throws CallException {
        return clazz.cast(parse(mServiceProxy.call(path, toParam(param)), clazz));
    }

    private <D, F extends Throwable> Promise<D, F> callInternal(
            String path, Parcelable param, final Class<? extends Parcelable> doneClass,
            final CallAdapter.FConverter<F> fc) {
        final DeferredObject<D, F> deferred = new DeferredObject<>();
        final Cancelable cancelable = mServiceProxy.call(path, toParam(param), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                resolve(deferred, response, doneClass, fc);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                deferred.reject(fc.convertFail(e));
            }
        });
        return cancelWith(deferred, cancelable);
    }

    private <D, F extends Throwable, P> ProgressivePromise<D, F, P> callStickilyInternal(
            String path, Parcelable param, final Class<? extends Parcelable> doneClass,
            final Class<? extends Parcelable> progressClass, final CallAdapter.FConverter<F> fc) {
        final ProgressiveDeferredObject<D, F, P> deferred = new ProgressiveDeferredObject<>();
        final Cancelable cancelable = mServiceProxy.callStickily(path, toParam(param),
                new StickyResponseCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                        try {
                            deferred.report((P) parse(response, progressClass));
                        } catch (CallException e) {
                            deferred.reject(fc.convertFail(e));
                        }
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        resolve(deferred, response, doneClass, fc);
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        deferred.reject(fc.convertFail(e));
                    }
                });
        cancelWith(deferred, cancelable);
        return deferred;
    }

    /**
     * Resolves with the answer read as the class asked for, or rejects when it can't be read.
     */
    @SuppressWarnings("unchecked")
    private static <D, F extends Throwable> void resolve(Deferred<D, F> deferred, Response response,
                                                         Class<? extends Parcelable> clazz,
                                                         CallAdapter.FConverter<F> fc) {
        try {
            deferred.resolve((D) parse(response, clazz));
        } catch (CallException e) {
            deferred.reject(fc.convertFail(e));
        }
    }

    private static Param toParam(Parcelable param) {
        return param == null ? null : ParcelableParam.create(param);
    }

    private static Parcelable parse(Response response, Class<? extends Parcelable> clazz)
            throws CallException {
        if (clazz == null) {
            return null;
        }

        try {
            return ParcelableParam.from(response.getParam(), clazz).getParcelable();
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            throw new CallException(MasterGlobalCode.INTERNAL_ERROR,
                    "Illegal response param. " + e.getMessage(), e);
        }
    }
}
