/*
 * Contract for starting text-to-speech with progress updates, checking whether synthesis is
 * running, and listing the available voices.
 */
package com.calrorex.speech;

import com.calrorex.async.ProgressivePromise;

import java.util.List;

public interface Synthesizer {

    ProgressivePromise<Void, SynthesisException, SynthesisProgress> synthesize(SynthesisOption option);

    boolean isSynthesizing();

    List<SpeakingVoice> getSpeakingVoiceList();
}
