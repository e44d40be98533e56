package host.speech;

import com.calrorex.async.DoneCallback;
import com.calrorex.async.FailCallback;
import com.calrorex.speech.AbstractRecognizer;
import com.calrorex.speech.RecognitionException;
import com.calrorex.speech.RecognitionOption;
import com.calrorex.speech.RecognitionProgress;
import com.calrorex.speech.RecognitionResult;
import com.calrorex.speech.Understander;
import com.calrorex.speech.UnderstandingException;
import com.calrorex.speech.UnderstandingOption;
import com.calrorex.speech.UnderstandingResult;

/**
 * Stands in for the speech engine's recognizer, which turns what the microphone hears into text.
 * It is handed text instead of sound, with hear: the running recognition takes it, else the next
 * one does. A recognition with understanding has the text understood by the engine's understander.
 */
public class RecognizerStandIn extends AbstractRecognizer {

    private final Understander mUnderstander;
    /**
     * The running recognition and the text heard while none ran; guarded by this.
     */
    private RecognitionOption mListening;
    private String mHeard;

    public RecognizerStandIn(Understander understander) {
        mUnderstander = understander;
    }

    public synchronized void hear(String text) {
        if (mListening == null) {
            mHeard = text;
            return;
        }

        recognized(mListening, text);
        mListening = null;
    }

    @Override
    protected synchronized void startRecognizing(RecognitionOption option) {
        if (mHeard == null) {
            mListening = option;
            return;
        }

        recognized(option, mHeard);
        mHeard = null;
    }

    @Override
    protected synchronized void stopRecognizing() {
        mListening = null;
    }

    private void recognized(RecognitionOption option, final String text) {
        reportRecognizingProgress(new RecognitionProgress.Builder(
                RecognitionProgress.PROGRESS_RECOGNITION_TEXT_RESULT).setTextResult(text).build());
        if (!option.withUnderstanding()) {
            resolveRecognizing(new RecognitionResult.Builder(text).build());
            return;
        }

        mUnderstander.understand(new UnderstandingOption.Builder(text)
                .setSessionId(option.getUnderstandingOption().getSessionId()).build())
                .done(new DoneCallback<UnderstandingResult>() {
                    @Override
                    public void onDone(UnderstandingResult result) {
                        reportRecognizingProgress(new RecognitionProgress.Builder(
                                RecognitionProgress.PROGRESS_UNDERSTANDING_RESULT)
                                .setTextResult(text).setUnderstandingResult(result).build());
                        resolveRecognizing(new RecognitionResult.Builder(text)
                                .setUnderstandingResult(result).build());
                    }
                })
                .fail(new FailCallback<UnderstandingException>() {
                    @Override
                    public void onFail(UnderstandingException e) {
                        rejectRecognizing(new RecognitionException(e.getCode(), e.getExtCode(),
                                e.getMessage()));
                    }
                });
    }
}
