/*
 * Answers one incoming directive request through an IPCResponder and chooses how the result is
 * carried. For an in-process directive, the result goes into the SkillParamCache under the request
 * id and only an empty response crosses the responder. Otherwise result objects are marshalled
 * with the factory registered for the directive's content type and sent as DirectiveResult bytes.
 * Both the in-process check and the content type come from the directive given to setDirective.
 * Sticky object replies must all share the class of the first one.
 */
package com.calrorex.skill;

import android.os.Handler;
import android.text.TextUtils;

import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.master.SkillParamCache;
import com.calrorex.master.Unsafe;
import com.calrorex.master.transport.message.IPCResponder;
import com.calrorex.master.transport.message.parcel.EmptyParam;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.transport.message.CallCancelListener;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;

import java.io.IOException;

public class ResultReplier implements Replier {

    private final IPCResponder mResponder;
    private final Unsafe mUnsafe;
    private final SkillParamCache mSkillParamCache;
    /**
     * Class of the first sticky object reply; it is set once and never reset, so later objects
     * must match it exactly. Example: an ArrayList followed by a LinkedList throws.
     */
    private Class<?> mClassP;
    /**
     * Volatile, so a directive set on one thread is visible to reply and cancel callbacks running
     * on another.
     */
    private volatile Directive mDirective;

    public ResultReplier(IPCResponder ipcResponder, Unsafe unsafe) {
        mResponder = ipcResponder;
        mUnsafe = unsafe;
        mSkillParamCache = mUnsafe.getSkillParamCache();
    }

    public void setDirective(Directive directive) {
        mDirective = directive;
    }

    /**
     * An empty content type means the directive carried no typed param. In that case the method
     * sends a plain success reply itself and returns null, which makes the caller stop, so the
     * object is not sent. This also happens in replyStickily, where it gives a non-sticky success.
     * A type with no registered factory throws IllegalStateException.
     */
    private MarshallerFactory checkMarshallerFactory(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            replySuccess();
            return null;
        }
        MarshallerFactory marshallerFactory = mUnsafe.getMarshallerFactory(contentType);
        if (null == marshallerFactory) {
            throw new IllegalStateException("reply paramObj has not marshallerFactory:" + contentType + ", add it first in Master!");
        }
        return marshallerFactory;
    }

    @Override
    public void replySuccess() {
        mResponder.respondSuccess();
    }

    @Override
    public void replySuccess(Object paramObj) {
        // In-process directives skip marshalling, and the object goes through the cache.
        if (null != mDirective && mDirective.inProcess()) {
            replySelf(paramObj);
            return;
        }

        MarshallerFactory marshallerFactory = checkMarshallerFactory(mDirective.getContentType());
        if (null == marshallerFactory) return;

        try {
            // A fresh marshaller encodes each reply; an IOException becomes IllegalStateException
            // instead of a failure reply.
            DirectiveResult directiveResult = new DirectiveResult
                    .Builder()
                    .setParam(marshallerFactory.create().marshall(paramObj))
                    .build();
            mResponder.respondSuccess(ParcelableParam.create(directiveResult));
        } catch (IOException e) {
            throw new IllegalStateException("reply paramObj marshaller failed , check contentType of marshallerFactory!!!");
        }
    }

    @Override
    public void replySuccess(byte[] paramBytes) {
        // The bytes are sent as given, with no content-type check, and null is accepted.
        DirectiveResult directiveResult = new DirectiveResult
                .Builder()
                .setParam(paramBytes)
                .build();

        mResponder.respondSuccess(ParcelableParam.create(directiveResult));
    }

    @Override
    public void replyStickily(Object paramObj) {
        // Null is rejected first so getClass cannot fail, and the first call then fixes mClassP.
        // Example: replyStickily("a") followed by replyStickily(1) throws on the second call,
        // before anything is sent.
        if (null == paramObj) {
            throw new IllegalArgumentException("Argument paramObj null!!!");
        }

        if (null == mClassP) {
            mClassP = paramObj.getClass();
        }

        if (!mClassP.equals(paramObj.getClass())) {
            throw new IllegalArgumentException("Argument paramObj not same type as last one!!!");
        }

        // The class check runs before this branch, so it applies to both the in-process and the
        // marshalled path.
        if (null != mDirective && mDirective.inProcess()) {
            replySelfStickily(paramObj);
            return;
        }

        MarshallerFactory marshallerFactory = checkMarshallerFactory(mDirective.getContentType());
        if (null == marshallerFactory) return;

        try {
            DirectiveResult directiveResult = new DirectiveResult.Builder()
                    .setParam(marshallerFactory.create().marshall(paramObj))
                    .build();

            mResponder.respondStickily(ParcelableParam.create(directiveResult));
        } catch (IOException e) {
            throw new IllegalStateException("reply paramObj marshall failed , check contentType of marshallerFactory!!!");
        }
    }

    @Override
    public void replyStickily(byte[] paramBytes) {
        // Unlike replySuccess(byte[]), this refuses empty arrays as well as null.
        if (null == paramBytes || paramBytes.length == 0) {
            throw new IllegalArgumentException("Argument paramBytes null!!!");
        }

        DirectiveResult directiveResult = new DirectiveResult.Builder()
                .setParam(paramBytes)
                .build();

        mResponder.respondStickily(ParcelableParam.create(directiveResult));
    }

    /**
     * The object reaches the caller only through the cache entry under the request id; the
     * responder carries a null success param.
     */
    private void replySelf(Object paramObj) {
        DirectiveResult directiveResult = new DirectiveResult.Builder()
                .setParamObj(paramObj)
                .build();

        mSkillParamCache.addDirectiveResult(mResponder.getRequest().getId(), directiveResult);
        mResponder.respondSuccess(null);
    }

    /**
     * Sticky counterpart of replySelf; the responder carries an EmptyParam instead of null.
     */
    private void replySelfStickily(Object paramObj) {
        DirectiveResult directiveResult = new DirectiveResult.Builder()
                .setParamObj(paramObj)
                .build();

        mSkillParamCache.addDirectiveResult(mResponder.getRequest().getId(), directiveResult);
        mResponder.respondStickily(new EmptyParam());
    }

    @Override
    public void replyFailure(DispatchException e) {
        // Keeps the code and message and chains the DispatchException as the cause.
        mResponder.respondFailure(new CallException(e.getCode(), e.getMessage(), e));
    }

    @Override
    public void replyFailure(int code, String message) {
        mResponder.respondFailure(code, message);
    }

    @Override
    public void setDirectiveCancelListener(final DirectiveCancelListener listener) {
        // The wrapper reads mDirective when the cancel arrives, not when the listener is
        // registered, and ignores a null listener.
        mResponder.setCallCancelListener(new CallCancelListener() {
            @Override
            public void onCancel(Request request) {
                if (null != listener) {
                    listener.onCancel(mDirective);
                }
            }
        });
    }

    public void cancel(Handler mainThreadHandler) {
        mResponder.cancel(mainThreadHandler);
    }

    public void startTimeoutTimingIfCan() {
        mResponder.startTimeoutTimingIfCan();
    }

    public void setUnavailableListener(IPCResponder.UnavailableListener listener) {
        mResponder.setUnavailableListener(listener);
    }
}
