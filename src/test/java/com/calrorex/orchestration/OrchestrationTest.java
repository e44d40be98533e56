package com.calrorex.orchestration;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.PromiseStates;
import com.calrorex.audio.AudioConstants;
import com.calrorex.emotion.EmotionConstants;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.ParseCodes;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.master.Unsafe;
import com.calrorex.motion.MotionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.Host;
import host.MasterStandIn;

/**
 * Job 23: a dance of the robot's resource package played through its five tracks' services.
 */
@RunWith(RobolectricTestRunner.class)
public class OrchestrationTest {

    /**
     * The service calls the master routes from now on: the paths started, the calls still running.
     */
    static class Calls implements MasterStandIn.CallObserver {

        final List<String> started = Collections.synchronizedList(new ArrayList<String>());
        final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

        Calls() {
            final MasterStandIn master = Host.master();
            master.post(new Runnable() {
                @Override
                public void run() {
                    master.addCallObserver(Calls.this);
                }
            });
        }

        @Override
        public void onCallStarted(MasterStandIn.Call call) {
            started.add(call.request.getPath());
            running.add(call.request.getId());
        }

        @Override
        public void onCallEnded(MasterStandIn.Call call) {
            running.remove(call.request.getId());
        }
    }

    private static OrchestrationManager orchestration() {
        ExampleRunner.awaitConnected();
        return Unsafe.get().getGlobalContext().getSystemService(OrchestrationManager.SERVICE);
    }

    @Test
    public void danceIsParsedAndPlayedOnEveryTrack() throws Exception {
        OrchestrationManager orchestration = orchestration();
        Calls calls = new Calls();

        final List<String> progresses = Collections.synchronizedList(new ArrayList<String>());
        ProgressivePromise<Void, PlayException, PlayProgress> play =
                orchestration.play(OrchestrationUris.SEAWEED);
        play.progress(new ProgressCallback<PlayProgress>() {
            @Override
            public void onProgress(PlayProgress progress) {
                progresses.add(progress.getProgress());
            }
        });
        await(play).get();

        assertEquals(Arrays.asList("began", "playing", "ended"), progresses);
        assertTrue(calls.started.containsAll(Arrays.asList(MotionConstants.CALL_PATH_PERFORM_ACTION,
                EmotionConstants.CALL_PATH_EXPRESS_EMOTION, AudioConstants.CALL_PATH_PLAY_MUSIC,
                LocomotionConstants.CALL_PATH_LOCOMOTE, "/light/effect/display")));
    }

    /**
     * A malformed dance fails with -60, a missing one with -40, one naming a light that the robot
     * lacks with -30 on its light track; stopping a play ends the segments running on every track
     * before the main track gets to its last action.
     */
    @Test
    public void badDancesFailAndStoppingCancelsTheSegments() throws Exception {
        OrchestrationManager orchestration = orchestration();
        assertEquals(ParseCodes.CODE_ILLEGAL_FORMAT, await(orchestration.play(
                Uri.parse("orchestration://id/Juggling"))).getFail().getCode());
        assertEquals(ResourceCodes.CODE_RESOURCE_NOT_FOUND,
                await(orchestration.play(OrchestrationUris.NAXI)).getFail().getCode());
        PlayException unknownLight = await(orchestration.play(Uri.parse("orchestration://id/Blink"))).getFail();
        assertEquals(PartCodes.CODE_PART_NOT_FOUND, unknownLight.getCode());
        assertEquals("light", unknownLight.getErrorTrack());

        final Calls calls = new Calls();
        ProgressivePromise<Void, PlayException, PlayProgress> play =
                orchestration.play(OrchestrationUris.SEAWEED);
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return calls.started.contains(LocomotionConstants.CALL_PATH_LOCOMOTE);
            }
        });
        play.cancel();
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return calls.running.isEmpty();
            }
        });

        assertEquals(PromiseStates.CANCELED, play.state());
        // The ready stage's reset and the first waves ran, the bow never did.
        assertTrue(Collections.frequency(calls.started, MotionConstants.CALL_PATH_PERFORM_ACTION) < 4);
    }
}
