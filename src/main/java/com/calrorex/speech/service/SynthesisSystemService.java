/*
 * Exposes a speech synthesizer module through call paths that speak text, report whether speech is
 * in progress, and list the available voices. Module creation goes through a notifier. The
 * creation callback stores the synthesizer, builds the speech settings proxy, subscribes to
 * configuration changes and loads the current configuration, all before marking the service
 * available. Each synthesize request is first normalized against that configuration and the
 * module's voice list, which fills in speed, volume and voice. It is then handed to the module,
 * with progress relayed back. On destroy the module is torn down if it can be, and the settings
 * listener is removed.
 */
package com.calrorex.speech.service;

import com.calrorex.annotation.OnCall;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItemDetail;
import com.calrorex.master.adapter.CallProcessAdapter;
import com.calrorex.master.adapter.ParcelableCallProcessAdapter;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleDestroyable;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.RobotSystemService;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.SpeakingVoice;
import com.calrorex.speech.SpeakingVoiceList;
import com.calrorex.speech.SpeechConfiguration;
import com.calrorex.speech.SpeechConfigurationListener;
import com.calrorex.speech.SpeechSettings;
import com.calrorex.speech.SpeechSettingsProxy;
import com.calrorex.speech.SynthesisException;
import com.calrorex.speech.SynthesisOption;
import com.calrorex.speech.SynthesisProgress;
import com.calrorex.speech.Synthesizer;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Collections;
import java.util.List;

public class SynthesisSystemService extends RobotSystemService {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("SynthesisSystemService");

    private volatile Synthesizer mSynthesizer;
    /**
     * Created only in the creation callback, so it stays null if the module is never created.
     */
    private volatile SpeechSettings mSpeechSettings;
    /**
     * Replaced by ConfigurationListener whenever the settings change; normalizeSynthesisOption
     * reads it on every request, so each call falls back on the latest configured values.
     */
    private volatile SpeechConfiguration mConfiguration;
    /**
     * A single listener instance, so the object registered with the settings is the same one
     * unregistered on destroy.
     */
    private final ConfigurationListener mListener = new ConfigurationListener();

    private ParcelableCallProcessAdapter mCallProcessor;

    @Override
    protected void onServiceCreate() {
        LOGGER.i("Creating " + getName() + " service.");

        mCallProcessor = new ParcelableCallProcessAdapter();

        try {
            ServiceModules.getModuleCreator(Synthesizer.class)
                    .createModule(Synthesizer.class, new ModuleCreatedNotifier<Synthesizer>() {

                        @Override
                        public void notifyModuleCreated(Synthesizer synthesizer) {
                            LOGGER.i("Service module Synthesizer created.");

                            mSynthesizer = synthesizer;

                            mSpeechSettings = new SpeechSettingsProxy(ServiceModules.appContext());
                            mSpeechSettings.registerListener(mListener);
                            // The configuration is loaded before notifyServiceAvailable, so
                            // normalization has values to fall back on once requests are accepted.
                            mConfiguration = mSpeechSettings.getConfiguration();
                            notifyServiceAvailable();
                        }
                    });
        } catch (ModuleNotFoundException e) {
            LOGGER.e("Service is unavailable due to module Synthesizer NOT found.");

            notifyServiceUnavailable(
                    "Unavailable service. Module(Synthesizer) of the service is NOT declared.");
        }
    }

    @Override
    protected List<CompetingItemDetail> getCompetingItems() {
        // Only /speech/synthesize is listed under the "speech.synthesis" item; the query and voice
        // list paths are not part of it.
        return Collections.singletonList(
                new CompetingItemDetail.Builder("speech.synthesis", "synthesizer")
                        .setDescription("the synthesizer competing item")
                        .addCallPath("/speech/synthesize")
                        .build());
    }

    @OnCall(path = "/speech/synthesize")
    public void synthesize(Request request, final Responder responder) {
        final SynthesisOption option = ParcelableParamParser.parseParam(request,
                SynthesisOption.class, responder);
        if (option == null) {
            return;
        }

        // Normalization runs before the callable is built, so the module receives the filled-in
        // option rather than the raw request.
        final SynthesisOption normalizedOption = normalizeSynthesisOption(option);
        // onVoidReturnCall fits because synthesis completes with no result value, while progress
        // and failures still reach the responder.
        mCallProcessor.onVoidReturnCall(
                responder,
                new CallProcessAdapter.ProgressiveCallable<Void, SynthesisException, SynthesisProgress>() {
                    @Override
                    public ProgressivePromise<Void, SynthesisException, SynthesisProgress> call()
                            throws CallException {
                        return mSynthesizer.synthesize(normalizedOption);
                    }
                },
                new CallProcessAdapter.FConverter<SynthesisException>() {
                    @Override
                    public CallException convertFail(SynthesisException e) {
                        return new CallException(e.getCode(), e.getMessage(), e.getExtCode());
                    }
                }
        );
    }

