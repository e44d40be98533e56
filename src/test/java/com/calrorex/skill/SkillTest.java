/*
 * Robolectric tests that drive the example app's demo skill through the SkillManager taken from
 * the global context once ExampleRunner has connected. setUp leaves every test with the skill
 * stopped and the Android log empty, so the skill's lifecycle can be read back as the ordered
 * messages DemoSkill logs under its tag. Dispatches return promises that await blocks on until
 * they settle. Anything reported later, such as log lines, listener events, self-pause or
 * self-stop, is polled with awaitTrue before exact lists are compared.
 */
package com.calrorex.skill;

import static com.calrorex.example.ExampleRunner.await;
import static com.calrorex.example.ExampleRunner.awaitConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrorex.async.DoneCallback;
import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.context.GlobalContext;
import com.calrorex.example.DemoSkill;
import com.calrorex.example.ExampleRunner;
import com.calrorex.marshall.ContentTypes;
import com.calrorex.marshall.Marshaller;
import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.master.Master;
import com.calrorex.master.Unsafe;
import com.calrorex.parcelable.StringValue;
import com.calrorex.skill.exception.DispatchException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkillTest {

    /**
     * Name the manager reports for the demo skill, and the name passed with the app's package to
     * pauseSkill and stopSkill; its directives are paths under /demo/.
     */
    private static final String SKILL = "demo";

    private GlobalContext mContext;
    private SkillManager mSkillManager;
    private String mPackage;

    @Before
    public void setUp() {
        // Waits for the connection before the context and the skill manager are fetched.
        awaitConnected();
        mContext = Unsafe.get().getGlobalContext();
        mSkillManager = mContext.getSystemService(SkillManager.SERVICE);
        mPackage = RuntimeEnvironment.getApplication().getPackageName();
        // Stops any demo skill an earlier test left started, then clears the log, so size checks
        // such as four lifecycle entries count only this test's calls.
        await(mSkillManager.stopSkill(mPackage, SKILL));
        ShadowLog.clear();
    }

    /**
     * Inter-process directive for /demo/hello with name as a StringValue param; the skill answers
     * "hello, " plus the name, as in "hello, robot" below.
     */
    private static Directive hello(String name) {
        return Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, "/demo/hello")
                .setParam(new StringValue(name)).build();
    }

    /**
     * Returns the promise already settled by await, so callers can check isResolved or read
     * getFail's code at once.
     */
    private Promise<Void, DispatchException> dispatch(String action) {
        return await(mSkillManager.dispatchDirective(
                Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, action).build()));
    }

    /**
     * Messages DemoSkill logged under its tag since setUp cleared the log, in order; each is a
     * callback name such as onStart.
     */
    private static List<String> lifecycle() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DemoSkill")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static List<String> names(List<SkillInfo> skills) {
        List<String> names = new ArrayList<>();
        for (SkillInfo skill : skills) {
            names.add(skill.getName());
        }
        return names;
    }

    /**
     * Job 6: the master starts the skill for a directive, pauses, resumes and stops it.
     */
    @Test
    public void masterDrivesSkillLifecycle() {
        // A dispatch to the stopped skill starts it (onStart); the dispatch after pauseSkill
        // resumes it (onResume), giving the four callbacks in the order asserted.
        assertTrue(await(mSkillManager.dispatchDirective(hello("a"))).isResolved());
        await(mSkillManager.pauseSkill(mPackage, SKILL));
        assertTrue(await(mSkillManager.dispatchDirective(hello("b"))).isResolved());
        await(mSkillManager.stopSkill(mPackage, SKILL));
        // Log lines may land after the stop promise settles, so the test waits for all four before
        // comparing.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return lifecycle().size() == 4;
            }
        });

        assertEquals(Arrays.asList("onStart", "onPause", "onResume", "onStop"), lifecycle());
        assertNull(Unsafe.get().getSkillLifecycle().getLivingSkill(DemoSkill.class));
    }

    /**
     * Job 7: a directive by path reports progress, then its result; by speech corpus and from a
     * robot context it reaches the same skill.
     */
    @Test
    public void directiveReturnsProgressThenResult() {
        final List<String> answers = new ArrayList<>();
        // The skill reports progress "greeting robot" and then resolves with "hello, robot"; both
        // callbacks append to answers, so the list order is the order of delivery.
        ProgressivePromise<StringValue, DispatchException, StringValue> promise =
                mSkillManager.dispatchDirectiveForStickyResult(hello("robot"), StringValue.class,
                        StringValue.class);
        promise.progress(new ProgressCallback<StringValue>() {
            @Override
            public void onProgress(StringValue value) {
                answers.add(value.get());
            }
        }).done(new DoneCallback<StringValue>() {
            @Override
            public void onDone(StringValue value) {
                answers.add(value.get());
            }
        });
        await(promise);
        assertEquals(Arrays.asList("greeting robot", "hello, robot"), answers);

        // The corpus "say hello" reaches the same skill as the path, and the global context's
        // dispatch by path does too.
        Directive byCorpus = Directive.Builder.fromCorpus(Directive.SOURCE_SPEECH, "say hello")
                .setParam(new StringValue("you")).build();
        assertTrue(await(mSkillManager.dispatchDirective(byCorpus)).isResolved());
        assertTrue(await(mContext.dispatchDirective("/demo/hello", new StringValue("me"))).isResolved());
    }

    /**
     * Job 8: lists, directive resolution and lifecycle listeners follow the master.
     */
    @Test
    public void manageSkills() {
        final List<String> events = new ArrayList<>();
        // Only start, pause and stop are recorded, so the expected list is started, paused by
        // /demo/pause, paused by pauseSkill, stopped; the resume adds nothing.
        SkillLifecycleCallbacks callbacks = new SkillLifecycleCallbacks() {
            @Override
            public void onSkillStarted(SkillInfo skillInfo) {
                events.add("started " + skillInfo.getName());
            }

            @Override
            public void onSkillPaused(SkillInfo skillInfo, SkillPauseCause pauseCause) {
                events.add("paused " + skillInfo.getName());
            }

            @Override
            public void onSkillStopped(SkillInfo skillInfo, SkillStopCause stopCause) {
                events.add("stopped " + skillInfo.getName());
            }
        };
        mSkillManager.registerSkillLifecycleCallbacks(callbacks);
        // With the skill stopped, /demo/pause starts it and the skill pauses, giving the first two
        // events; it is then in the paused list and not the running one.
        dispatch("/demo/pause");
        assertTrue(mSkillManager.getRunningSkills().isEmpty());
        assertEquals(Arrays.asList(SKILL), names(mSkillManager.getPausedSkills()));
        assertTrue(await(mSkillManager.dispatchDirective(hello("again"))).isResolved());
        assertEquals(Arrays.asList(SKILL), names(mSkillManager.getRunningSkills()));
        await(mSkillManager.pauseSkill(mPackage, SKILL));
        assertEquals(Arrays.asList(SKILL), names(mSkillManager.getPausedSkills()));
        // Paused skills count as started: after pauseSkill, demo is in both lists.
        assertEquals(Arrays.asList(SKILL), names(mSkillManager.getStartedSkills()));
        await(mSkillManager.stopSkill(mPackage, SKILL));
        assertTrue(mSkillManager.getStartedSkills().isEmpty());
        // Listener events arrive asynchronously, so the test waits for all four before
        // unregistering and comparing.
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return events.size() == 4;
            }
        });
        mSkillManager.unregisterSkillLifecycleCallbacks(callbacks);
        assertEquals(Arrays.asList("started demo", "paused demo", "paused demo", "stopped demo"), events);

        // Resolution without dispatch: the corpus "hello" gives path /demo/hello, and the action
        // /demo/stop gives a directive marked as a stop call.
        List<SkillDirective> resolved = mSkillManager.resolveSkillDirectives(
                Directive.Builder.fromCorpus(Directive.SOURCE_SPEECH, "hello").build());
        assertEquals("/demo/hello", resolved.get(0).getPath());
        assertTrue(mSkillManager.resolveSkillDirectives(
                Directive.Builder.fromAction(Directive.SOURCE_SPEECH, "/demo/stop").build()).get(0).isStopCall());
        // Once made immutable, a SkillInfo built without directives answers getDirectiveList with
        // null, not an empty list.
        SkillInfo withoutDirectives = new SkillInfo.Builder(SKILL, mPackage, "DemoSkill", false).build();
        withoutDirectives.makeImmutable();
        assertNull(withoutDirectives.getDirectiveList());
    }

    /**
     * Job 9: a running skill enters and exits contexts, then pauses and stops itself.
     */
    @Test
    public void skillContextsAndSelfControl() {
        await(mSkillManager.dispatchDirective(hello("context")));
        RobotSkill skill = Unsafe.get().getSkillLifecycle().getLivingSkill(DemoSkill.class);
        assertNotNull(skill);
        // Entering a context already entered returns false and does not add it again, so the list
        // holds "cooking" once.
        assertTrue(skill.enterContext("cooking"));
        assertFalse(skill.enterContext("cooking"));
        assertEquals(Arrays.asList("cooking"), skill.enteredContext());
        assertTrue(skill.exitContext("cooking"));
        assertTrue(skill.enteredContext().isEmpty());

        // Self-pause and self-stop reach the manager later, so each is polled; the stop also waits
        // for onStop, since the list and the log line arrive separately.
        skill.pauseSelf();
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return !mSkillManager.getPausedSkills().isEmpty();
            }
        });
        skill.stopSelf();
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return mSkillManager.getStartedSkills().isEmpty() && lifecycle().contains("onStop");
            }
        });
        assertEquals(Arrays.asList("onStart", "onPause", "onStop"), lifecycle());
    }

    @Test
    public void unknownStoppedAndMarkedDirectives() {
        // An unknown path fails with CODE_INTERNAL_ERROR, while /demo/unhandled fails with
        // CODE_NOT_FOUND.
        assertEquals(DispatchException.CODE_INTERNAL_ERROR, dispatch("/demo/none").getFail().getCode());
        assertEquals(DispatchException.CODE_NOT_FOUND, dispatch("/demo/unhandled").getFail().getCode());
        Directive plain = Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, "/demo/pause").build();
        assertEquals("/demo/pause", Directive.Builder.from(plain).build().getAction());

        // The expected list reads onStart and onPause by the pause directive, onResume and onStop
        // around the stop directive, then onStart for the hello that starts the skill anew.
        assertTrue(dispatch("/demo/pause").isResolved());
        assertTrue(dispatch("/demo/stop").isResolved());
        assertTrue(mSkillManager.getStartedSkills().isEmpty());
        assertTrue(await(mSkillManager.dispatchDirective(hello("anew"))).isResolved());
        ExampleRunner.awaitTrue(new ExampleRunner.Condition() {
            @Override
            public boolean met() {
                return lifecycle().size() == 5;
            }
        });
        assertEquals(Arrays.asList("onStart", "onPause", "onResume", "onStop", "onStart"), lifecycle());
    }

    /**
     * A param of another content type is marshalled with the factory added for it.
     */
    @Test
    public void directiveOfAnotherContentTypeUsesItsMarshaller() throws Exception {
        // Adds a marshaller factory for ContentTypes.JSON to Master; setParam with that type below
        // has the param written by it.
        Master.addMarshallerFactory(new JsonStringValueFactory());
        Directive directive = Directive.Builder.fromAction(Directive.SOURCE_INTER_PROCESS, "/demo/hello")
                .setParam(new StringValue("json"), ContentTypes.JSON).build();
        Promise<StringValue, DispatchException> promise =
                await(mSkillManager.dispatchDirectiveForResult(directive, StringValue.class));
        // The answer "hello, json" shows the JSON-written param reached the skill as the
        // StringValue "json".
        assertEquals("hello, json", promise.get().get());
    }

    /**
     * Writes a StringValue as a one-key JSON object in UTF-8, e.g. "json" becomes
     * {"value":"json"}, and reads such bytes back into a StringValue.
     */
    private static class JsonStringValueFactory implements MarshallerFactory {

        @Override
        public String contentType() {
            return ContentTypes.JSON;
        }

        @Override
        public Marshaller create() {
            return new Marshaller() {
                @Override
                public byte[] marshall(Object obj) throws IOException {
                    // An object that is not a StringValue fails the cast; JSON errors are rethrown
                    // as IOException, the only checked exception declared.
                    try {
                        return new JSONObject().put("value", ((StringValue) obj).get()).toString()
                                .getBytes(StandardCharsets.UTF_8);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public <Obj> Obj unmarshall(byte[] data, Type type) throws IOException {
                    // The requested type is ignored, and the result is always a StringValue cast
                    // unchecked to Obj; data without a "value" key throws JSONException, rethrown
                    // as IOException.
                    try {
                        return (Obj) new StringValue(new JSONObject(new String(data, StandardCharsets.UTF_8))
                                .getString("value"));
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            };
        }
    }
}
