/*
 * Contract for starting a speech recognition with progress reporting and for asking whether
 * recognition is currently running.
 */
package com.calrorex.speech;

import com.calrorex.async.ProgressivePromise;

public interface Recognizer {

    ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress>
    recognize(RecognitionOption option);

    boolean isRecognizing();
}