    /**
     * Builds a new option from the request's input text, then takes each setting from the request
     * if usable, otherwise from the current configuration, otherwise from a built-in default.
     */
    private SynthesisOption normalizeSynthesisOption(SynthesisOption option) {
        //copy input text
        SynthesisOption.Builder builder = new SynthesisOption.Builder(option.getInputText());

        //normalize speaking speed
        if (Float.compare(option.getSpeakingSpeed(), 0f) == 0) {
            builder.setSpeakingSpeed(mConfiguration.getSpeakingSpeed());
        } else {
            builder.setSpeakingSpeed(option.getSpeakingSpeed());
        }

        //normalize speaking volume
        if (option.getSpeakingVolume() >= SynthesisOption.SPEAKING_VOLUME_MIN
                && option.getSpeakingVolume() <= SynthesisOption.SPEAKING_VOLUME_MAX) {
            // A request volume inside the option's range is kept. Otherwise the configured volume
            // is used if it lies in the configuration's range. Failing both, the volume is
            // SPEAKING_VOLUME_MAX.
            builder.setSpeakingVolume(option.getSpeakingVolume());
        } else if (mConfiguration.getSpeakingVolume() >= SpeechConfiguration.SPEAKING_VOLUME_MIN
                && mConfiguration.getSpeakingVolume() <= SpeechConfiguration.SPEAKING_VOLUME_MAX) {
            builder.setSpeakingVolume(mConfiguration.getSpeakingVolume());
        } else {
            builder.setSpeakingVolume(SynthesisOption.SPEAKING_VOLUME_MAX);
        }

        //normalize speaking speed again, falling back to the configuration or 1.0
        if (Float.compare(option.getSpeakingSpeed(), 0f) > 0) {
            // Only a positive request speed is kept. For example, a request of 0 with a configured
            // speed of 1.5 yields 1.5; if the configuration is also 0 or negative,
            // SPEAKING_SPEED_NORMAL is used.
            builder.setSpeakingSpeed(option.getSpeakingSpeed());
        } else if (Float.compare(mConfiguration.getSpeakingSpeed(), 0F) > 0) {
            builder.setSpeakingSpeed(mConfiguration.getSpeakingSpeed());
        } else {
            builder.setSpeakingSpeed(SynthesisOption.SPEAKING_SPEED_NORMAL);
        }

        //normalize speaking voice
        List<SpeakingVoice> speakingVoiceList = mSynthesizer.getSpeakingVoiceList();
        // With a null or empty voice list no voice id is set at all, so the option keeps whatever
        // its builder defaults to.
        if (speakingVoiceList != null && !speakingVoiceList.isEmpty()) {
            boolean legal = false;
            for (SpeakingVoice speakingVoice : speakingVoiceList) {
                // The request's id is accepted only if it matches a listed voice; calling equals
                // on the listed id means a null request id simply fails to match.
                if (speakingVoice.getId().equals(option.getSpeakingVoiceId())) {
                    legal = true;
                    builder.setSpeakingVoiceId(option.getSpeakingVoiceId());
                    break;
                }
            }

            // For example, with voices [a, b], a request for x and a configured b, this second
            // pass picks b. With a configured c, neither pass matches and the first voice a is
            // used below.
            if (!legal) {
                for (SpeakingVoice speakingVoice : speakingVoiceList) {
                    if (speakingVoice.getId().equals(mConfiguration.getSpeakingVoiceId())) {
                        legal = true;
                        builder.setSpeakingVoiceId(speakingVoice.getId());
                        break;
                    }
                }
            }

            if (!legal) {
                builder.setSpeakingVoiceId(speakingVoiceList.get(0).getId());
            }
        }

        return builder.build();
    }

    @OnCall(path = "/speech/synthesizing")
    public void isSynthesizing(Request request, Responder responder) {
        // The module's boolean is wrapped as a BoolValue parcelable param.
        responder.respondSuccess(ParcelableParam.create(mSynthesizer.isSynthesizing() ?
                BoolValue.TRUE : BoolValue.FALSE));
    }

    @OnCall(path = "/speech/synthesis/speaking-voice/list")
    public void getSpeakingVoiceList(Request request, Responder responder) {
        // The module's list is wrapped in SpeakingVoiceList for transport without any filtering.
        responder.respondSuccess(ParcelableParam.create(
                new SpeakingVoiceList(mSynthesizer.getSpeakingVoiceList())));
    }

    @Override
    protected void onServiceDestroy() {
        // instanceof is false for null, so a never-created module is skipped here.
        if (mSynthesizer instanceof ModuleDestroyable) {
            ((ModuleDestroyable) mSynthesizer).destroyModule();

            LOGGER.i("Service module Synthesizer destroyed.");
        }
        // The settings listener is unregistered whether or not the module is destroyable; the
        // settings are null only when the module was never created.
        if (mSpeechSettings != null) {
            mSpeechSettings.unregisterListener(mListener);
        }
    }

    /**
     * Keeps mConfiguration current; because that field is volatile, a configuration delivered on
     * the settings' thread is visible to later request handlers.
     */
    private class ConfigurationListener implements SpeechConfigurationListener {

        @Override
        public void onConfigurationChanged(SpeechConfiguration speechConfiguration) {
            mConfiguration = speechConfiguration;
        }
    }
}
