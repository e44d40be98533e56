/*
 * Base class that wraps a subclass's start/stop synthesis engine in promise-returning synthesize
 * calls tracked by InterruptibleTaskHelper. Each call starts a task under fixed receiver and task
 * names; the task's onStart calls startSynthesizing, and the subclass reports back through
 * reportSynthesizingProgress, resolveSynthesizing and rejectSynthesizing, which reach the task by
 * those same names, as does isSynthesizing. When the helper interrupts the task, it gets the
 * exception from the creator passed here.
 */
package com.calrorex.speech;

import com.calrorex.async.InterruptibleProgressiveAsyncTask;
import com.calrorex.async.InterruptibleTaskHelper;
import com.calrorex.async.ProgressivePromise;

import java.util.Set;

public abstract class AbstractSynthesizer implements Synthesizer {

    private static final String TASK_NAME_SYNTHESIZE = "synthesize";
    private static final String TASK_RECEIVER_SYNTHESIZER = "synthesizer";

    private final InterruptibleTaskHelper mInterruptibleTaskHelper = new InterruptibleTaskHelper();

    @Override
    public ProgressivePromise<Void, SynthesisException, SynthesisProgress> synthesize(final SynthesisOption option) {
        // Each call owns its session object, which onCancel uses to check that this task is still
        // the one registered.
        final InterruptibleTaskHelper.Session session = new InterruptibleTaskHelper.Session();
        return mInterruptibleTaskHelper.start(TASK_RECEIVER_SYNTHESIZER, TASK_NAME_SYNTHESIZE, session,
                new InterruptibleProgressiveAsyncTask<Void, SynthesisException, SynthesisProgress>() {
                    @Override
                    protected void onCancel() {
                        // stopSynthesizing is called only when remove returns true for this
                        // session; otherwise the cancel leaves the engine alone.
                        if (mInterruptibleTaskHelper.remove(session)) {
                            stopSynthesizing();
                        }
                    }

                    @Override
                    protected void onStart() {
                        startSynthesizing(option);
                    }
                }, new InterruptibleTaskHelper.InterruptedExceptionCreator<SynthesisException>() {
                    @Override
                    public SynthesisException createInterruptedException(String interruptionOperation,
                                                                         Set<String> interrupters) {
                        // Both parameters are ignored; every interruption yields CODE_INTERRUPTED
                        // with the same message.
                        return new SynthesisException(SynthesisException.CODE_INTERRUPTED,
                                "Interrupted by the later synthesis operation.");
                    }
                });
    }

    protected abstract void startSynthesizing(SynthesisOption option);

    protected abstract void stopSynthesizing();

    protected void reportSynthesizingProgress(SynthesisProgress progress) {
        mInterruptibleTaskHelper.report(TASK_RECEIVER_SYNTHESIZER, TASK_NAME_SYNTHESIZE, progress);
    }

    protected void resolveSynthesizing() {
        // The promise's result type is Void, so null is the only value to resolve with.
        mInterruptibleTaskHelper.resolve(TASK_RECEIVER_SYNTHESIZER, TASK_NAME_SYNTHESIZE, null);
    }

    protected void rejectSynthesizing(SynthesisException e) {
        // A null exception throws IllegalArgumentException here instead of being passed to the
        // helper.
        if (null == e) {
            throw new IllegalArgumentException("Argument e is null.");
        }

        mInterruptibleTaskHelper.reject(TASK_RECEIVER_SYNTHESIZER, TASK_NAME_SYNTHESIZE, e);
    }

    @Override
    public boolean isSynthesizing() {
        return mInterruptibleTaskHelper.isRunning(TASK_RECEIVER_SYNTHESIZER, TASK_NAME_SYNTHESIZE);
    }
}
