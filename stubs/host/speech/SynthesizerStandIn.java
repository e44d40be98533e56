package host.speech;

import android.os.Handler;
import android.os.HandlerThread;

import com.calrorex.speech.AbstractSynthesizer;
import com.calrorex.speech.SpeakingVoice;
import com.calrorex.speech.SynthesisOption;
import com.calrorex.speech.SynthesisProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the speech engine's synthesizer, which speaks a text aloud in one of its voices.
 * It makes no sound: each synthesis reports began, speaks for a while on its own thread, then
 * reports ended, unless it was stopped or a later one took its place. The synthesizer keeps the
 * option it last spoke, the text with the voice, speed and volume it was spoken in.
 */
public class SynthesizerStandIn extends AbstractSynthesizer {

    /**
     * How long a text takes to speak, in ms.
     */
    static final long SPEAKING_MILLIS = 100;

    private final List<SpeakingVoice> mVoices;
    private final Handler mHandler;
    private volatile SynthesisOption mLastSpoken;
    /**
     * The synthesis running now, null when none; guarded by this.
     */
    private Object mSpeaking;

    public SynthesizerStandIn(List<SpeakingVoice> voices) {
        mVoices = new ArrayList<>(voices);
        HandlerThread thread = new HandlerThread("SynthesizerStandIn");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    @Override
    protected synchronized void startSynthesizing(SynthesisOption option) {
        mLastSpoken = option;
        final Object synthesis = new Object();
        mSpeaking = synthesis;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SynthesizerStandIn.this) {
                    if (mSpeaking == synthesis) {
                        reportSynthesizingProgress(
                                new SynthesisProgress.Builder(SynthesisProgress.PROGRESS_BEGAN).build());
                    }
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (SynthesizerStandIn.this) {
                    if (mSpeaking == synthesis) {
                        mSpeaking = null;
                        reportSynthesizingProgress(
                                new SynthesisProgress.Builder(SynthesisProgress.PROGRESS_ENDED).build());
                        resolveSynthesizing();
                    }
                }
            }
        }, SPEAKING_MILLIS);
    }

    @Override
    protected synchronized void stopSynthesizing() {
        mSpeaking = null;
    }

    @Override
    public List<SpeakingVoice> getSpeakingVoiceList() {
        return new ArrayList<>(mVoices);
    }

    public SynthesisOption getLastSpoken() {
        return mLastSpoken;
    }
}
