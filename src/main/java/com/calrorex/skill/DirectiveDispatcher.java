/*
 * Sends directives through an IPCByMasterCallable and turns the replies into promises that fail
 * with DispatchException. The external paths first marshal any object parameter into bytes with
 * the caller's Marshaller and then hand the directive to a CallDirectiveAdapter. On success they
 * decode the result bytes into the requested class, unless that class is DirectiveResult itself.
 * The internal path builds an in-process directive, stores it in the shared SkillParamCache under
 * its request id and sends a self request without marshalling the parameter here. Each call builds
 * a fresh request context and configuration, so calls share only the four constructor fields.
 */
package com.calrorex.skill;

import android.os.Handler;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.call.BaseDirectiveCallable;
import com.calrorex.call.BaseDirectiveStickyCallable;
import com.calrorex.call.DirectiveCallable;
import com.calrorex.call.DirectiveStickyCallable;
import com.calrorex.call.IPCByMasterCallable;
import com.calrorex.call.RequestCreator;
import com.calrorex.marshall.Marshaller;
import com.calrorex.master.SkillParamCache;
import com.calrorex.master.adapter.CallDirectiveAdapter;
import com.calrorex.master.adapter.CallDirectiveSelfAdapter;
import com.calrorex.master.adapter.DFConverter;
import com.calrorex.master.adapter.DFPConverter;
import com.calrorex.master.adapter.FConverter;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;

import java.io.IOException;

public class DirectiveDispatcher {

    /**
     * The four fields are fixed at construction and reused by every callable this dispatcher
     * creates.
     */
    private final IPCByMasterCallable callable;
    private final Handler mainThreadHandler;
    private final String requestType;
    private final SkillParamCache skillParamCache;

    public DirectiveDispatcher(IPCByMasterCallable callable,
                               SkillParamCache skillParamCache,
                               Handler mainThreadHandler,
                               String requestType) {
        this.callable = callable;
        this.skillParamCache = skillParamCache;
        this.mainThreadHandler = mainThreadHandler;
        this.requestType = requestType;
    }

    /**
     * Every request targets "skills" and is tagged with this dispatcher's requestType; a new
     * context is built for each call.
     */
    private ParcelRequestContext createRequestContext() {
        return new ParcelRequestContext.Builder("skills")
                .setRequesterType(requestType)
                .build();
    }

    /**
     * Used by the external paths, with a new and unconfigured config builder.
     */
    private DirectiveCallable createDirectiveCallable() {
        return createDirectiveCallable(createRequestContext(), new ParcelRequestConfig.Builder());
    }

    private DirectiveCallable createDirectiveCallable(ParcelRequestContext context, ParcelRequestConfig.Builder builder) {
        return new BaseDirectiveCallable(callable,
                mainThreadHandler,
                context,
                builder
        );
    }

    private DirectiveStickyCallable createDirectiveStickyCallable() {
        return createDirectiveStickyCallable(createRequestContext(), new ParcelRequestConfig.Builder());
    }

    private DirectiveStickyCallable createDirectiveStickyCallable(ParcelRequestContext context, ParcelRequestConfig.Builder builder) {
        return new BaseDirectiveStickyCallable(callable,
                mainThreadHandler,
                context,
                builder
        );
    }

    /**
     * Sticky variant: progress replies are decoded to clazzP and the final reply to clazzR.
     * Passing DirectiveResult.class for either one returns the raw result. Any other class is
     * decoded from the result's paramBytes with the same marshaller that encoded the request. A
     * null result gives a null value, and a decode IOException becomes CODE_INTERNAL_ERROR.
     */
    public <D, P> ProgressivePromise<D, DispatchException, P> dispatchDirectiveForStickyResultExternally(final Directive directive, final Class<D> clazzR, final Class<P> clazzP, final Marshaller marshaller) {
        final Directive localDirective = formatDirective(directive, marshaller);

        return new CallDirectiveAdapter(createDirectiveStickyCallable()).callStickily(localDirective, new DFPConverter<D, DispatchException, P>() {
            @Override
            public P convertProgress(DirectiveResult r) throws DispatchException {
                try {
                    if (null == r) {
                        return null;
                    }

                    return clazzP.equals(DirectiveResult.class) ? (P) r : (P) marshaller.unmarshall(r.getParamBytes(), clazzP);
                } catch (IOException e) {
                    throw new DispatchException(DispatchException.CODE_INTERNAL_ERROR, e.getMessage(), e);
                }
            }

            @Override
            public D convertDone(DirectiveResult r) throws DispatchException {
                try {
                    if (null == r) {
                        return null;
                    }

                    return clazzR.equals(DirectiveResult.class) ? (D) r : (D) marshaller.unmarshall(r.getParamBytes(), clazzR);
                } catch (IOException e) {
                    throw new DispatchException(DispatchException.CODE_INTERNAL_ERROR, e.getMessage(), e);
                }
            }

            // Keeps the call failure's code, message and param, and chains the original exception
            // as the cause.
            @Override
            public DispatchException convertFail(CallException e) {
                return new DispatchException(e.getCode(), e.getMessage(), e.getParam(), e);
            }
        });
    }

