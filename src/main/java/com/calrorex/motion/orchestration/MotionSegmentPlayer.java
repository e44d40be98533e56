/*
 * Plays motion tracks in an orchestration by giving each segment's PerformingOption to the
 * MotionManager taken from the robot context. Motion failures come back as PlayException. ready
 * performs a fixed reset action before a track plays, and playSegment performs one segment. Both
 * return the motion promise with only its failure type mapped.
 */
package com.calrorex.motion.orchestration;

import android.net.Uri;

import com.calrorex.async.Function;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseOperators;
import com.calrorex.context.RobotContext;
import com.calrorex.motion.MotionManager;
import com.calrorex.motion.PerformingException;
import com.calrorex.motion.PerformingOption;
import com.calrorex.orchestration.PlayException;
import com.calrorex.orchestration.Track;
import com.calrorex.orchestration.TrackPlayer;

/**
 * 表演片段播放器的实现，基于 Motion 管理器实现对表演片段的播放。
 */
public class MotionSegmentPlayer implements TrackPlayer<PerformingOption> {

    /**
     * Track type written into segment failures as their error track.
     */
    public static final String TRACK_TYPE = "motion";

    private MotionManager mMotionManager;

    public MotionSegmentPlayer(RobotContext robotContext) {
        // This assumes the "motion" system service is a MotionManager; any other type throws
        // ClassCastException here, at construction.
        mMotionManager = robotContext.getSystemService("motion");
    }

    @Override
    public Promise<Void, PlayException> ready(Track<PerformingOption> track) {
        // The track argument is not used: every call performs the same reset action URI. A
        // PerformingException becomes a PlayException that keeps only its code and message.
        return PromiseOperators.mapFail(mMotionManager.performAction(Uri.parse("action://calrorex/reset")),
                new Function<PerformingException, PlayException, PlayException>() {
                    @Override
                    public PlayException apply(PerformingException e) throws PlayException {
                        return new PlayException(e.getCode(), e.getMessage());
                    }
                });
    }

    @Override
    public Promise<Void, PlayException> playSegment(Track<PerformingOption> track,
                                                    PerformingOption segment) {
        // The segment is passed through a new Builder seeded with it before it is performed. On
        // failure the code, ext code, message and cause are kept, and the error track is set to
        // "motion", unlike the plainer mapping in ready.
        return PromiseOperators.mapFail(
                mMotionManager.performAction(new PerformingOption.Builder(segment).build()),
                new Function<PerformingException, PlayException, PlayException>() {
                    @Override
                    public PlayException apply(PerformingException e) throws PlayException {
                        return new PlayException.Builder(e.getCode())
                                .setExtCode(e.getExtCode())
                                .setMessage(e.getMessage())
                                .setCause(e)
                                .setErrorTrack(TRACK_TYPE)
                                .build();
                    }
                }
        );
    }

}
