/*
 * Drives the motion, servo and locomotion managers from the global context, awaiting each returned
 * promise. Where a call has to be in progress first, it polls state through
 * ExampleRunner.awaitTrue. Servo tests track angles across absolute and relative rotations,
 * releases and cancellation, while locomotion and motion tests check that the running state turns
 * on and then off. One test counts calls reaching the master with a call observer: illegal
 * arguments must throw IllegalArgumentException on the caller's side, while an unknown servo id
 * does reach the master and fails with a part code.
 */
package com.calrorex.servo;

import static com.calrorex.example.ExampleRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.context.GlobalContext;
import com.calrorex.example.ExampleRunner;
import com.calrorex.exception.PartCodes;
import com.calrorex.light.LightManager;
import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.locomotion.LocomotionException;
import com.calrorex.locomotion.LocomotionManager;
import com.calrorex.locomotion.LocomotionOption;
import com.calrorex.locomotion.LocomotionProgress;
import com.calrorex.master.Unsafe;
import com.calrorex.motion.ActionUris;
import com.calrorex.motion.MotionManager;
import com.calrorex.motion.PerformingException;
import com.calrorex.motion.PerformingOption;
import com.calrorex.motion.PerformingProgress;
import com.calrorex.motion.Posture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import host.Host;
import host.MasterStandIn;

