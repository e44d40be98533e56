/*
 * Derives a promise from another by mapping its value and its failure, and passes cancellation of
 * the result back to the source. map attaches done and fail listeners to the source. When a mapper
 * throws, processGenericException turns the throwable into a rejection if it fits the mapper's
 * declared failure type, or rethrows it otherwise.
 */
package com.calrorex.async;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public class PromiseOperators {

    private PromiseOperators() {
    }

    public static <D, DO, F extends Throwable> Promise<DO, F> mapDone(Promise<D, F> from,
                                                                      Function<D, DO, F> doneMapper) {
        return map(from, doneMapper, new ReturnInputFunction<F, F>());
    }

    public static <D, F extends Throwable, FO extends Throwable> Promise<D, FO> mapFail(
            Promise<D, F> from, Function<F, FO, FO> failMapper) {
        return map(from, new ReturnInputFunction<D, FO>(), failMapper);
    }

    public static <D, DO, F extends Throwable, FO extends Throwable> Promise<DO, FO> map(
            final Promise<D, F> from, final Function<D, DO, FO> doneMapper,
            final Function<F, FO, FO> failMapper) {
        // Inline executor, so the derived promise's listeners run on the thread that delivers the
        // source's callbacks, without an extra hop.
        final DeferredObject<DO, FO> retPromise = new DeferredObject<DO, FO>(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });

        retPromise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                from.cancel();
            }
        });

        from.done(new DoneCallback<D>() {
            @Override
            public void onDone(D done) {
                try {
                    retPromise.resolve(doneMapper.apply(done));
                } catch (Throwable t) {
                    processGenericException(retPromise, doneMapper, t);
                }
            }
        }).fail(new FailCallback<F>() {
            @Override
            public void onFail(F fail) {
                try {
                    retPromise.reject(failMapper.apply(fail));
                } catch (Throwable t) {
                    processGenericException(retPromise, failMapper, t);
                }
            }
        });

        return retPromise;
    }

    static <F extends Throwable> void processGenericException(Deferred<?, F> promise,
                                                              Function<?, ?, F> mapper, Throwable t) {
        try {
            // The cast to F is unchecked under erasure, so t is cast to the mapper's declared F.
            @SuppressWarnings("unchecked") F typeCastReject = (F) failureType(mapper).cast(t);
            promise.reject(typeCastReject);
        } catch (ClassCastException e) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }

            if (t instanceof Error) {
                throw (Error) t;
            }

            throw new IllegalStateException("Impossible here", t);
        }
    }

    /**
     * The failure type that the mapper's class gives Function, or Throwable where it is left
     * generic (or the mapper is a lambda).
     */
    private static Class<?> failureType(Function<?, ?, ?> mapper) {
        // Only the interfaces that the mapper's own class declares are checked, so a mapper that
        // inherits Function from a superclass falls back to Throwable.
        for (Type type : mapper.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == Function.class) {
                // Index 2 is Function's failure parameter.
                Type failure = ((ParameterizedType) type).getActualTypeArguments()[2];
                // A type variable gives Throwable. ReturnInputFunction declares Function<T, T, F>,
                // so any throwable from it becomes a rejection.
                return failure instanceof Class ? (Class<?>) failure : Throwable.class;
            }
        }
        return Throwable.class;
    }
}
