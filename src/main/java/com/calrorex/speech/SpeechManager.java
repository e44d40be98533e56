/*
 * Single entry point for the speech service. It implements the synthesis, recognition and
 * understanding interfaces by forwarding each call to a proxy created in the constructor, and it
 * exposes wake-up listener registration and a settings object. The text-only overloads wrap the
 * input in an option built with defaults and then call the option overloads, so validation and
 * defaulting live in the option builders. All five collaborators are created eagerly and held in
 * final fields, so one instance keeps the same proxies for its whole life.
 */
package com.calrorex.speech;

import android.content.Context;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.context.RobotContext;

import java.util.List;

public class SpeechManager implements Synthesizer, Recognizer, Understander {

    public static final String SERVICE = "speech";

    private final WakeUpDetector mWakeUpDetector;
    private final Synthesizer mSynthesizer;
    private final Recognizer mRecognizer;
    private final Understander mUnderstander;
    private final SpeechSettings mSpeechSettings;

    /**
     * androidContext is typed Object and cast to Context, so passing anything else fails with
     * ClassCastException during construction. The RobotContext is shared by the four remote
     * proxies, and only the settings proxy uses the Android context.
     */
    private SpeechManager(RobotContext robotContext, Object androidContext) {
        mWakeUpDetector = new WakeUpDetectorProxy(robotContext);
        mSynthesizer = new SynthesizerProxy(robotContext);
        mRecognizer = new RecognizerProxy(robotContext);
        mUnderstander = new UnderstanderProxy(robotContext);
        mSpeechSettings = new SpeechSettingsProxy((Context) androidContext);
    }

    /**
     * to {@link #recognize(RecognitionOption)} with recognition mode 1.
     *
     * @return see {@link #recognize(RecognitionOption)}
     */
    public ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress>
    recognize() {
        // Builds an option with only the mode set, so every other recognition setting is whatever
        // RecognitionOption.Builder applies by default.
        return recognize(new RecognitionOption.Builder(RecognitionOption.MODE_SINGLE).build());
    }

    @Override
    public ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress>
    recognize(RecognitionOption option) {
        return mRecognizer.recognize(option);
    }

    @Override
    public boolean isRecognizing() {
        return mRecognizer.isRecognizing();
    }

    /**
     * to {@link #synthesize(SynthesisOption)}.
     *
     * @param inputText input text
     * @return see {@link #synthesize(SynthesisOption)}
     */
    public ProgressivePromise<Void, SynthesisException, SynthesisProgress> synthesize(
            String inputText) {
        // SynthesisOption.Builder(String) throws IllegalArgumentException for null or empty text,
        // so blank input never reaches the proxy. Speed, volume and voice are never set here,
        // which build() turns into 0, 0 and an empty voice id.
        return mSynthesizer.synthesize(new SynthesisOption.Builder(inputText).build());
    }

    @Override
    public ProgressivePromise<Void, SynthesisException, SynthesisProgress>
    synthesize(SynthesisOption option) {
        return mSynthesizer.synthesize(option);
    }

    @Override
    public boolean isSynthesizing() {
        return mSynthesizer.isSynthesizing();
    }

    @Override
    public List<SpeakingVoice> getSpeakingVoiceList() {
        return mSynthesizer.getSpeakingVoiceList();
    }

    /**
     * to {@link #understand(UnderstandingOption)}.
     *
     * @param inputText input text
     * @return see {@link #understand(UnderstandingOption)}
     */
    public Promise<UnderstandingResult, UnderstandingException> understand(String inputText) {
        // Same pattern as synthesize: UnderstandingOption.Builder(String) rejects null or empty
        // text. build() fills the other fields with empty values and a timeout of -1.
        return mUnderstander.understand(new UnderstandingOption.Builder(inputText).build());
    }

    @Override
    public Promise<UnderstandingResult, UnderstandingException>
    understand(UnderstandingOption option) {
        return mUnderstander.understand(option);
    }

    public void registerWakeUpListener(WakeUpListener listener) {
        // Listener bookkeeping lives entirely in the wake-up detector proxy; this class keeps no
        // listener state of its own.
        mWakeUpDetector.registerListener(listener);
    }

    public void unregisterWakeUpListener(WakeUpListener listener) {
        mWakeUpDetector.unregisterListener(listener);
    }

    public SpeechSettings speechSettings() {
        // Returns the same settings proxy on every call, so listeners registered through it stay
        // attached to that one instance.
        return mSpeechSettings;
    }
}
