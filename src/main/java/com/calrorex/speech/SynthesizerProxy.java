/*
 * Implements synthesis by calling the remote "speech.synthesis" service through two call adapters.
 * Synthesis requests go through an adapter tied to a CompetitionSession over two competing items.
 * The state and voice-list queries use a plain adapter with synchronous calls. Remote failures of
 * synthesize are converted into SynthesisException, while the two query methods log the
 * CallException and return a fallback value instead of propagating it.
 */
package com.calrorex.speech;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynthesizerProxy implements Synthesizer {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("SynthesizerProxy");

    private final ParcelableCallAdapter mService;
    /**
     * Session-bound adapter used only by synthesize. It is built once, so every synthesize call
     * through this proxy shares the same CompetitionSession.
     */
    private final ParcelableCallAdapter mServiceForSession;

    public SynthesizerProxy(RobotContext robotContext) {
        mService = new ParcelableCallAdapter(
                robotContext,
                "speech.synthesis"
        );

        // A capacity of 2 matches the two items added below.
        List<CompetingItem> items = new ArrayList<>(2);
        items.add(
                new CompetingItem(
                        "speech.synthesis",
                        "synthesizer"
                )
        );
        items.add(
                new CompetingItem(
                        "audio",
                        "stream.speech",
                        true
                )
        );
        CompetitionSession competitionSession = new CompetitionSession(items);

        mServiceForSession = new ParcelableCallAdapter(
                robotContext,
                "speech.synthesis",
                competitionSession
        );
    }

    @Override
    public ProgressivePromise<Void, SynthesisException, SynthesisProgress>
    synthesize(SynthesisOption option) {
        // Null is rejected before any remote call is made; otherwise the option is sent as the
        // request body.
        if (option == null) {
            throw new IllegalArgumentException("Argument option is null.");
        }

        return mServiceForSession.callStickily(
                "/speech/synthesize",
                option,
                SynthesisProgress.class,
                new CallAdapter.FConverter<SynthesisException>() {
                    @Override
                    public SynthesisException convertFail(CallException e) {
                        // Maps the transport error to a code through CallExceptionTranslator and
                        // carries over the sub-code and message as extCode and message.
                        return new SynthesisException(
                                CallExceptionTranslator.translate(e),
                                e.getSubCode(),
                                e.getMessage()
                        );
                    }
                }
        );
    }

    @Override
    public boolean isSynthesizing() {
        try {
            return mService.syncCall(
                    "/speech/synthesizing", BoolValue.class
            ).get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying if in the synthesizing");
            // Any framework error is reported as not synthesizing.
            return false;
        }
    }

    @Override
    public List<SpeakingVoice> getSpeakingVoiceList() {
        try {
            SpeakingVoiceList speakingVoiceList = mService.syncCall(
                    "/speech/synthesis/speaking-voice/list",
                    SpeakingVoiceList.class
            );
            // The list is wrapped read-only so callers cannot modify it; on failure an immutable
            // empty list is returned instead.
            return Collections.unmodifiableList(speakingVoiceList.getVoiceList());
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting the speaking voice list.");
            return Collections.emptyList();
        }
    }
}
