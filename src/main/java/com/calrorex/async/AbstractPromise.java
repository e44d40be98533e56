/*
 * Every way of finishing goes through settle, and only the first call succeeds: resolve and reject
 * are protected, so subclasses decide the outcome, while cancel is public. A callback added while
 * pending waits in its list; one added later is turned at once into a runnable if it fits the
 * outcome. get, get with a timeout and getInterruptibly wait on the monitor until the state leaves
 * PENDING. outcome then turns the stored state into a value or an exception.
 */
package com.calrorex.async;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A promise that settles once. Every callback runs through the executor; one added after the
 * promise settled still runs if it matches the outcome. State and callback lists are guarded by
 * this, and settling notifies the blocking getters on the same monitor.
 */
public abstract class AbstractPromise<D, F extends Throwable> implements Promise<D, F> {

    /**
     * Never null, because the constructor rejects null; subclasses can reach it through
     * executor().
     */
    private final Executor mExecutor;

    /**
     * These four lists hold only callbacks added while pending. settle empties them all, so each
     * callback runs at most once and none is kept after settling.
     */
    private final List<DoneCallback<? super D>> mDoneCallbacks =
            new LinkedList<DoneCallback<? super D>>();
    private final List<FailCallback<? super F>> mFailCallbacks =
            new LinkedList<FailCallback<? super F>>();
    private final List<CancelledCallback> mCancelledCallbacks = new LinkedList<CancelledCallback>();
    private final List<AlwaysCallback<? super D, ? super F>> mAlwaysCallbacks =
            new LinkedList<AlwaysCallback<? super D, ? super F>>();

    /**
     * Leaves PENDING at most once, and only inside settle, so a settled state never changes again.
     */
    private int mState = PromiseStates.PENDING;
    /**
     * resolve leaves mRejected null, reject leaves mResolved null, and cancel leaves both null; a
     * resolved value may itself be null.
     */
    private D mResolved;
    private F mRejected;

    protected AbstractPromise(Executor executor) {
        if (executor == null) {
            throw new IllegalArgumentException("Argument executor is null.");
        }

        mExecutor = executor;
    }

    protected Executor executor() {
        return mExecutor;
    }

    /**
     * Returns false, and has no effect, when the promise already settled; for example, resolve
     * after cancel changes nothing.
     */
    protected boolean resolve(D resolve) {
        return settle(PromiseStates.RESOLVED, resolve, null);
    }

    protected boolean reject(F reject) {
        return settle(PromiseStates.REJECTED, null, reject);
    }

    @Override
    public void cancel() {
        // The result of settle is dropped, so cancelling a promise that already resolved or
        // rejected does nothing and gives no sign.
        settle(PromiseStates.CANCELED, null, null);
    }

    /**
     * The state changes under the lock, so a progress report made before it is queued first. The
     * callbacks are handed to the executor after the lock is released, so an inline executor
     * never runs user code while this promise is locked.
     */
    private boolean settle(int state, D resolved, F rejected) {
        List<Runnable> callbacks = new ArrayList<Runnable>();
        synchronized (this) {
            // First caller wins: a later resolve, reject or cancel returns false before touching
            // the values or the callback lists.
            if (mState != PromiseStates.PENDING) {
                return false;
            }

            mState = state;
            mResolved = resolved;
            mRejected = rejected;

            // Runnables are queued in a fixed order: matching done, fail or cancelled callbacks
            // first, then every always callback. A resolve therefore hands its done callbacks to
            // the executor before its always callbacks.
            for (DoneCallback<? super D> callback : mDoneCallbacks) {
                addIfMatched(callbacks, callback);
            }
            for (FailCallback<? super F> callback : mFailCallbacks) {
                addIfMatched(callbacks, callback);
            }
            for (CancelledCallback callback : mCancelledCallbacks) {
                addIfMatched(callbacks, callback);
            }
            for (AlwaysCallback<? super D, ? super F> callback : mAlwaysCallbacks) {
                callbacks.add(alwaysRunnable(callback));
            }
            // Callbacks that do not fit the outcome are dropped here too; after a resolve, for
            // example, the fail and cancelled callbacks never run.
            mDoneCallbacks.clear();
            mFailCallbacks.clear();
            mCancelledCallbacks.clear();
            mAlwaysCallbacks.clear();

            // Wakes the threads blocked in get, get with a timeout, or waitUntil so they can
            // re-check the state.
            notifyAll();
        }

        execute(callbacks);
        return true;
    }

    private void addIfMatched(List<Runnable> callbacks, final DoneCallback<? super D> callback) {
        if (mState == PromiseStates.RESOLVED) {
            final D resolved = mResolved;
            callbacks.add(new Runnable() {
                @Override
                public void run() {
                    callback.onDone(resolved);
                }
            });
        }
    }