/**
 * Jobs 17, 18 and 21: motion, servo and locomotion through their managers and the device
 * stand-ins; illegal options, failure codes and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementTest {

    /**
     * Awaits the master connection before handing out the global context, so each manager is
     * fetched only once connected.
     */
    private static GlobalContext context() {
        ExampleRunner.awaitConnected();
        return Unsafe.get().getGlobalContext();
    }

    /**
     * Job 17: an action is performed to its end; the robot is back in its reset posture after.
     */
    @Test
    public void motionPerformsAnAction() throws Exception {
        MotionManager motion = context().getSystemService(MotionManager.SERVICE);
        ProgressivePromise<Void, PerformingException, PerformingProgress> hug =
                motion.performAction(ActionUris.HUG);
        await(hug).get();
        // After the promise settles, no action is running, and the posture is compared by name
        // with RESET.
        assertFalse(motion.isPerformingAction());
        assertEquals(Posture.RESET.getName(), motion.getPosture().getName());
    }

    /**
     * Job 18: a servo is at the angle it was last turned to, by or to an angle, serially, and
     * stays released until turned again.
     */
    @Test
    public void servoRotatesAndReleases() throws Exception {
        ServoManager servo = context().getSystemService(ServoManager.SERVICE);
        assertEquals(ServoIds.HEAD_YAW, servo.getDevice(ServoIds.HEAD_YAW).getId());

        // Worked angles: rotating to 30, then by -10 over 20 ms, leaves 20; for the pitch,
        // absolute 5 and then relative 5 leaves 10.
        await(servo.rotateTo(ServoIds.HEAD_YAW, 30f)).get();
        await(servo.rotateBy(ServoIds.HEAD_YAW, -10f, 20L)).get();
        assertEquals(20f, servo.getAngle(ServoIds.HEAD_YAW), 0f);
        await(servo.rotateSerially(
                new RotationOption.Builder(ServoIds.HEAD_PITCH).setAngleAbsolute(true).setAngle(5f).build(),
                new RotationOption.Builder(ServoIds.HEAD_PITCH).setAngle(5f).build())).get();
        assertEquals(10f, servo.getAngle(ServoIds.HEAD_PITCH), 0f);

        // A released servo stays released until it is rotated again; even a relative turn of one
        // degree clears the flag.
        await(servo.release(ServoIds.HEAD_YAW)).get();
        assertTrue(servo.isReleased(ServoIds.HEAD_YAW));
        await(servo.rotateBy(ServoIds.HEAD_YAW, 1f)).get();
        assertFalse(servo.isReleased(ServoIds.HEAD_YAW));
    }

    /**
     * Job 21: the robot locomotes for the option's duration.
     */
    @Test
    public void locomotionMovesForItsDuration() throws Exception {
        final LocomotionManager locomotion = context().getSystemService(LocomotionManager.SERVICE);
        assertEquals(LocomotionConstants.COMPETING_ITEM_LOCOMOTOR, locomotion.getDevice().getId());

        // Moves for 300 ms with a 90 degree turn; polling for isLocomoting first makes the final
        // check show that locomotion stopped rather than never began.
        ProgressivePromise<Void, LocomotionException, LocomotionProgress> move = locomotion.locomote(
                new LocomotionOption.Builder().setDuration(300L).setTurningAngle(90f).build());
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return locomotion.isLocomoting();
            }
        });
        await(move).get();
        assertFalse(locomotion.isLocomoting());
    }

    /**
     * Illegal options and argument lists are rejected before any call; a failure code of the servo
     * stand-in reaches ServoException.
     */
    @Test
    public void illegalOptionsAreRejectedAndFailureCodesArrive() throws Exception {
        final ServoManager servo = context().getSystemService(ServoManager.SERVICE);
        LightManager light = context().getSystemService(LightManager.SERVICE);
        final AtomicInteger calls = new AtomicInteger();
        final MasterStandIn master = Host.master();
        // The observer is added on the master's own thread and counts every call that starts
        // there.
        master.post(new Runnable() {
            @Override
            public void run() {
                master.addCallObserver(new MasterStandIn.CallObserver() {
                    @Override
                    public void onCallStarted(MasterStandIn.Call call) {
                        calls.incrementAndGet();
                    }

                    @Override
                    public void onCallEnded(MasterStandIn.Call call) {
                    }
                });
            }
        });

        // Each of these must throw IllegalArgumentException at once: a negative rotation duration,
        // an empty serial list, a negative locomotion duration and a null action Uri. fail() runs
        // if any one does not throw.
        Runnable[] illegal = {
                new Runnable() {
                    @Override
                    public void run() {
                        servo.rotateBy(ServoIds.HEAD_YAW, 10f, -1L);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        servo.rotateSerially(Collections.<RotationOption>emptyList());
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        new LocomotionOption.Builder().setDuration(-5L);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        new PerformingOption.Builder((Uri) null);
                    }
                }
        };
        for (Runnable call : illegal) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // An empty list of lights is refused in the same way.
            light.turnOff(Collections.<String>emptyList());
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // An unknown servo id passes the local checks, reaches the master and fails with
        // CODE_PART_NOT_FOUND; since it is the only call counted, none of the illegal calls got
        // that far.
        ServoException e = await(servo.rotateTo("Tail", 10f)).getFail();
        assertEquals(PartCodes.CODE_PART_NOT_FOUND, e.getCode());
        assertEquals(1, calls.get());
    }

    /**
     * Cancelling a rotation or a motion ends its call: the servo stops where it was, the robot
     * stops performing.
     */
    @Test
    public void cancellingEndsRotationAndMotion() throws Exception {
        final ServoManager servo = context().getSystemService(ServoManager.SERVICE);
        // Starts from angle 0, so the angle after the cancelled rotation is known.
        await(servo.rotateTo(ServoIds.LHAND, 0f)).get();
        ProgressivePromise<Void, ServoException, RotationProgress> rotation =
                servo.rotateTo(ServoIds.LHAND, 45f, 300L);
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return servo.isRotating(ServoIds.LHAND);
            }
        });
        rotation.cancel();
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !servo.isRotating(ServoIds.LHAND);
            }
        });
        // Advances the main looper by 400 ms, longer than the rotation's 300 ms, so an unfinished
        // rotation would have had time to move the servo; the angle must still be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, servo.getAngle(ServoIds.LHAND), 0f);

        final MotionManager motion = context().getSystemService(MotionManager.SERVICE);
        // Ten GOODBYE actions in series keep the motion running long enough to be seen performing
        // and then cancelled partway through.
        ProgressivePromise<Void, PerformingException, PerformingProgress> wave = motion.performActionSerially(
                Collections.nCopies(10, new PerformingOption.Builder(ActionUris.GOODBYE).build()));
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return motion.isPerformingAction();
            }
        });
        // While the series runs, the reported posture is PERFORMING_ACTION.
        assertEquals(Posture.PERFORMING_ACTION.getName(), motion.getPosture().getName());
        // Cancelling must end the whole series; the wait finishes only once no action is
        // performing.
        wave.cancel();
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !motion.isPerformingAction();
            }
        });
    }
}
