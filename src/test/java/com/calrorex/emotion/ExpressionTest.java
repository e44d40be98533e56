/*
 * Drives the audio, emotion and light managers from the global context. Each test awaits every
 * promise and checks its result or its fail code. Progressive calls feed a Progresses callback
 * that collects each reported progress string. The tests read the last of those strings to confirm
 * that a call reached its ended state.
 */
package com.calrorex.emotion;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.audio.AudioManager;
import com.calrorex.audio.PlayException;
import com.calrorex.audio.PlayOption;
import com.calrorex.audio.PlayProgress;
import com.calrorex.context.GlobalContext;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.light.DisplayProgress;
import com.calrorex.light.LightColors;
import com.calrorex.light.LightException;
import com.calrorex.light.LightIds;
import com.calrorex.light.LightManager;
import com.calrorex.master.Unsafe;
import com.calrorex.parcelable.BaseProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 14 to 16: audio, emotion and light through their managers and the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    /**
     * The progress values a sticky call reported.
     */
    static class Progresses implements ProgressCallback<BaseProgress> {

        /**
         * A synchronized list, so adds from the progress callback and reads from the test go
         * through one lock.
         */
        final List<String> values = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onProgress(BaseProgress progress) {
            values.add(progress.getProgress());
        }

        /**
         * Throws IndexOutOfBoundsException when nothing was reported, which fails the test.
         */
        String last() {
            return values.get(values.size() - 1);
        }
    }

    /**
     * Waits for the master connection first, so managers taken from this context can reach their
     * services.
     */
    private static GlobalContext context() {
        ExampleRunner.awaitConnected();
        return Unsafe.get().getGlobalContext();
    }

    /**
     * Job 14: each stream plays to its end; audio the service can't find fails with -40.
     */
    @Test
    public void audioPlaysOnEachStream() throws Exception {
        AudioManager audio = context().getSystemService(AudioManager.SERVICE);
        Uri song = Uri.parse("file:///sdcard/song.mp3");

        Progresses progresses = new Progresses();
        // The callback is attached right after the call starts; only the last value, the ended
        // one, is checked.
        ProgressivePromise<Void, PlayException, PlayProgress> music = audio.playMusic(song);
        music.progress(progresses);
        await(music).get();
        assertEquals(BaseProgress.PROGRESS_ENDED, progresses.last());
        assertTrue(await(audio.playSpeech(song)).isResolved());
        assertTrue(await(audio.playNotification(song)).isResolved());

        // The bare "song" Uri, which lacks the file scheme used above, is one the audio service
        // can't find, so the play fails with the resource-not-found code.
        PlayException e = await(audio.play(
                new PlayOption.Builder(Uri.parse("song"), PlayOption.STREAM_MUSIC).build())).getFail();
        assertEquals(ResourceCodes.CODE_RESOURCE_NOT_FOUND, e.getCode());
    }

    /**
     * Job 15: an expression runs to its end; one dismissed while it runs fails with -1000, and
     * nothing is expressed after.
     */
    @Test
    public void emotionExpressesAndIsDismissed() throws Exception {
        final EmotionManager emotion = context().getSystemService(EmotionManager.SERVICE);

        Progresses progresses = new Progresses();
        ProgressivePromise<Void, EmotionException, ExpressingProgress> love =
                emotion.express(EmotionUris.LOVE);
        love.progress(progresses);
        await(love).get();
        assertEquals(BaseProgress.PROGRESS_ENDED, progresses.last());

        // Ten happy expressions played one after another keep the emotion busy long enough to
        // catch it expressing and dismiss it midway.
        ProgressivePromise<Void, EmotionException, ExpressingProgress> happy = emotion.expressSerially(
                Collections.nCopies(10, new ExpressingOption.Builder(EmotionUris.HAPPY).build()));
        // Polls until the expression has started, so the dismissal below interrupts a running
        // expression.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return emotion.isExpressing();
            }
        });
        assertEquals(EmotionUris.HAPPY, emotion.getExpressing());
        // The dismissal's own promise resolves, while the serial expression it stopped fails with
        // the aborted-by-user code.
        await(emotion.dismiss()).get();
        assertEquals(EmotionException.CODE_ABORTED_BY_USER, await(happy).getFail().getCode());
        assertFalse(emotion.isExpressing());
        // When idle, the expressing Uri is Uri.EMPTY rather than null.
        assertEquals(Uri.EMPTY, emotion.getExpressing());
    }

    /**
     * Job 16: the light keeps the colour it was given and whether it is on, and displays an
     * effect.
     */
    @Test
    public void lightTurnsOnChangesColourAndTurnsOff() throws Exception {
        LightManager light = context().getSystemService(LightManager.SERVICE);
        // The main light's device record carries the id it was looked up by.
        assertEquals(LightIds.MAIN_ID, light.getDevice(LightIds.MAIN_ID).getId());

        await(light.turnOn(LightIds.MAIN_ID, LightColors.RED)).get();
        assertTrue(light.isTurnedOn(LightIds.MAIN_ID));
        assertEquals(LightColors.RED, light.getColor(LightIds.MAIN_ID));
        // The colour is changed on a light that is already on, and the new colour replaces RED.
        await(light.changeColor(LightIds.MAIN_ID, LightColors.BLUE)).get();
        assertEquals(LightColors.BLUE, light.getColor(LightIds.MAIN_ID));

        Progresses progresses = new Progresses();
        ProgressivePromise<Void, LightException, DisplayProgress> effect =
                light.displayEffect(LightIds.MAIN_ID, Uri.parse("effect://disco"));
        effect.progress(progresses);
        await(effect).get();
        assertEquals(BaseProgress.PROGRESS_ENDED, progresses.last());

        // Turning off is checked last, after the effect has ended.
        await(light.turnOff(LightIds.MAIN_ID)).get();
        assertFalse(light.isTurnedOn(LightIds.MAIN_ID));
    }
}
