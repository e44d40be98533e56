/*
 * Robolectric tests of the async classes: promises settle once and accept late callbacks, task
 * series and parallel groups combine tasks, operators map results, failures and progress,
 * cancellation reaches tasks and source promises, and InterruptibleTaskHelper fails an earlier
 * task when another starts under the same keys. Most tests queue work, drain the main looper with
 * idle(), then assert on what callbacks collected. The last test also covers ListenerList,
 * HandlerThreadEventLoop and CachedField.
 */
package com.calrorex.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.cache.CachedField;
import com.calrorex.concurrent.EventLoop;
import com.calrorex.concurrent.impl.HandlerThreadEventLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric supplies working Looper and Handler classes, so these tests run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    /**
     * Runs what is queued on the main looper; callbacks and task steps wait there, so tests call
     * this before asserting on what they collected.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Job 3: a task series runs a promise task and a progressive task, hands results on in
     * order, and the mapped promise carries the result.
     */
    @Test
    public void seriesOfTasksSettlesMappedPromise() throws Exception {
        final List<String> events = new ArrayList<>();
        final AsyncTaskSeries<Exception> series = new AsyncTaskSeries<>();
        series.append(new PromiseAsyncTask<String, Exception>() {
            @Override
            protected Promise<String, Exception> doStart() {
                // An already resolved promise, so this task's result is "first" without waiting on
                // anything.
                DeferredObject<String, Exception> deferred = new DeferredObject<>();
                deferred.resolve("first");
                return deferred;
            }
        });
        final ProgressiveAsyncTask<Integer, Exception, Integer> second =
                new ProgressiveAsyncTask<Integer, Exception, Integer>() {
                    @Override
                    protected void onStart() {
                        // getDoneList holds finished results in order, so index 0 is "first" when
                        // this second task starts.
                        events.add("start " + series.getDoneList().get(0));
                        // The progress goes to the callback attached below before start;
                        // resolve(2) then settles this task.
                        report(50);
                        resolve(2);
                    }
                };
        // Attached before start, so the report(50) made inside onStart is delivered.
        second.promise().progress(new ProgressCallback<Integer>() {
            @Override
            public void onProgress(Integer progress) {
                events.add("progress " + progress);
            }
        });
        series.append(second);
        // mapDone turns the series' Void result into a String once the series is done, reading
        // both results at that point.
        Promise<String, Exception> mapped = PromiseOperators.mapDone(series.promise(),
                new Function<Void, String, Exception>() {
                    @Override
                    public String apply(Void input) {
                        return "done " + series.getDoneList();
                    }
                });
        series.start();
        idle();

        assertEquals(Arrays.asList("start first", "progress 50"), events);
        // The done list prints as [first, 2]: the first task's String, then the Integer the second
        // task resolved.
        assertEquals("done [first, 2]", mapped.get());
    }

    @Test
    public void promiseSettlesOnceAndLateCallbacksStillRun() throws Exception {
        DeferredObject<String, Exception> deferred = new DeferredObject<>();
        // resolve returns true only for the call that settles the promise; the later reject
        // returns false and the cancel leaves it RESOLVED.
        assertTrue(deferred.resolve("a"));
        assertFalse(deferred.reject(new Exception()));
        deferred.cancel();
        assertEquals(PromiseStates.RESOLVED, deferred.state());

        final List<Object> seen = new ArrayList<>();
        // done and always are attached after settling; they still run, in the order attached, once
        // the looper drains.
        deferred.done(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                seen.add(result);
            }
        }).always(new AlwaysCallback<String, Exception>() {
            @Override
            public void onAlways(int state, String resolved, Exception rejected) {
                seen.add(state);
            }
        });
        idle();
        assertEquals(Arrays.<Object>asList("a", PromiseStates.RESOLVED), seen);

        DeferredObject<String, Exception> rejected = new DeferredObject<>();
        Exception failure = new Exception("x");
        rejected.reject(failure);
        assertSame(failure, rejected.getFail());
        try {
            // get on a rejected promise throws the failure object itself.
            rejected.get();
            fail();
        } catch (Exception e) {
            assertSame(failure, e);
        }
    }

    @Test
    public void cancelRunsAlwaysAndReachesTaskOnCancel() throws Exception {
        final AtomicInteger alwaysState = new AtomicInteger(-1);
        final AtomicBoolean cancelled = new AtomicBoolean();
        AsyncTask<Void, Exception> task = new AsyncTask<Void, Exception>() {
            // onStart never settles the task, so its promise stays pending until cancelled.
            @Override
            protected void onStart() {
            }

            @Override
            protected void onCancel() {
                cancelled.set(true);
            }
        };
        task.promise().always(new AlwaysCallback<Void, Exception>() {
            @Override
            public void onAlways(int state, Void resolved, Exception rejected) {
                alwaysState.set(state);
            }
        });
        task.start();
        // Cancelling the task's promise is what reaches onCancel here; the always callback then
        // gets CANCELED and get throws CancelledException.
        task.promise().cancel();
        idle();

        assertTrue(cancelled.get());
        assertEquals(PromiseStates.CANCELED, alwaysState.get());
        try {
            task.promise().get();
            fail();
        } catch (CancelledException expected) {
        }
    }

    @Test(expected = TimeoutException.class)
    public void timedGetThrowsWhilePending() throws Exception {
        // Nothing ever settles this promise, so the timed get gives up after 10 ms.
        new DeferredObject<Void, Exception>().get(10, TimeUnit.MILLISECONDS);
    }

    @Test
    public void seriesStopsAtFirstFailureAndParallelWaitsForAll() throws Exception {
        final Exception failure = new Exception("bad");
        final AtomicBoolean thirdStarted = new AtomicBoolean();
        AsyncTaskSeries<Exception> series = new AsyncTaskSeries<>();
        // The middle task rejects; the third records in thirdStarted whether its onStart ran.
        series.append(task("ok", null, null));
        series.append(task(null, failure, null));
        series.append(task("late", null, thirdStarted));
        series.start();
        idle();
        // The series fails with the second task's exception, the third task never starts, and only
        // "ok" is in the done list.
        assertSame(failure, series.promise().getFail());
        assertFalse(thirdStarted.get());
        assertEquals(Arrays.<Object>asList("ok"), series.getDoneList());

        AsyncTaskParallel<Exception> parallel = new AsyncTaskParallel<>();
        final DeferredObject<String, Exception> slow = new DeferredObject<>();
        // put adds each task under a key; "b" waits on slow, which the test resolves by hand.
        parallel.put("a", task("a", null, null));
        parallel.put("b", new PromiseAsyncTask<String, Exception>() {
            @Override
            protected Promise<String, Exception> doStart() {
                return slow;
            }
        });
        parallel.start();
        idle();
        // Task "a" is done, but the parallel promise stays pending until slow resolves "b" too.
        assertTrue(parallel.promise().isPending());
        slow.resolve("b");
        idle();
        assertTrue(parallel.promise().isResolved());
    }

    /**
     * Builds a task that marks started when given, then rejects with failure if it is not null,
     * else resolves with done: task(null, e, null) fails with e, and task("ok", null, null) gives
     * "ok".
     */
    private static AsyncTask<String, Exception> task(final String done, final Exception failure,
                                                     final AtomicBoolean started) {
        return new AsyncTask<String, Exception>() {
            @Override
            protected void onStart() {
                if (started != null) {
                    started.set(true);
                }
                if (failure != null) {
                    reject(failure);
                } else {
                    resolve(done);
                }
            }
        };
    }

    @Test
    public void operatorsCarryFailAndProgressAndCancelUpstream() throws Exception {
        ProgressiveDeferredObject<Integer, Exception, Integer> from = new ProgressiveDeferredObject<>();
        final List<Object> seen = new ArrayList<>();
        // The three functions map the result, the failure and each progress value of from; here 1
        // becomes "p1", and Exception("broken") becomes an IllegalStateException with the same
        // message.
        ProgressivePromiseOperators.map(from,
                new Function<Integer, String, IllegalStateException>() {
                    @Override
                    public String apply(Integer input) {
                        return "d" + input;
                    }
                }, new Function<Exception, IllegalStateException, IllegalStateException>() {
                    @Override
                    public IllegalStateException apply(Exception input) {
                        return new IllegalStateException(input.getMessage());
                    }
                }, new Function<Integer, String, IllegalStateException>() {
                    @Override
                    public String apply(Integer input) {
                        return "p" + input;
                    }
                }).progress(new ProgressCallback<String>() {
                    @Override
                    public void onProgress(String progress) {
                        seen.add(progress);
                    }
                }).fail(new FailCallback<IllegalStateException>() {
                    @Override
                    public void onFail(IllegalStateException result) {
                        seen.add(result.getMessage());
                    }
                });
        from.report(1);
        from.reject(new Exception("broken"));
        // report returns false once from is rejected, so no "p2" reaches the callback.
        assertFalse(from.report(2));
        idle();
        assertEquals(Arrays.<Object>asList("p1", "broken"), seen);

        DeferredObject<Integer, Exception> source = new DeferredObject<>();
        PromiseOperators.mapFail(source, new Function<Exception, Exception, Exception>() {
            @Override
            public Exception apply(Exception input) {
                return input;
            }
        }).cancel();
        assertEquals(PromiseStates.CANCELED, source.state());
    }

    /**
     * A mapper's runtime exception that is not of the declared failure type is thrown on, not
     * made the failure.
     */
    @Test
    public void mapperExceptionOfOtherTypeIsNotTheFailure() {
        DeferredObject<Integer, IOException> source = new DeferredObject<>();
        Promise<String, IOException> mapped = PromiseOperators.mapDone(source,
                new Function<Integer, String, IOException>() {
                    @Override
                    public String apply(Integer input) {
                        throw new IllegalArgumentException("bug");
                    }
                });
        source.resolve(1);
        try {
            // The exception surfaces from idle(), where the posted mapper runs; mapped is left
            // pending afterwards.
            idle();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(mapped.isPending());
    }

    @Test
    public void laterStartInterruptsRunningTaskWithoutStoppingEngine() throws Exception {
        InterruptibleTaskHelper helper = new InterruptibleTaskHelper();
        List<String> stopped = new ArrayList<>();
        ProgressivePromise<String, Exception, Integer> first = start(helper, stopped, "first");
        ProgressivePromise<String, Exception, Integer> second = start(helper, stopped, "second");
        idle();
        // The second start under the same "r" and "t" interrupts the first, which fails with the
        // creator's exception; stopped stays empty, and the helper still reports a running task
        // there.
        assertEquals("interrupted", first.getFail().getMessage());
        assertTrue(stopped.isEmpty());
        assertTrue(helper.isRunning("r", "t"));

        // Cancelling the second task reaches its onCancel, which removes its session; after that
        // nothing runs under "r" and "t".
        second.cancel();
        idle();
        assertEquals(Arrays.asList("second"), stopped);
        assertFalse(helper.isRunning("r", "t"));
    }

    private static ProgressivePromise<String, Exception, Integer> start(
            final InterruptibleTaskHelper helper, final List<String> stopped, final String name) {
        // Each start gets its own session, which onCancel later asks the helper to remove.
        final InterruptibleTaskHelper.Session session = new InterruptibleTaskHelper.Session();
        return helper.start("r", "t", session,
                new InterruptibleProgressiveAsyncTask<String, Exception, Integer>() {
                    @Override
                    protected void onStart() {
                    }

                    @Override
                    protected void onCancel() {
                        // The name is recorded only when remove reports that it took this session
                        // out.
                        if (helper.remove(session)) {
                            stopped.add(name);
                        }
                    }
                }, new InterruptibleTaskHelper.InterruptedExceptionCreator<Exception>() {
                    @Override
                    public Exception createInterruptedException(String operation, Set<String> interrupters) {
                        return new Exception("interrupted");
                    }
                });
    }

    @Test
    public void listenersLoopAndCachedFieldRunWhereExpected() throws Exception {
        final List<String> heard = new ArrayList<>();
        ListenerList<String> listeners = new ListenerList<>(new Handler(Looper.getMainLooper()));
        listeners.register("a");
        listeners.register("b");
        // Only "b" stays registered.
        listeners.unregister("a");
        listeners.forEach(new Consumer<String>() {
            @Override
            public void accept(String listener) {
                heard.add(listener);
            }
        });
        // forEach posts each call to the list's Handler, so nothing is heard until the main looper
        // runs.
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(Arrays.asList("b"), heard);

        final EventLoop loop = new HandlerThreadEventLoop();
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicBoolean inLoop = new AtomicBoolean();
        // The test thread is not the loop's thread.
        assertFalse(loop.inEventLoop());
        // The loop has its own thread, not the main looper, so the test waits on a latch instead
        // of calling idle().
        loop.post(new Runnable() {
            @Override
            public void run() {
                inLoop.set(loop.inEventLoop());
                latch.countDown();
            }
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertTrue(inLoop.get());

        final AtomicInteger fetches = new AtomicInteger();
        CachedField<String> field = new CachedField<>(new CachedField.FieldGetter<String>() {
            @Override
            public String get() {
                // Returns null on the first fetch and "value" on each later one.
                return fetches.incrementAndGet() == 1 ? null : "value";
            }
        });
        // Constructing the field fetches nothing.
        assertEquals(0, fetches.get());
        // A null result is not kept: the first get fetches null, the second fetches again and gets
        // "value", and the third reuses it, leaving two fetches.
        assertEquals(null, field.get());
        assertEquals("value", field.get());
        assertEquals("value", field.get());
        assertEquals(2, fetches.get());
    }
}
