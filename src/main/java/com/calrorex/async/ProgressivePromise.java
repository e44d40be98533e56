/*
 * Promise view that adds progress listeners. It narrows each registration method's return type, so
 * done, fail, progress, cancelled and always chain without losing the progress API.
 */
package com.calrorex.async;

public interface ProgressivePromise<D, F extends Throwable, P> extends Promise<D, F> {

    ProgressivePromise<D, F, P> done(DoneCallback<? super D> callback);

    ProgressivePromise<D, F, P> fail(FailCallback<? super F> callback);

    ProgressivePromise<D, F, P> progress(ProgressCallback<? super P> callback);

    ProgressivePromise<D, F, P> cancelled(CancelledCallback callback);

    ProgressivePromise<D, F, P> always(AlwaysCallback<? super D, ? super F> callback);
}
