/*
 * Plays an orchestration that is either given directly or named by a file URI. For a URI, play
 * chains two asynchronous steps in a series: the parser turns the file into an Orchestration, then
 * the player built from the configured track player factory plays it. Progress from the playing
 * step, the series' final outcome and cancellation are all bridged to the one promise returned to
 * the caller.
 */
package com.calrorex.orchestration;

import android.net.Uri;
import android.util.Pair;

import com.calrorex.async.AsyncTaskSeries;
import com.calrorex.async.CancelledCallback;
import com.calrorex.async.DoneCallback;
import com.calrorex.async.FailCallback;
import com.calrorex.async.Function;
import com.calrorex.async.ProgressCallback;
import com.calrorex.async.ProgressiveDeferredObject;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseAsyncTask;
import com.calrorex.async.PromiseOperators;
import com.calrorex.context.RobotContext;

public class OrchestrationManager implements OrchestrationPlayer {

    public static final String SERVICE = "orchestration";

    private DefaultOrchestrationPlayer mPlayer;
    private OrchestrationParser mParser;

    private OrchestrationManager(RobotContext robotContext, Object config) {
        // The config object must be a Pair whose first element is the track player factory and
        // whose second is the parser. Any other object fails this unchecked cast with a
        // ClassCastException.
        Pair<TrackPlayerFactory, OrchestrationParser> pair =
                (Pair<TrackPlayerFactory, OrchestrationParser>) config;
        mPlayer = new DefaultOrchestrationPlayer(pair.first);
        mParser = pair.second;
    }

    /**
     * 根据编排文件播放。
     *
     * @param orchestrationFile 编排文件
     * @return 播放异步结果
     */
    public ProgressivePromise<Void, PlayException, PlayProgress> play(final Uri orchestrationFile) {
        final ProgressiveDeferredObject<Void, PlayException, PlayProgress> promise =
                new ProgressiveDeferredObject<>();

        final AsyncTaskSeries<PlayException> series = new AsyncTaskSeries<>();
        series.append(new PromiseAsyncTask<Orchestration, PlayException>() {

            @Override
            protected Promise<Orchestration, PlayException> doStart() {
                // Parse failures are rewritten as a PlayException that carries only the code and
                // message. The parser's legal codes, resource not found and illegal format, both
                // appear in PlayException's legal list.
                return PromiseOperators.mapFail(mParser.parse(orchestrationFile),
                        new Function<ParseException, PlayException, PlayException>() {

                            @Override
                            public PlayException apply(ParseException parseException)
                                    throws PlayException {
                                return new PlayException(
                                        parseException.getCode(), parseException.getMessage());
                            }
                        });
            }
        });

        series.append(new PromiseAsyncTask<Void, PlayException>() {

            @Override
            protected Promise<Void, PlayException> doStart() {
                // Reads the parsed Orchestration from index 0 of the series' done list, which
                // matches the order in which the two tasks were appended.
                Orchestration orchestration = (Orchestration) series.getDoneList().get(0);

                return OrchestrationManager.this.play(orchestration).progress(
                        new ProgressCallback<PlayProgress>() {
                    @Override
                    public void onProgress(PlayProgress progress) {
                        promise.report(progress);
                    }
                });
            }
        });

        series.start();
        series.promise().done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                promise.resolve(null);
            }
        }).fail(new FailCallback<PlayException>() {
            @Override
            public void onFail(PlayException error) {
                promise.reject(error);
            }
        });

        // Cancelling the returned promise cancels the whole series, not just the current step's
        // promise.
        return promise.cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                series.cancel();
            }
        });
    }

    @Override
    public ProgressivePromise<Void, PlayException, PlayProgress> play(Orchestration orchestration) {
        return mPlayer.play(orchestration);
    }
}
