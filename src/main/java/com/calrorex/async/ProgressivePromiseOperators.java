/*
 * Derives a new progressive promise from an existing one by passing its value, its failure and
 * each progress report through mapper functions. Every shortcut fills the unmapped channels with
 * ReturnInputFunction and delegates to map, which attaches listeners to the source and sends
 * cancellation back to it. A mapper that throws rejects the derived promise instead of escaping
 * the source's callback.
 */
package com.calrorex.async;

import java.util.concurrent.Executor;

public class ProgressivePromiseOperators {

    private ProgressivePromiseOperators() {
    }

    public static <D, DO, F extends Throwable, P> ProgressivePromise<DO, F, P> mapDone(
            ProgressivePromise<D, F, P> from, Function<D, DO, F> doneMapper) {
        // Identity mappers keep failure and progress values as they are.
        return map(
                from, doneMapper, new ReturnInputFunction<F, F>(), new ReturnInputFunction<P, F>()
        );
    }

    public static <D, F extends Throwable, FO extends Throwable, P> ProgressivePromise<D, FO, P> mapFail(
            ProgressivePromise<D, F, P> from, Function<F, FO, FO> failMapper) {
        return map(
                from, new ReturnInputFunction<D, FO>(), failMapper, new ReturnInputFunction<P, FO>()
        );
    }

    public static <D, F extends Throwable, P, PO> ProgressivePromise<D, F, PO> mapProgress(
            ProgressivePromise<D, F, P> from, Function<P, PO, F> progressMapper) {
        return map(
                from, new ReturnInputFunction<D, F>(), new ReturnInputFunction<F, F>(), progressMapper
        );
    }

    public static <D, DO, F extends Throwable, FO extends Throwable, P> ProgressivePromise<DO, FO, P> mapDoneFail(
            ProgressivePromise<D, F, P> from, Function<D, DO, FO> doneMapper, Function<F, FO, FO> failMapper) {
        return map(from, doneMapper, failMapper, new ReturnInputFunction<P, FO>());
    }

    public static <D, DO, F extends Throwable, P, PO> ProgressivePromise<DO, F, PO> mapDoneProgress(
            ProgressivePromise<D, F, P> from, Function<D, DO, F> doneMapper, Function<P, PO, F> progressMapper) {
        return map(from, doneMapper, new ReturnInputFunction<F, F>(), progressMapper);
    }

    public static <D, F extends Throwable, FO extends Throwable, P, PO> ProgressivePromise<D, FO, PO> mapFailProgress(
            ProgressivePromise<D, F, P> from, Function<F, FO, FO> failMapper, Function<P, PO, FO> progressMapper) {
        return map(from, new ReturnInputFunction<D, FO>(), failMapper, progressMapper);
    }

    public static <D, DO, F extends Throwable, FO extends Throwable, P, PO> ProgressivePromise<DO, FO, PO> map(
            final ProgressivePromise<D, F, P> from, final Function<D, DO, FO> doneMapper,
            final Function<F, FO, FO> failMapper, final Function<P, PO, FO> progressMapper) {
        // Runs callbacks inline, so listeners of the derived promise fire on whichever thread
        // settles it: here, the thread that delivers the source's callbacks.
        final ProgressiveDeferredObject<DO, FO, PO> retPromise = new ProgressiveDeferredObject<DO, FO, PO>(
                new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                });

        // Cancelling the derived promise cancels the source, so a chain of maps can be cancelled
        // from its end.
        retPromise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                from.cancel();
            }
        });

        // Progress reports from the source are mapped one by one. Once the derived promise has
        // settled, its report returns false and further values are dropped.
        from.progress(new ProgressCallback<P>() {
            @Override
            public void onProgress(P progress) {
                try {
                    retPromise.report(progressMapper.apply(progress));
                } catch (Throwable t) {
                    // A throwable from the mapper rejects the derived promise if it matches the
                    // mapper's declared failure type; the rules are in
                    // PromiseOperators.processGenericException.
                    PromiseOperators.processGenericException(retPromise, progressMapper, t);
                }
            }
        }).done(new DoneCallback<D>() {
            @Override
            public void onDone(D done) {
                try {
                    retPromise.resolve(doneMapper.apply(done));
                } catch (Throwable t) {
                    PromiseOperators.processGenericException(retPromise, doneMapper, t);
                }
            }
        }).fail(new FailCallback<F>() {
            @Override
            public void onFail(F fail) {
                try {
                    // The rejection carries failMapper's result of type FO, so a mapper may turn
                    // one failure into another or wrap it.
                    retPromise.reject(failMapper.apply(fail));
                } catch (Throwable t) {
                    PromiseOperators.processGenericException(retPromise, failMapper, t);
                }
            }
        });

        return retPromise;
    }
}
