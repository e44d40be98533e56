package com.calrorex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcelable;

import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.context.GlobalContext;
import com.calrorex.master.Unsafe;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.parcelable.StringValue;
import com.calrorex.servo.ServoIds;
import com.calrorex.servo.ServoManager;
import com.calrorex.skill.Directive;
import com.calrorex.skill.SkillManager;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.speech.SpeechManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import host.MasterStandIn;

/**
 * Runs the example app as the robot would, with the host's part done here: the master stand-in is
 * handed over as the master's Binder before the app starts the SDK. run makes a few calls and
 * prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    /**
     * This is the wall-clock limit for each awaitTrue, in milliseconds.
     */
    private static final long WAIT_MILLIS = 5000;

    /**
     * The example app as Robolectric starts it, after the host's part. It is up once the SDK has
     * connected to the master and the master has created the app's services, all through work
     * posted to the main thread; Robolectric drops pending work when a test ends, so the first
     * test of the run, whichever it is, waits for that here.
     */
    public static class HostedApplication extends ExampleApplication {

        @Override
        public void onCreate() {
            // Host.start must run before super.onCreate, so the master's Binder is in place when
            // the SDK starts.
            Host.start(this);
            super.onCreate();
            awaitConnected(getPackageName());
        }
    }

    /**
     * Lets the main thread run until the SDK is connected to the master and the master knows the
     * app and has had its services created.
     */
    public static void awaitConnected() {
        awaitConnected(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void awaitConnected(final String pkg) {
        awaitTrue(new Condition() {
            @Override
            public boolean met() {
                // A live connection alone is not enough: the master must also have created this
                // package's services.
                return Unsafe.get().getMasterConnection().isConnected()
                        && Host.master().servicesCreated(pkg);
            }
        });
    }

    /**
     * Lets the main thread run until the promise settles.
     */
    public static <D, F extends Throwable> Promise<D, F> await(final Promise<D, F> promise) {
        awaitTrue(new Condition() {
            @Override
            public boolean met() {
                return !promise.isPending();
            }
        });
        return promise;
    }

    /**
     * Has the master send this app one of its own "sdk-handler" requests, and returns the answer.
     */
    public static ParcelResponse requestFromMaster(final String path, final Parcelable param) {
        // This stays null until the listener fires; awaitTrue polls it from the main thread.
        final AtomicReference<ParcelResponse> answer = new AtomicReference<>();
        Host.master().post(new Runnable() {
            @Override
            public void run() {
                Host.master().request(RuntimeEnvironment.getApplication().getPackageName(), path,
                        param, new MasterStandIn.ResponseListener() {
                            @Override
                            public void onResponse(ParcelResponse response) {
                                answer.set(response);
                            }
                        });
            }
        });
        awaitTrue(new Condition() {
            @Override
            public boolean met() {
                return answer.get() != null;
            }
        });
        return answer.get();
    }

    public static void awaitTrue(Condition condition) {
        // The deadline is real time. Robolectric's clock moves only by the idleFor below, 2 ms per
        // pass.
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting.");
            }
            // Robolectric's clock moves only when told; it keeps pace here so that delayed work
            // (the device stand-ins' postDelayed) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
            try {
                // The real sleep gives work on other threads time between checks. Each pass
                // therefore moves both clocks by about 2 ms.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // On interrupt, the flag is set again and the wait ends without the condition met
                // and without an error.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // This runs main-thread work already due once the condition holds, such as callbacks
        // queued by the same settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {

        boolean met();
    }

    @Test
    public void run() throws Exception {
        awaitConnected();
        GlobalContext context = Unsafe.get().getGlobalContext();
        SkillManager skillManager = context.getSystemService(SkillManager.SERVICE);

        Directive hello = Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, "/demo/hello")
                .setParam(new StringValue("robot")).build();
        // Progress comes from the skill's replyStickily; the final value comes from replySuccess.
        ProgressivePromise<StringValue, DispatchException, StringValue> greeting =
                skillManager.dispatchDirectiveForStickyResult(hello, StringValue.class, StringValue.class);
        greeting.progress(new ProgressCallback<StringValue>() {
            @Override
            public void onProgress(StringValue progress) {
                System.out.println("Skill progress: " + progress.get());
            }
        });
        System.out.println("Skill answered: " + await(greeting).get().get());
        System.out.println("Started skills: " + skillManager.getStartedSkills().size());

        ServoManager servoManager = context.getSystemService(ServoManager.SERVICE);
        // Awaited so that the angle read next follows the finished rotation.
        await(servoManager.rotateTo(ServoIds.LSHOULDER_PITCH, 30f));
        System.out.println("Servo angle: " + servoManager.getAngle(ServoIds.LSHOULDER_PITCH));

        SpeechManager speechManager = context.getSystemService(SpeechManager.SERVICE);
        // The understander declared in ExampleApplication knows only the /demo/hello action.
        System.out.println("Understood: " + await(speechManager.understand("say hello")).get()
                .getIntent().getAction());
    }
}