    /**
     * Single-reply form of the sticky dispatch with the same decoding rules; one marshaller both
     * encodes the request parameter and decodes the reply.
     */
    public <T> Promise<T, DispatchException> dispatchDirectiveForResultExternally(final Directive directive, final Class<T> clazz, final Marshaller marshaller) {
        final Directive localDirective = formatDirective(directive, marshaller);
        DFConverter<T, DispatchException> dfConverter = new DFConverter<T, DispatchException>() {
            @Override
            public T convertDone(DirectiveResult r) throws DispatchException {
                try {
                    if (null == r) {
                        return null;
                    }

                    return clazz.equals(DirectiveResult.class) ? (T) r : (T) marshaller.unmarshall(r.getParamBytes(), clazz);
                } catch (IOException e) {
                    throw new DispatchException(DispatchException.CODE_INTERNAL_ERROR, e.getMessage(), e);
                }
            }

            @Override
            public DispatchException convertFail(CallException e) {
                return new DispatchException(e.getCode(), e.getMessage(), e.getParam(), e);
            }
        };

        return new CallDirectiveAdapter(createDirectiveCallable()).call(localDirective, dfConverter);
    }

    /**
     * The directive is tagged SOURCE_IN_PROCESS and its param is stored as an object with the
     * parcelable content type, so even a null paramObj gets that type.
     */
    public Promise<Void, DispatchException> dispatchDirectiveInternally(String directiveAction, Object paramObj) {
        Directive directive = Directive.Builder.fromAction(Directive.SOURCE_IN_PROCESS, directiveAction)
                .setParam(paramObj)
                .build();

        ParcelRequestContext context = createRequestContext();
        ParcelRequestConfig.Builder builder = new ParcelRequestConfig.Builder();
        // The context and config builder are created here, not through the helper, because the
        // same instances must also build the request, and the callable's own timeout is copied
        // into that config.
        DirectiveCallable callable = createDirectiveCallable(context, builder);

        Request request = RequestCreator.createSelfRequest(
                context,
                builder.setHasCallback(true) // directive 一定具有异步回复的能力。
                        .setStickily(false)
                        .setTimeout(callable.getConfiguration().getTimeout())
                        .build(),
                directive
        );

        // The directive, object param included, is registered under the request id before the
        // adapter starts the call.
        skillParamCache.addDirective(request.getId(), directive);
        return new CallDirectiveSelfAdapter(callable, skillParamCache)
                .call(request, new FConverter<DispatchException>() {
                    @Override
                    public DispatchException convertFail(CallException e) {
                        return new DispatchException(e.getCode(), e.getMessage(), e.getParam(), e);
                    }
                });
    }

    /**
     * A null marshaller sends the directive unchanged, object param included; a non-null one first
     * converts the object to bytes. The promise only reports success or failure.
     */
    public Promise<Void, DispatchException> dispatchDirectiveExternally(Directive directive, Marshaller marshaller) {
        final Directive localDirective = null == marshaller ? directive : formatDirective(directive, marshaller);

        return new CallDirectiveAdapter(createDirectiveCallable()).call(localDirective, new FConverter<DispatchException>() {
            @Override
            public DispatchException convertFail(CallException e) {
                return new DispatchException(e.getCode(), e.getMessage(), e.getParam(), e);
            }
        });
    }

    /**
     * Returns the same instance when there is no object param. Otherwise it returns a copy whose
     * param is the marshalled bytes under the original content type; for example, an object
     * directive of type content-type/parcelable becomes a bytes directive of that same type. The
     * input is never changed. A marshalling IOException becomes IllegalArgumentException, thrown
     * before any promise exists.
     */
    private Directive formatDirective(final Directive directiveR, Marshaller marshaller) {
        Directive localDirective = null;
        if (null != directiveR.getParamObj()) {
            try {
                // setParam(null, type) clears the copied object first, because the builder rejects
                // holding both forms; it keeps the directive's content type.
                localDirective = Directive.Builder.from(directiveR)
                        .setParam(null, directiveR.getContentType())
                        .setParamBytes(marshaller.marshall(directiveR.getParamObj()), directiveR.getContentType())
                        .build();
            } catch (IOException e) {
                throw new IllegalArgumentException("dispatchDirective error: failed to marshall !!!", e);
            }
        } else {
            localDirective = directiveR;
        }
        return localDirective;
    }

}
