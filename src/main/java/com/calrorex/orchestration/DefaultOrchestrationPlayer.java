/*
 * Plays an Orchestration in two stages run in series: every track's player is readied in parallel,
 * then every track plays in parallel, with BEGAN, PLAYING and ENDED progress reported along the
 * way. The players come from the TrackPlayerFactory and pass from the ready stage to the play
 * stage through a map keyed by track type and index. The play stage ends as soon as the main track
 * completes, which cancels the other tracks, or as soon as any track fails. Within a track,
 * segments play recursively: a blank segment is a timed wait, and a positive loop count plays the
 * segment that many times in sequence. Any other segment repeats until it is cancelled, it fails
 * or its duration, if set, runs out, and group children play one after another.
 */
package com.calrorex.orchestration;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.AlwaysCallback;
import com.calrorex.async.AsyncTaskParallel;
import com.calrorex.async.AsyncTaskSeries;
import com.calrorex.async.CancelledCallback;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.DoneCallback;
import com.calrorex.async.FailCallback;
import com.calrorex.async.ProgressiveDeferredObject;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseAsyncTask;
import com.calrorex.async.PromiseStates;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultOrchestrationPlayer implements OrchestrationPlayer {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("DefaultOrchestrationPlayer");

    /**
     * Asked for one new player per track, by track type.
     */
    private final TrackPlayerFactory mFactory;

    public DefaultOrchestrationPlayer(TrackPlayerFactory factory) {
        this.mFactory = factory;
    }

    @Override
    public ProgressivePromise<Void, PlayException, PlayProgress> play(final Orchestration orchestration) {
        // Keyed by track type and index, so each track plays on the player readied for it.
        final Map<String, TrackPlayer> playerMap = new HashMap<>();
        final ProgressiveDeferredObject<Void, PlayException, PlayProgress> promise = new ProgressiveDeferredObject<>();

        // The ready task is appended first and fills playerMap, which the play task then reads.
        final AsyncTaskSeries<PlayException> series = new AsyncTaskSeries<>();
        series.append(new PromiseAsyncTask<Void, PlayException>() {
            @Override
            protected Promise<Void, PlayException> doStart() {
                // BEGAN is reported when readying starts.
                promise.report(new PlayProgress.Builder(PlayProgress.PROGRESS_BEGAN).build());
                return ready(orchestration, playerMap);
            }
        });
        series.append(new PromiseAsyncTask<Void, PlayException>() {
            @Override
            protected Promise<Void, PlayException> doStart() {
                promise.report(new PlayProgress.Builder(PlayProgress.PROGRESS_PLAYING).build());
                // ENDED is reported only when the play stage resolves, not on failure or
                // cancellation.
                return play(orchestration, playerMap).done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        promise.report(new PlayProgress.Builder(PlayProgress.PROGRESS_ENDED).build());
                    }
                });
            }
        });

        // The outer promise mirrors the series: it is resolved on success and rejected with the
        // PlayException the series fails with.
        series.promise().done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                promise.resolve(null);
            }
        }).fail(new FailCallback<PlayException>() {
            @Override
            public void onFail(PlayException result) {
                promise.reject(result);
            }
        });
        series.start();

        // Cancelling the returned promise is how a caller stops playback; it cancels the series.
        return promise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                series.cancel();
                LOGGER.i("Cancel playing orchestration.");
            }
        });
    }

    private Promise<Void, PlayException> ready(Orchestration orchestration,
                                               Map<String, TrackPlayer> playerMap) {
        AsyncTaskParallel<PlayException> parallel = new AsyncTaskParallel<>(handler(), true);

        int index = 0;
        for (final Track track : orchestration.getTrackList()) {
            // A new player is created per track, even when two tracks share a type.
            final TrackPlayer player = mFactory.createPlayer(track.getType());
            if (player == null) {
                throw new IllegalStateException("TrackPlayerFactory returns a null player.");
            }

            // The index keeps tracks of the same type apart: tracks motion, audio, motion give the
            // keys "motion-0", "audio-1" and "motion-2".
            String key = track.getType() + "-" + index++;
            playerMap.put(key, player);
            parallel.put(key, new PromiseAsyncTask<Void, PlayException>() {
                @Override
                protected Promise<Void, PlayException> doStart() {
                    // Each player readies only for its own track, and the stage settles through
                    // the parallel's promise.
                    return player.ready(track);
                }
            });
        }

        parallel.start();
        return parallel.promise();
    }

    private Promise<Void, PlayException> play(Orchestration orchestration,
                                              final Map<String, TrackPlayer> playerMap) {
        LOGGER.i("Start playing orchestration.");

        final DeferredObject<Void, PlayException> promise = new DeferredObject<>();
        // Unlike in ready, this parallel's promise is not returned; the stage is settled through
        // the separate deferred above.
        final AsyncTaskParallel<PlayException> parallel = new AsyncTaskParallel<>();

        int index = 0;
        for (final Track track : orchestration.getTrackList()) {
            // Compared against getMainTrackIndex, which the parser sets from mainTrack.
            final boolean mainTrack = index == orchestration.getMainTrackIndex();
            final int finalIndex = index;

            parallel.put(track.getType() + "-" + index++, new PromiseAsyncTask<Void, PlayException>() {
                @Override
                protected Promise<Void, PlayException> doStart() {
                    LOGGER.i("Start playing track. trackType=%s, index=%d",
                            track.getType(), finalIndex);
                    // Must stay in the same format as the key built in ready, or the map lookup
                    // returns null for this track.
                    return playSegment(playerMap.get(track.getType() + "-" + finalIndex), track, track.getRootSegment())
                            .done(new DoneCallback<Void>() {

                                @Override
                                public void onDone(Void result) {
                                    LOGGER.i("Complete playing" + (mainTrack ? " the main " : " ")
                                            + "track. trackType=%s, index=%d",
                                            track.getType(), finalIndex);

                                    // Only the main track's completion ends the stage; other
                                    // tracks that finish just log, and any tracks still running
                                    // are cancelled here.
                                    if (mainTrack) {
                                        parallel.cancel();
                                        promise.resolve(null);
                                    }
                                }
                            }).fail(new FailCallback<PlayException>() {
                                @Override
                                public void onFail(PlayException result) {
                                    // Any track failure, main or not, cancels the other tracks and
                                    // rejects the stage with that exception.
                                    parallel.cancel();
                                    promise.reject(result);
                                }
                            });
                }
            });
        }
        parallel.start();

        // Cancelling this stage cancels the parallel and, with it, the running tracks.
        return promise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                parallel.cancel();
                LOGGER.i("Playing orchestration was cancelled.");
            }
        }).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                LOGGER.i("Complete Playing orchestration.");
            }
        }).fail(new FailCallback<PlayException>() {
            @Override
            public void onFail(PlayException result) {
                LOGGER.e(result, "Playing orchestration aborted.");
            }
        });
    }

    /*
     * segment 有三种类型：blank, single, group.
     */
    private Promise<Void, PlayException> playSegment(final TrackPlayer player, final Track track,
                                                     final Segment segment) {
        // Blank is checked first, so a blank segment ignores its loops and option and only waits
        // out its duration.
        if (segment.isBlank()) {
            return playBlank(track, segment.getDuration());
        }

        // Loops of 0 or less select endless looping.
        if (segment.getLoops() > 0) {
            return playFiniteLoops(player, track, segment);
        }

        final Promise<Void, PlayException> promise = playInfiniteLoops(player, track, segment);
        // With no positive duration, the endless loop ends only by cancellation or failure.
        if (segment.getDuration() <= 0) {
            return promise;
        }

        final Handler handler = handler();
        final Runnable stopAfterDuration = new Runnable() {
            @Override
            public void run() {
                promise.cancel();
            }
        };
        // Example: loops 0 and duration 3000 repeat the segment until the loop is cancelled 3000
        // ms later.
        handler.postDelayed(stopAfterDuration, segment.getDuration());

        return promise.always(new AlwaysCallback<Void, PlayException>() {
            @Override
            public void onAlways(int state, Void result, PlayException reject) {
                // Clears the timer once the loop settles for any reason, so it never fires against
                // a loop that has already finished.
                handler.removeCallbacks(stopAfterDuration);
            }
        });
    }

    private Handler handler() {
        // A fresh handler each call, always on the main looper.
        return new Handler(Looper.getMainLooper());
    }

    private Promise<Void, PlayException> playBlank(final Track track, final long duration) {
        LOGGER.i("Start waiting %d millis in the %s track.", duration, track.getType());
        final DeferredObject<Void, PlayException> promise = new DeferredObject<>();
        final Runnable blankRunnable = new Runnable() {
            @Override
            public void run() {
                promise.resolve(null);
            }
        };
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        final Handler handler = new Handler();
        handler.postDelayed(blankRunnable, duration);
        return promise.done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                LOGGER.i("Complete waiting %d millis in the %s track.", duration, track.getType());
            }
        }).always(new AlwaysCallback<Void, PlayException>() {
            @Override
            public void onAlways(int state, Void result, PlayException reject) {
                // Removing the runnable when the promise settles means a cancel before the delay
                // prevents the late resolve.
                handler.removeCallbacks(blankRunnable);
            }
        });
    }

    private Promise<Void, PlayException> playInfiniteLoops(final TrackPlayer player,
                                                           final Track track,
                                                           final Segment segment) {
        final DeferredObject<Void, PlayException> promise = new DeferredObject<>();
        final boolean isSegmentGroup = segment instanceof SegmentGroup;
        // A one-element array, so the cancel callback can reach whichever iteration is currently
        // playing.
        final Promise[] promiseContainer = new Promise[1];
        final Handler handler = new Handler();
        final Runnable loopOnce = new Runnable() {

            @Override
            public void run() {
                // Checked at the start of each iteration so that a cancel or reject stops the loop
                // from rescheduling itself.
                if (promise.state() != PromiseStates.PENDING) {
                    return; // 循环过程中断
                }

                final Promise<Void, PlayException> playOncePromise;
                if (isSegmentGroup) {
                    playOncePromise = playChildrenSegment(player, track, ((SegmentGroup) segment).getChildren());
                } else {
                    playOncePromise = player.playSegment(track, segment.getOption());
                }
                promiseContainer[0] = playOncePromise;

                final Runnable self = this;
                playOncePromise.done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        // The next iteration is posted rather than run directly, so the state
                        // check runs again and the call stack does not grow with each round.
                        handler.post(self);
                    }
                }).fail(new FailCallback<PlayException>() {
                    @Override
                    public void onFail(PlayException result) {
                        // The loop promise is never resolved in this method; a failing iteration
                        // is the only way it ends without being cancelled.
                        promise.reject(result);
                    }
                });
            }
        };

        // Even the first iteration is posted, so every iteration runs on this handler's looper.
        handler.post(loopOnce);

        return promise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                // Drops a posted iteration that has not started and cancels the one in progress.
                handler.removeCallbacks(loopOnce);

                if (promiseContainer[0] != null) {
                    promiseContainer[0].cancel();
                }
            }
        });
    }

    private Promise<Void, PlayException> playFiniteLoops(final TrackPlayer player, final Track track,
                                                         final Segment segment) {
        LOGGER.i("Start playing segment %d times in %s trackType.", segment.getLoops(), track.getType());
        // One series task per loop: loops of 3 give three tasks played one after another.
        final AsyncTaskSeries<PlayException> series = new AsyncTaskSeries<>();
        final boolean isSegmentGroup = segment instanceof SegmentGroup;

        for (int i = 0; i < segment.getLoops(); i++) {
            final int finalI = i;
            series.append(new PromiseAsyncTask<Void, PlayException>() {
                @Override
                protected Promise<Void, PlayException> doStart() {
                    LOGGER.i("Time %d. trackType=%s", finalI, track.getType());
                    if (isSegmentGroup) {
                        // A group replays all its children on every loop.
                        return playChildrenSegment(player, track, ((SegmentGroup) segment).getChildren());
                    }
                    return player.playSegment(track, segment.getOption());
                }
            });
        }

        series.start();

        return series.promise()
                .done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        LOGGER.i("Complete playing segment %d times in %s trackType.",
                                segment.getLoops(), track.getType());
                    }
                });
    }

    private Promise<Void, PlayException> playChildrenSegment(final TrackPlayer player,
                                                             final Track track,
                                                             final List<Segment> children) {
        LOGGER.i("Start play children segments. trackType=%s, childrenSize=%s", track.getType(), children.size());
        // An empty child list resolves at once with a warning.
        if (children.isEmpty()) {
            DeferredObject<Void, PlayException> deferred = new DeferredObject<>();
            deferred.resolve(null);

            LOGGER.w("Has no children segments. trackType=%s", track.getType());
            return deferred.promise();
        }

        AsyncTaskSeries<PlayException> series = new AsyncTaskSeries<>();
        // Each child goes through playSegment, so the blank, loop and duration rules apply at
        // every nesting level, and children play in list order.
        for (final Segment child : children) {
            series.append(new PromiseAsyncTask<Void, PlayException>() {
                @Override
                protected Promise<Void, PlayException> doStart() {
                    return playSegment(player, track, child);
                }
            });
        }

        series.start();

        return series.promise();
    }
}
