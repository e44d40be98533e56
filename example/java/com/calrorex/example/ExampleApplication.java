package com.calrorex.example;

import android.app.Application;

import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleCreator;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.Recognizer;
import com.calrorex.speech.SpeakingVoice;
import com.calrorex.speech.SpeechConfiguration;
import com.calrorex.speech.SpeechSettings;
import com.calrorex.speech.Synthesizer;
import com.calrorex.speech.Understander;
import com.calrorex.speech.WakeUpDetector;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.speech.RecognizerStandIn;
import host.speech.SpeechSettingsStandIn;
import host.speech.SynthesizerStandIn;
import host.speech.UnderstanderStandIn;
import host.speech.WakeUpDetectorStandIn;

/**
 * The example app: it starts the SDK as every robot app does, and declares the modules of the
 * speech engine behind the speech services it hosts.
 */
public class ExampleApplication extends Application {

    /**
     * ServiceModules keeps the declared modules for the process, in which the test runner starts
     * an Application for each test: they are declared by the first.
     */
    private static boolean sModulesDeclared;

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK starts in every Application instance, but the modules below are declared only
        // once per process.
        ServiceModules.initialize(this);

        // The class lock and the static flag make a later Application in the same process skip the
        // declarations.
        synchronized (ExampleApplication.class) {
            if (!sModulesDeclared) {
                sModulesDeclared = true;
                declareSpeechModules();
            }
        }
    }

    private void declareSpeechModules() {
        List<SpeakingVoice> voices = Arrays.asList(
                new SpeakingVoice.Builder("anna").build(), new SpeakingVoice.Builder("ben").build());
        // One understander instance is both the Understander module and the recognizer's
        // understander, so both see the same /demo/hello corpus from resources.
        UnderstanderStandIn understander = new UnderstanderStandIn(Collections.singletonMap(
                "/demo/hello", Arrays.asList(getResources().getStringArray(R.array.demo_hello_corpus))));

        declare(Synthesizer.class, new SynthesizerStandIn(voices));
        declare(Recognizer.class, new RecognizerStandIn(understander));
        declare(Understander.class, understander);
        declare(WakeUpDetector.class, new WakeUpDetectorStandIn());
        // The default speaking voice is the first declared voice's id, so it always names a voice
        // the synthesizer was given.
        declare(SpeechSettings.class, new SpeechSettingsStandIn(new SpeechConfiguration.Builder()
                .setRecognitionMode(SpeechConfiguration.RECOGNITION_MODE_SINGLE)
                .setSpeakingVoiceId(voices.get(0).getId())
                .setSpeakingSpeed(SpeechConfiguration.SPEAKING_SPEED_NORMAL)
                .setSpeakingVolume(SpeechConfiguration.SPEAKING_VOLUME_MAX)
                .build()));
    }

    /**
     * Declares a module of which the process has one, handed to every service that asks for it.
     */
    private static <M> void declare(Class<M> moduleClass, final M module) {
        // The creator hands back the already-built instance inside createModule, on each request.
        ServiceModules.declare(moduleClass, new ModuleCreator<M>() {
            @Override
            public void createModule(Class<M> moduleClass, ModuleCreatedNotifier<M> notifier) {
                notifier.notifyModuleCreated(module);
            }
        });
    }
}
