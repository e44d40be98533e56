/*
 * Adds a one-shot interrupt to a progressive task. The first interrupt that arrives while the
 * promise is still pending rejects it with the caller's failure, then queues onCancel on the
 * task's executor. The no-argument form builds that executor from a main-looper Handler, so
 * onCancel then runs on the main thread.
 */
package com.calrorex.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class InterruptibleProgressiveAsyncTask<D, F extends Throwable, P>
        extends ProgressiveAsyncTask<D, F, P> {

    private final Executor mExecutor;
    /**
     * Guarded by this and set at most once, so every later interrupt returns early.
     */
    private boolean interrupted;

    public InterruptibleProgressiveAsyncTask(Executor executor) {
        super(executor);
        mExecutor = executor;
    }

    public InterruptibleProgressiveAsyncTask(final Handler handler) {
        this(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    public InterruptibleProgressiveAsyncTask() {
        this(new Handler(Looper.getMainLooper()));
    }

    public void interrupt(F fail) {
        synchronized (this) {
            if (interrupted) {
                return;
            }

            if (!promise().isPending()) {
                return;
            }

            interrupted = true;
            reject(fail);

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }
    }

    public boolean isInterrupted() {
        synchronized (this) {
            return interrupted;
        }
    }
}
