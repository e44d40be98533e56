package com.calrorex.master.adapter;

import com.calrorex.async.CancelledCallback;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.Promise;
import com.calrorex.call.DirectiveCallable;
import com.calrorex.master.SkillParamCache;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;

/**
 * Sends an in-process directive, whose param waits in the SkillParamCache under the request id.
 * When the call ends, its cache entry and any result left in it are dropped.
 */
public class CallDirectiveSelfAdapter {

    private final DirectiveCallable mCallable;
    private final SkillParamCache mSkillParamCache;

    public CallDirectiveSelfAdapter(DirectiveCallable callable, SkillParamCache skillParamCache) {
        mCallable = callable;
        mSkillParamCache = skillParamCache;
    }

    public <F extends Throwable> Promise<Void, F> call(final Request request, final FConverter<F> fc) {
        final DeferredObject<Void, F> deferred = new DeferredObject<>();
        final Cancelable cancelable = mCallable.call(request, new ResponseCallback() {
            @Override
            public void onResponse(Request req, Response response) {
                release(request);
                deferred.resolve(null);
            }

            @Override
            public void onFailure(Request req, CallException e) {
                release(request);
                deferred.reject(fc.convertFail(e));
            }
        });
        deferred.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                cancelable.cancel();
                release(request);
            }
        });
        return deferred;
    }

    private void release(Request request) {
        mSkillParamCache.popDirectiveResult(request.getId());
        mSkillParamCache.removeParamCache(request.getId());
    }
}
