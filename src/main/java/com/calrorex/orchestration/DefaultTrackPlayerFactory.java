/*
 * Picks a segment player for a track by comparing the requested type string against each player's
 * TRACK_TYPE constant. Every new player receives the same robot context that was given at
 * construction.
 */
package com.calrorex.orchestration;

import com.calrorex.audio.orchestration.AudioSegmentPlayer;
import com.calrorex.context.RobotContext;
import com.calrorex.emotion.orchestration.EmotionSegmentPlayer;
import com.calrorex.light.orchestration.LightSegmentPlayer;
import com.calrorex.locomotion.orchestration.LocomotionSegmentPlayer;
import com.calrorex.motion.orchestration.MotionSegmentPlayer;

public class DefaultTrackPlayerFactory implements TrackPlayerFactory {

    private final RobotContext mRobotContext;

    public DefaultTrackPlayerFactory(RobotContext robotContext) {
        mRobotContext = robotContext;
    }

    @Override
    public TrackPlayer createPlayer(String type) {
        // Each call builds a fresh player, so no instance is shared between tracks. A type that
        // matches none of the five constants, for example a misspelled one, ends in the exception
        // below.
        if (MotionSegmentPlayer.TRACK_TYPE.equals(type)) {
            return new MotionSegmentPlayer(mRobotContext);
        } else if (EmotionSegmentPlayer.TRACK_TYPE.equals(type)) {
            return new EmotionSegmentPlayer(mRobotContext);
        } else if (LocomotionSegmentPlayer.TRACK_TYPE.equals(type)) {
            return new LocomotionSegmentPlayer(mRobotContext);
        } else if (AudioSegmentPlayer.TRACK_TYPE.equals(type)) {
            return new AudioSegmentPlayer(mRobotContext);
        } else if (LightSegmentPlayer.TRACK_TYPE.equals(type)) {
            return new LightSegmentPlayer(mRobotContext);
        }

        throw new IllegalArgumentException("Unsupported segment player type.");
    }
}
