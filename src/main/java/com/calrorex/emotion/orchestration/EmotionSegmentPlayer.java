/*
 * Plays emotion tracks by sending each segment to the emotion manager obtained from the robot
 * context. Readiness needs no preparation, so ready resolves at once. playSegment expresses the
 * segment and converts an EmotionException failure into a PlayException that keeps its code,
 * extended code, message and cause, tagged with this track type.
 */
package com.calrorex.emotion.orchestration;

import com.calrorex.async.DeferredObject;
import com.calrorex.async.Function;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseOperators;
import com.calrorex.context.RobotContext;
import com.calrorex.emotion.EmotionException;
import com.calrorex.emotion.EmotionManager;
import com.calrorex.emotion.ExpressingOption;
import com.calrorex.orchestration.PlayException;
import com.calrorex.orchestration.Track;
import com.calrorex.orchestration.TrackPlayer;

public class EmotionSegmentPlayer implements TrackPlayer<ExpressingOption> {

    /**
     * Recorded as the error track on every PlayException this player builds.
     */
    public static final String TRACK_TYPE = "emotion";

    private EmotionManager mEmotionManager;

    public EmotionSegmentPlayer(RobotContext robotContext) {
        // Looked up once at construction, and every later segment call uses this instance.
        mEmotionManager = (EmotionManager) robotContext.getSystemService(EmotionManager.SERVICE);
    }

    @Override
    public Promise<Void, PlayException> ready(Track<ExpressingOption> track) {
        DeferredObject<Void, PlayException> deferred = new DeferredObject<>();
        // Resolved before it is returned, so callers can move straight on to playing segments.
        deferred.resolve(null);

        return deferred.promise();
    }

    @Override
    public Promise<Void, PlayException> playSegment(Track<ExpressingOption> track,
                                                    ExpressingOption segment) {
        // The option sent to express is rebuilt from the segment with sticky forced to true,
        // whatever the segment itself set.
        return PromiseOperators.mapFail(
                mEmotionManager.express(new ExpressingOption.Builder(segment).setSticky(true).build()),
                new Function<EmotionException, PlayException, PlayException>() {
                    @Override
                    public PlayException apply(EmotionException e) throws PlayException {
                        return new PlayException.Builder(e.getCode())
                                .setExtCode(e.getExtCode())
                                .setMessage(e.getMessage())
                                .setCause(e)
                                .setErrorTrack(TRACK_TYPE)
                                .build();
                    }
                });
    }
}
