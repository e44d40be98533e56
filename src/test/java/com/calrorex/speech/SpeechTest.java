package com.calrorex.speech;

import static com.calrorex.example.ExampleRunner.await;
import static com.calrorex.example.ExampleRunner.awaitConnected;
import static com.calrorex.example.ExampleRunner.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.example.ExampleRunner;
import com.calrorex.master.Unsafe;
import com.calrorex.master.transport.connection.handler.FromMasterRequestHandler;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.parcelable.BaseProgress;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleCreator;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.provider.SpeechContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.ContentObserversStandIn;
import host.speech.RecognizerStandIn;
import host.speech.SynthesizerStandIn;
import host.speech.WakeUpDetectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * Configuration provider URI; update and query address its columns, such as speaking_volume
     * and speaking_voice_id, by name.
     */
    private static final Uri CONFIGURATION =
            Uri.parse("content://com.calrorex.speech.provider.configuration");

    /**
     * Connects before fetching the service, so any test can call this first; the provider test
     * calls it only for that wait.
     */
    private static SpeechManager speech() {
        awaitConnected();
        return Unsafe.get().getGlobalContext().getSystemService(SpeechManager.SERVICE);
    }

    /**
     * The module the example app declared, as a service gets it.
     */
    @SuppressWarnings("unchecked")
    private static <M, T extends M> T module(Class<M> moduleClass) throws Exception {
        // Returns the first module the declared creator notifies; the creator must notify before
        // createModule returns, or get(0) throws IndexOutOfBoundsException. The caller picks T,
        // e.g. SynthesizerStandIn, so a wrong class fails with ClassCastException at the
        // assignment.
        final List<M> module = new ArrayList<>();
        ServiceModules.getModuleCreator(moduleClass).createModule(moduleClass,
                new ModuleCreatedNotifier<M>() {
                    @Override
                    public void notifyModuleCreated(M created) {
                        module.add(created);
                    }
                });
        return (T) module.get(0);
    }

    private static <P extends BaseProgress> List<String> progressOf(
            ProgressivePromise<?, ?, P> promise) {
        // The callback fills this list with each progress name as it is reported, so read it after
        // the promise has been awaited.
        final List<String> progress = new ArrayList<>();
        promise.progress(new ProgressCallback<P>() {
            @Override
            public void onProgress(P p) {
                progress.add(p.getProgress());
            }
        });
        return progress;
    }

    /**
     * Job 24: the synthesizer speaks the text it was given, reporting began and ended; the voices
     * are the engine's.
     */
    @Test
    public void synthesizesText() throws Exception {
        SpeechManager speech = speech();
        ProgressivePromise<Void, SynthesisException, SynthesisProgress> promise =
                speech.synthesize("good morning");
        List<String> progress = progressOf(promise);

        await(promise).get();
        assertEquals(Arrays.asList("began", "ended"), progress);
        SynthesizerStandIn synthesizer = module(Synthesizer.class);
        assertEquals("good morning", synthesizer.getLastSpoken().getInputText());
        assertFalse(speech.isSynthesizing());
        assertEquals("[SpeakingVoice{id='anna'}, SpeakingVoice{id='ben'}]",
                speech.getSpeakingVoiceList().toString());
    }

    /**
     * Job 25: recognition returns the text the recognizer heard, and with understanding, its
     * understanding too.
     */
    @Test
    public void recognizesWhatItHears() throws Exception {
        SpeechManager speech = speech();
        RecognizerStandIn recognizer = module(Recognizer.class);

        recognizer.hear("Say hello");
        ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress> promise =
                speech.recognize(new RecognitionOption.Builder(RecognitionOption.MODE_SINGLE)
                        .setUnderstandingOption(UnderstandingOption.EMPTY).build());
        List<String> progress = progressOf(promise);
        RecognitionResult result = await(promise).get();
        assertEquals("Say hello", result.getText());
        assertTrue(result.withUnderstandingResult());
        assertEquals("/demo/hello", result.getUnderstandingResult().getIntent().getAction());
        assertEquals(Arrays.asList("recognition_text_result", "understanding_result"), progress);

        // Without options the result has text only; here the text is heard after recognition has
        // started and still ends it.
        promise = speech.recognize();
        recognizer.hear("good night");
        result = await(promise).get();
        assertEquals("good night", result.getText());
        assertFalse(result.withUnderstandingResult());
        assertFalse(speech.isRecognizing());
    }

    /**
     * Job 26: a text is understood as the intent one of whose phrases it is, else as none.
     */
    @Test
    public void understandsText() throws Exception {
        SpeechManager speech = speech();

        // "hello" is a phrase of the /demo/hello intent, so it is understood as that action, and
        // the input text is kept.
        UnderstandingResult result = await(speech.understand("hello")).get();
        assertEquals("hello", result.getInputText());
        assertEquals("/demo/hello", result.getIntent().getAction());

        // "good night" is a phrase of no intent, so the action comes back empty; the session id
        // set on the option comes back on the result.
        result = await(speech.understand(new UnderstandingOption.Builder("good night")
                .setSessionId("s1").build())).get();
        assertEquals("", result.getIntent().getAction());
        assertEquals("s1", result.getSessionId());
    }

    /**
     * Job 27: a wake-up of the detector reaches the app's wake-up listeners as an event, also
     * after a listener that was never registered is unregistered.
     */
    @Test
    public void wakeUpReachesListeners() throws Exception {
        SpeechManager speech = speech();
        final List<WakeUp> wakeUps = new ArrayList<>();
        WakeUpListener listener = new WakeUpListener() {
            @Override
            public void onWakingUp(WakeUp wakeUp) {
                wakeUps.add(wakeUp);
            }
        };
        speech.registerWakeUpListener(listener);
        // Unregistering a listener that was never registered must leave the registered one in
        // place.
        speech.unregisterWakeUpListener(new WakeUpListener() {
            @Override
            public void onWakingUp(WakeUp wakeUp) {
            }
        });

        WakeUpDetectorStandIn detector = module(WakeUpDetector.class);
        // 90 is the voice direction; the event carries it and a positive time.
        detector.wakeUp(90F);
        awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !wakeUps.isEmpty();
            }
        });
        speech.unregisterWakeUpListener(listener);
        assertEquals(90F, wakeUps.get(0).getVoiceDirection(), 0F);
        assertTrue(wakeUps.get(0).getWhen() > 0);
    }

    /**
     * Job 28: a configuration set through the settings reaches the engine's store and is read
     * back; an update of one column keeps the others.
     */
    @Test
    public void settingsKeepConfiguration() throws Exception {
        SpeechSettings settings = speech().speechSettings();
        SpeechConfiguration configuration = new SpeechConfiguration.Builder()
                .setRecognitionMode(SpeechConfiguration.RECOGNITION_MODE_CONTINUOUS)
                .setSpeakingVoiceId("ben").setSpeakingSpeed(1.5F).setSpeakingVolume(60).build();

        // Read back from the settings and from the engine's store; configurations are compared by
        // their toString text.
        settings.setConfiguration(configuration);
        assertEquals(configuration.toString(), settings.getConfiguration().toString());
        SpeechSettings store = module(SpeechSettings.class);
        assertEquals(configuration.toString(), store.getConfiguration().toString());

        // Updates only speaking_volume through the provider; the voice "ben" and speed 1.5 set
        // earlier survive this partial update.
        ContentValues volume = new ContentValues();
        volume.put("speaking_volume", 20);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(CONFIGURATION, volume, null, null);
        assertEquals(20, settings.getConfiguration().getSpeakingVolume());
        assertEquals("ben", settings.getConfiguration().getSpeakingVoiceId());
        assertEquals(1.5F, settings.getConfiguration().getSpeakingSpeed(), 0F);
    }

    /**
     * A query on the main thread that reaches the provider before its posted module creation has
     * run is answered, not left waiting for the main thread.
     */
    @Test
    public void providerAnswersMainThreadBeforeItsCreationRuns() throws Exception {
        speech();
        // In Robolectric the test runs on the main thread, so nothing posted to the main looper
        // while the provider was created has run when this query is made.
        SpeechContentProvider provider =
                Robolectric.setupContentProvider(SpeechContentProvider.class);
        Cursor cursor = provider.query(CONFIGURATION, null, null, null, null);
        assertTrue(cursor.moveToNext());
        SpeechSettings store = module(SpeechSettings.class);
        assertEquals(store.getConfiguration().getSpeakingVoiceId(),
                cursor.getString(cursor.getColumnIndex("speaking_voice_id")));
    }

    /**
     * A synthesis without a voice or volume takes them from the settings; one with them keeps
     * its own.
     */
    @Test
    public void synthesisTakesUnsetVoiceAndVolumeFromSettings() throws Exception {
        SpeechManager speech = speech();
        speech.speechSettings().setConfiguration(new SpeechConfiguration.Builder()
                .setSpeakingVoiceId("ben").setSpeakingVolume(40).build());
        // Runs what is queued on the main looper, so work posted by the settings change is done
        // before the synthesis reads the settings.
        shadowOf(Looper.getMainLooper()).idle();
        SynthesizerStandIn synthesizer = module(Synthesizer.class);

        // The plain synthesis takes voice ben and volume 40 from the settings; the speed, set
        // nowhere, arrives as 1.
        await(speech.synthesize("one")).get();
        assertEquals("ben", synthesizer.getLastSpoken().getSpeakingVoiceId());
        assertEquals(40, synthesizer.getLastSpoken().getSpeakingVolume());
        assertEquals(1F, synthesizer.getLastSpoken().getSpeakingSpeed(), 0F);

        // Voice and volume on the option win over the settings: anna and 70 instead of ben and 40.
        await(speech.synthesize(new SynthesisOption.Builder("two").setSpeakingVoiceId("anna")
                .setSpeakingVolume(70).build())).get();
        assertEquals("anna", synthesizer.getLastSpoken().getSpeakingVoiceId());
        assertEquals(70, synthesizer.getLastSpoken().getSpeakingVolume());
    }

    /**
     * A second recognition interrupts the first, which fails with -20.
     */
    @Test
    public void secondRecognitionInterruptsFirst() throws Exception {
        SpeechManager speech = speech();
        RecognizerStandIn recognizer = module(Recognizer.class);

        // Both start before anything is heard; starting the second makes the first fail with code
        // -20.
        ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress> first =
                speech.recognize();
        ProgressivePromise<RecognitionResult, RecognitionException, RecognitionProgress> second =
                speech.recognize();
        assertEquals(-20, await(first).getFail().getCode());

        recognizer.hear("second");
        assertEquals("second", await(second).get().getText());
    }

    /**
     * A settings change reaches a registered listener; the settings observe the provider only
     * while they have one.
     */
    @Test
    public void settingsChangeReachesListener() throws Exception {
        SpeechSettings settings = speech().speechSettings();
        final List<SpeechConfiguration> heard = new ArrayList<>();
        SpeechConfigurationListener listener = new SpeechConfigurationListener() {
            @Override
            public void onConfigurationChanged(SpeechConfiguration configuration) {
                heard.add(configuration);
            }
        };
        Field field = ContentObserversStandIn.class.getDeclaredField("sObservers");
        field.setAccessible(true);
        Map<?, ?> observers = (Map<?, ?>) field.get(null);
        int unobserved = observers.size();
        settings.registerListener(listener);
        // Registering the listener adds exactly one observer, and unregistering it removes that
        // one again.
        assertEquals(unobserved + 1, observers.size());

        // The change reaches the listener asynchronously, so it is polled; the configuration heard
        // carries the volume 30 just set.
        settings.setConfiguration(new SpeechConfiguration.Builder().setSpeakingVolume(30).build());
        awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !heard.isEmpty();
            }
        });
        assertEquals(30, heard.get(0).getSpeakingVolume());
        settings.unregisterListener(listener);
        assertEquals(unobserved, observers.size());
    }

    /**
     * A service whose module is not declared answers unavailable, -12: the understanding service,
     * created again while its module is out of the declared ones, and once more after it is back.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void serviceWithoutModuleAnswersUnavailable() throws Exception {
        SpeechManager speech = speech();
        // Removing the Understander entry from ServiceModules' private creator map leaves that
        // module undeclared.
        Field field = ServiceModules.class.getDeclaredField("sModuleCreators");
        field.setAccessible(true);
        Map<Class<?>, ModuleCreator<?>> creators = (Map<Class<?>, ModuleCreator<?>>) field.get(null);

        ModuleCreator<?> understander = creators.remove(Understander.class);
        try {
            // The service is destroyed and created again so it is built without its module;
            // understanding then fails with -12 and a message naming Understander.
            recreate(SpeechConstants.SERVICE_UNDERSTANDING);
            UnderstandingException unavailable = await(speech.understand("hello")).getFail();
            assertEquals(-12, unavailable.getCode());
            assertTrue(unavailable.getMessage().contains("Understander"));
        } finally {
            creators.put(Understander.class, understander);
            recreate(SpeechConstants.SERVICE_UNDERSTANDING);
        }
        assertEquals("/demo/hello", await(speech.understand("hello")).get().getIntent().getAction());
    }

    /**
     * Has the master destroy the app's service and create it again.
     */
    private static void recreate(String service) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamBundleConstants.KEY_SERVICE_NAME, service);
        ExampleRunner.requestFromMaster(FromMasterRequestHandler.PATH_DESTROY_SERVICE, bundle);
        ExampleRunner.requestFromMaster(FromMasterRequestHandler.PATH_CREATE_SERVICE, bundle);
    }
}
