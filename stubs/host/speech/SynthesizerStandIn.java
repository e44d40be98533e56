package host.speech;

import com.calrorex.speech.AbstractSynthesizer;
import com.calrorex.speech.SpeakingVoice;
import com.calrorex.speech.SynthesisOption;
import com.calrorex.speech.SynthesisProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the speech engine's synthesizer, which speaks a text aloud in one of its voices.
 * It makes no sound: each synthesis reports began and ended, and the synthesizer keeps the option
 * it last spoke, the text with the voice, speed and volume it was spoken in.
 */
public class SynthesizerStandIn extends AbstractSynthesizer {

    private final List<SpeakingVoice> mVoices;
    private volatile SynthesisOption mLastSpoken;

    public SynthesizerStandIn(List<SpeakingVoice> voices) {
        mVoices = new ArrayList<>(voices);
    }

    @Override
    protected void startSynthesizing(SynthesisOption option) {
        mLastSpoken = option;
        reportSynthesizingProgress(new SynthesisProgress.Builder(SynthesisProgress.PROGRESS_BEGAN).build());
        reportSynthesizingProgress(new SynthesisProgress.Builder(SynthesisProgress.PROGRESS_ENDED).build());
        resolveSynthesizing();
    }

    /**
     * A synthesis ends as it starts, so there is nothing left to stop.
     */
    @Override
    protected void stopSynthesizing() {
    }

    @Override
    public List<SpeakingVoice> getSpeakingVoiceList() {
        return new ArrayList<>(mVoices);
    }

    public SynthesisOption getLastSpoken() {
        return mLastSpoken;
    }
}
