/*
 * Tests the master link and its helpers: that the app's start reached the master, module
 * declaration and lookup, and managers per context. It also covers a foreground service, the skill
 * param cache shared between two threads, and a call failure reaching its promise. setUp waits for
 * the master connection and keeps the global context that the tests use.
 */
package com.calrorex.master;

import static com.calrorex.example.ExampleRunner.await;
import static com.calrorex.example.ExampleRunner.awaitConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calrorex.async.Promise;
import com.calrorex.audio.AudioManager;
import com.calrorex.context.GlobalContext;
import com.calrorex.example.DemoSkill;
import com.calrorex.example.ExampleApplication;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.master.compat.ForegroundService;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.StringValue;
import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleCreator;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.ServiceModules;
import com.calrorex.skill.Directive;
import com.calrorex.skill.DirectiveResult;
import com.calrorex.skill.RobotSkill;
import com.calrorex.skill.SkillInfoList;
import com.calrorex.skill.SkillManager;
import com.calrorex.transport.message.CallException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterTest {

    private GlobalContext mContext;

    @Before
    public void setUp() {
        awaitConnected();
        mContext = Unsafe.get().getGlobalContext();
    }

    /**
     * Job 1: the app's start reached the master, and modules are declared and looked up.
     */
    @Test
    public void startReachesMasterAndDeclaresModules() throws Exception {
        assertTrue(ServiceModules.appContext() instanceof ExampleApplication);
        // Calls the started-skills path on the master directly and unwraps the answer as a
        // SkillInfoList; a non-null value means the master answered.
        assertNotNull(ParcelableParam.from(Unsafe.get().getGlobalCallMasterCallable()
                .call(MasterCallPaths.PATH_GET_STARTED_SKILLS).getParam(), SkillInfoList.class).getParcelable());

        // A creator that never builds a module; only its identity is checked.
        ModuleCreator<Probe> creator = new ModuleCreator<Probe>() {
            @Override
            public void createModule(Class<Probe> moduleClass, ModuleCreatedNotifier<Probe> notifier) {
            }
        };
        ServiceModules.declare(Probe.class, creator);
        assertSame(creator, ServiceModules.getModuleCreator(Probe.class));
        try {
            // Declaring the same class a second time throws IllegalStateException instead of
            // replacing the creator.
            ServiceModules.declare(Probe.class, creator);
            throw new AssertionError();
        } catch (IllegalStateException expected) {
        }
        try {
            // A class that was never declared throws ModuleNotFoundException rather than returning
            // null.
            ServiceModules.getModuleCreator(Runnable.class);
            throw new AssertionError();
        } catch (ModuleNotFoundException expected) {
        }
    }

    /**
     * An empty interface used only as a module key.
     */
    private interface Probe {
    }

    /**
     * Job 2: each robot context gets its own managers, made once; an unknown name throws.
     */
    @Test
    public void managersComeFromEveryContext() {
        AudioManager audio = mContext.getSystemService(AudioManager.SERVICE);
        // Repeated lookups on one context return the same manager instance.
        assertSame(audio, mContext.getSystemService(AudioManager.SERVICE));

        SkillManager skillManager = mContext.getSystemService(SkillManager.SERVICE);
        // Dispatching /demo/hello brings DemoSkill up, so the skill lifecycle has a living
        // instance to return below.
        await(skillManager.dispatchDirective(Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS,
                "/demo/hello").setParam(new StringValue("managers")).build()));
        RobotSkill skill = Unsafe.get().getSkillLifecycle().getLivingSkill(DemoSkill.class);
        AudioManager skillAudio = skill.getSystemService(AudioManager.SERVICE);
        assertNotNull(skillAudio);
        // The skill's own context hands out its own AudioManager, distinct from the global
        // context's.
        assertNotSame(audio, skillAudio);

        try {
            // An unknown service name throws IllegalArgumentException.
            mContext.getSystemService("nothing");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Job 29: a service is brought to the foreground with a notification on its channel.
     */
    @Test
    public void foregroundServiceStarts() {
        // setupService creates the service through its lifecycle, so ForegroundService.start has a
        // created service to move to the foreground.
        Service service = Robolectric.setupService(BootService.class);
        ForegroundService.start(service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification channel is created.
        assertEquals(1, manager.getNotificationChannels().size());
        // A channel of importance none is refused for a foreground notification.
        assertTrue(manager.getNotificationChannel("master").getImportance() > NotificationManager.IMPORTANCE_NONE);
    }

    /**
     * Results added on one thread while another pops them each come out once.
     */
    @Test
    public void paramCacheHandsEachResultOutOnceAcrossThreads() throws Exception {
        final SkillParamCache cache = new SkillParamCache();
        // The directive is added under "id", the same key the results are added and popped under.
        cache.addDirective("id", Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, "/demo/hello").build());
        final DirectiveResult result = new DirectiveResult.Builder().build();
        Thread adder = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 100000; i++) {
                    cache.addDirectiveResult("id", result);
                }
            }
        });
        adder.start();
        int popped = 0;
        // Pops while the adder runs; a null pop just means nothing is waiting yet.
        while (adder.isAlive()) {
            popped += cache.popDirectiveResult("id") != null ? 1 : 0;
        }
        // Drains whatever was added after the last pop in the loop above.
        while (cache.popDirectiveResult("id") != null) {
            popped++;
        }
        // The pops must total exactly the 100000 adds, so no result is lost or handed out twice.
        assertEquals(100000, popped);
    }

    /**
     * A minimal service with no binding, for Robolectric to construct.
     */
    public static class BootService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * A failed call rejects its promise with the converted code.
     */
    @Test
    public void callFailureReachesPromiseWithItsCode() {
        // "nowhere" names no device, so the master fails the call with BAD_REQUEST, and the
        // pass-through converter keeps that code.
        Promise<Void, CallException> promise = await(new ParcelableCallAdapter(mContext, "nowhere")
                .call("/nowhere/call", new CallAdapter.FConverter<CallException>() {
                    @Override
                    public CallException convertFail(CallException e) {
                        return e;
                    }
                }));
        assertEquals(MasterGlobalCode.BAD_REQUEST, promise.getFail().getCode());
    }
}
