/*
 * Base class that turns a subclass's start/stop recognition engine into promise-returning
 * recognize calls. recognize registers a task with InterruptibleTaskHelper under fixed receiver
 * and task names; the task's onStart calls startRecognizing, and the subclass later feeds results
 * back through reportRecognizingProgress, resolveRecognizing or rejectRecognizing, which address
 * the task by the same names. The helper is also asked whether that task is running, and is given
 * a creator for the exception used when it interrupts this task.
 */
package com.calrorex.speech;

import com.calrorex.async.InterruptibleProgressiveAsyncTask;
import com.calrorex.async.InterruptibleTaskHelper;
import com.calrorex.async.ProgressivePromise;

import java.util.Set;

public abstract class AbstractRecognizer implements Recognizer {

    private static final String TASK_NAME_RECOGNIZE = "recognition";
    private static final String TASK_RECEIVER_RECOGNIZER = "recognizer";

    private final InterruptibleTaskHelper mInterruptibleTaskHelper = new InterruptibleTaskHelper();

    @Override
    public ProgressivePromise<RecognitionResult,
            RecognitionException, RecognitionProgress> recognize(final RecognitionOption option) {
        // A fresh session per call lets onCancel check that the helper still holds this particular
        // task.
        final InterruptibleTaskHelper.Session session = new InterruptibleTaskHelper.Session();
        return mInterruptibleTaskHelper.start(TASK_RECEIVER_RECOGNIZER, TASK_NAME_RECOGNIZE, session,
                new InterruptibleProgressiveAsyncTask<RecognitionResult,
                        RecognitionException, RecognitionProgress>() {
                    @Override
                    protected void onStart() {
                        startRecognizing(option);
                    }

                    @Override
                    protected void onCancel() {
                        // stopRecognizing runs only when remove reports it removed this session,
                        // so cancelling a task no longer held does not stop the engine.
                        if (mInterruptibleTaskHelper.remove(session)) {
                            stopRecognizing();
                        }
                    }
                }, new InterruptibleTaskHelper.InterruptedExceptionCreator<RecognitionException>() {
                    @Override
                    public RecognitionException createInterruptedException(String interruptionOperation,
                                                                           Set<String> interrupters) {
                        // The operation name and interrupter set are ignored; the exception always
                        // has CODE_INTERRUPTED and a fixed message.
                        return new RecognitionException(RecognitionException.CODE_INTERRUPTED,
                                "Interrupted by the later recognition operation.");
                    }
                });
    }

    protected abstract void startRecognizing(RecognitionOption option);

    protected abstract void stopRecognizing();

    @Override
    public boolean isRecognizing() {
        return mInterruptibleTaskHelper.isRunning(TASK_RECEIVER_RECOGNIZER, TASK_NAME_RECOGNIZE);
    }

    protected void reportRecognizingProgress(RecognitionProgress progress) {
        mInterruptibleTaskHelper.report(TASK_RECEIVER_RECOGNIZER, TASK_NAME_RECOGNIZE, progress);
    }

    protected void resolveRecognizing(RecognitionResult result) {
        mInterruptibleTaskHelper.resolve(TASK_RECEIVER_RECOGNIZER, TASK_NAME_RECOGNIZE, result);
    }

    protected void rejectRecognizing(RecognitionException exception) {
        // Null is refused up front with IllegalArgumentException before the helper is touched.
        if (null == exception) {
            throw new IllegalArgumentException("RecognitionException must not be null.");
        }

        mInterruptibleTaskHelper.reject(TASK_RECEIVER_RECOGNIZER, TASK_NAME_RECOGNIZE, exception);
    }
}