    private void addIfMatched(List<Runnable> callbacks, final FailCallback<? super F> callback) {
        if (mState == PromiseStates.REJECTED) {
            final F rejected = mRejected;
            callbacks.add(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(rejected);
                }
            });
        }
    }

    private void addIfMatched(List<Runnable> callbacks, final CancelledCallback callback) {
        if (mState == PromiseStates.CANCELED) {
            callbacks.add(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        }
    }

    private Runnable alwaysRunnable(final AlwaysCallback<? super D, ? super F> callback) {
        // Reads the state and values when the runnable is built, which always happens under the
        // lock, so the callback sees the settled outcome.
        final int state = mState;
        final D resolved = mResolved;
        final F rejected = mRejected;
        return new Runnable() {
            @Override
            public void run() {
                callback.onAlways(state, resolved, rejected);
            }
        };
    }

    private void execute(List<Runnable> callbacks) {
        for (Runnable callback : callbacks) {
            mExecutor.execute(callback);
        }
    }

    @Override
    public Promise<D, F> done(DoneCallback<? super D> callback) {
        // A list of at most one, filled under the lock and run after it is released, like the
        // batch in settle.
        List<Runnable> late = new ArrayList<Runnable>(1);
        synchronized (this) {
            if (isPending()) {
                mDoneCallbacks.add(callback);
            } else {
                // If the promise settled another way, nothing is added and the callback is
                // discarded; a done callback added after a reject never runs.
                addIfMatched(late, callback);
            }
        }
        execute(late);
        return this;
    }

    @Override
    public Promise<D, F> fail(FailCallback<? super F> callback) {
        List<Runnable> late = new ArrayList<Runnable>(1);
        synchronized (this) {
            if (isPending()) {
                mFailCallbacks.add(callback);
            } else {
                addIfMatched(late, callback);
            }
        }
        execute(late);
        return this;
    }

    @Override
    public Promise<D, F> cancelled(CancelledCallback callback) {
        List<Runnable> late = new ArrayList<Runnable>(1);
        synchronized (this) {
            if (isPending()) {
                mCancelledCallbacks.add(callback);
            } else {
                addIfMatched(late, callback);
            }
        }
        execute(late);
        return this;
    }

    @Override
    public Promise<D, F> always(AlwaysCallback<? super D, ? super F> callback) {
        List<Runnable> late = new ArrayList<Runnable>(1);
        synchronized (this) {
            if (isPending()) {
                mAlwaysCallbacks.add(callback);
            } else {
                late.add(alwaysRunnable(callback));
            }
        }
        execute(late);
        return this;
    }

    @Override
    public synchronized int state() {
        return mState;
    }

    @Override
    public synchronized boolean isPending() {
        return mState == PromiseStates.PENDING;
    }

    @Override
    public synchronized boolean isResolved() {
        return mState == PromiseStates.RESOLVED;
    }

    @Override
    public synchronized boolean isRejected() {
        return mState == PromiseStates.REJECTED;
    }

    @Override
    public synchronized F getFail() {
        return mRejected;
    }

    /**
     * Waits without a limit; an interrupt is remembered and set again once settled.
     */
    @Override
    public D get() throws F, CancelledException {
        boolean interrupted = false;
        synchronized (this) {
            // The loop re-checks after each wakeup, so a spurious wakeup or an interrupt only
            // leads to another wait.
            while (mState == PromiseStates.PENDING) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return outcome();
    }

    @Override
    public D get(long timeout, TimeUnit timeUnit) throws F, TimeoutException, CancelledException {
        boolean interrupted = false;
        // The deadline is fixed once, so waking and waiting again never extends the total limit.
        // With a 2 s timeout and a wakeup after 1.5 s, the next wait gets about 0.5 s.
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        synchronized (this) {
            while (mState == PromiseStates.PENDING) {
                try {
                    // An interrupt is recorded and the wait goes on; a TimeoutException from
                    // waitUntil leaves the loop and the method.
                    waitUntil(deadline);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return outcome();
    }

    @Override
    public D getInterruptibly(long timeout, TimeUnit timeUnit) throws F, TimeoutException,
            InterruptedException, CancelledException {
        // Unlike the other getters, both InterruptedException and TimeoutException pass straight
        // to the caller.
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        synchronized (this) {
            while (mState == PromiseStates.PENDING) {
                waitUntil(deadline);
            }
        }
        return outcome();
    }

    private void waitUntil(long deadline) throws TimeoutException, InterruptedException {
        long remaining = deadline - System.nanoTime();
        // A zero or negative timeout on a pending promise throws at once without waiting.
        if (remaining <= 0) {
            throw new TimeoutException("Promise is still pending.");
        }

        // timedWait releases this monitor while it waits, so it must be called while holding it,
        // as every caller does.
        TimeUnit.NANOSECONDS.timedWait(this, remaining);
    }

    /**
     * Called only after the state has left PENDING. A reject rethrows the stored failure itself, a
     * cancel throws a new CancelledException, and a resolve returns the value, which may be null.
     */
    private synchronized D outcome() throws F, CancelledException {
        if (mState == PromiseStates.REJECTED) {
            throw mRejected;
        }

        if (mState == PromiseStates.CANCELED) {
            throw new CancelledException("Promise was cancelled.");
        }
        return mResolved;
    }
}
