/*
 * Plays orchestrations through OrchestrationManager and checks both the progress it reports and
 * the service paths it calls. A Calls observer registers with the test master on the master's own
 * thread. It records each started path and the ids of calls in flight, and it can fail the next
 * call on one chosen path. The last test skips the manager and drives DefaultOrchestrationPlayer
 * with a fake player factory.
 */
package com.calrorex.orchestration;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.calrorex.async.DeferredObject;
import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseStates;
import com.calrorex.audio.AudioConstants;
import com.calrorex.emotion.EmotionConstants;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ParseCodes;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.locomotion.orchestration.LocomotionSegmentPlayer;
import com.calrorex.master.Unsafe;
import com.calrorex.motion.MotionConstants;
import com.calrorex.transport.message.CallException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

        /**
         * Paths in start order with duplicates kept, so Collections.frequency counts the calls
         * made on each path.
         */
        final List<String> started = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Ids of calls that have started but not ended; empty means every call has finished.
         */
        final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
        /**
         * A path whose next call the master fails, as when another session takes its item.
         */
        volatile String interrupt;

        /**
         * Registration is posted to the master, so it takes effect when the master runs that task,
         * not when the constructor returns.
         */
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
        public void onCallStarted(final MasterStandIn.Call call) {
            started.add(call.request.getPath());
            running.add(call.request.getId());
            // The interrupt fires only once: it is cleared on its first match, so later calls on
            // that path run normally, and the failure itself is posted to run after this callback.
            if (call.request.getPath().equals(interrupt)) {
                interrupt = null;
                Host.master().post(new Runnable() {
                    @Override
                    public void run() {
                        Host.master().interrupt(call, new CallException(
                                CompetitionCodes.CODE_INTERRUPTED, "Taken by another session."));
                    }
                });
            }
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

        // Exactly three progresses, in this order.
        assertEquals(Arrays.asList("began", "playing", "ended"), progresses);
        // containsAll ignores order and counts; it only asks that each of the five tracks made at
        // least one call.
        assertTrue(calls.started.containsAll(Arrays.asList(MotionConstants.CALL_PATH_PERFORM_ACTION,
                EmotionConstants.CALL_PATH_EXPRESS_EMOTION, AudioConstants.CALL_PATH_PLAY_MUSIC,
                LocomotionConstants.CALL_PATH_LOCOMOTE, "/light/effect/display")));
    }

    /**
     * The asset streams open on the robot's resource package, as its asset manager counts them.
     */
    private static int openAssets() throws Exception {
        // Opens the resource package's context, ignoring security, and reads the private mNumRefs
        // field of its asset manager by reflection; comparing the value before and after shows
        // that parsing closed every asset it opened.
        AssetManager assets = RuntimeEnvironment.getApplication().createPackageContext(
                "com.calrorex.resources", Context.CONTEXT_IGNORE_SECURITY).getAssets();
        Field refs = AssetManager.class.getDeclaredField("mNumRefs");
        refs.setAccessible(true);
        return refs.getInt(assets);
    }

    /**
     * A malformed dance fails with -60, a missing one with -40, one naming a light that the robot
     * lacks with -30 on its light track, and parsing them leaves no asset open; a locomotion that
     * fails fails the dance on its locomotion track; stopping a play ends the segments running on
     * every track before the main track gets to its last action.
     */
    @Test
    public void badDancesFailAndStoppingCancelsTheSegments() throws Exception {
        OrchestrationManager orchestration = orchestration();
        int openAssets = openAssets();
        // "Juggling" is malformed, so it fails with the illegal-format code.
        assertEquals(ParseCodes.CODE_ILLEGAL_FORMAT, await(orchestration.play(
                Uri.parse("orchestration://id/Juggling"))).getFail().getCode());
        assertEquals(ResourceCodes.CODE_RESOURCE_NOT_FOUND,
                await(orchestration.play(OrchestrationUris.NAXI)).getFail().getCode());
        PlayException unknownLight = await(orchestration.play(Uri.parse("orchestration://id/Blink"))).getFail();
        assertEquals(PartCodes.CODE_PART_NOT_FOUND, unknownLight.getCode());
        // The failure also names the track that failed.
        assertEquals("light", unknownLight.getErrorTrack());
        assertEquals(openAssets, openAssets());

        final Calls calls = new Calls();
        // The first locomote call is failed with CODE_INTERRUPTED, and the dance fails with that
        // code, naming the locomotion track.
        calls.interrupt = LocomotionConstants.CALL_PATH_LOCOMOTE;
        PlayException interrupted = await(orchestration.play(OrchestrationUris.SEAWEED)).getFail();
        assertEquals(CompetitionCodes.CODE_INTERRUPTED, interrupted.getCode());
        assertEquals(LocomotionSegmentPlayer.TRACK_TYPE, interrupted.getErrorTrack());

        ProgressivePromise<Void, PlayException, PlayProgress> play =
                orchestration.play(OrchestrationUris.SEAWEED);
        // Waiting until a locomote call starts puts the play mid-dance before it is cancelled.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return calls.started.contains(LocomotionConstants.CALL_PATH_LOCOMOTE);
            }
        });
        play.cancel();
        // Polls until every call that started, on any track, has ended, which shows that the
        // cancel reached the running segments.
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

    /**
     * Two tracks of one type each play on the player readied for them.
     */
    @Test
    public void tracksOfOneTypePlayOnTheirOwnPlayers() throws Exception {
        // The lists hold player instances, so their equality shows that each track played on the
        // very player readied for it, in the same order.
        final List<Object> readied = Collections.synchronizedList(new ArrayList<Object>());
        final List<Object> played = Collections.synchronizedList(new ArrayList<Object>());
        // One already-resolved promise serves every ready and playSegment call, so the play
        // finishes at once.
        final DeferredObject<Void, PlayException> done = new DeferredObject<>();
        done.resolve(null);
        TrackPlayerFactory factory = new TrackPlayerFactory() {
            @Override
            public TrackPlayer createPlayer(String type) {
                // Every createPlayer call returns a new player, so the two motion tracks get
                // distinct players only if the orchestration player asks once per track.
                return new TrackPlayer<String>() {
                    @Override
                    public Promise<Void, PlayException> ready(Track<String> track) {
                        readied.add(this);
                        return done;
                    }

                    @Override
                    public Promise<Void, PlayException> playSegment(Track<String> track, String segment) {
                        played.add(this);
                        return done;
                    }
                };
            }
        };
        Segment<String> wave = new Segment.Builder<String>().setOption("wave").build();
        Orchestration twoArms = new Orchestration.Builder()
                .addTrack(new Track.Builder<>("motion", wave).build())
                .addTrack(new Track.Builder<>("motion", wave).build())
                .setMainTrackIndex(1)
                .build();

        await(new DefaultOrchestrationPlayer(factory).play(twoArms)).get();
        // Two players were readied, one per track, even though both tracks share the type
        // "motion".
        assertEquals(2, readied.size());
        assertEquals(readied, played);
    }
}
