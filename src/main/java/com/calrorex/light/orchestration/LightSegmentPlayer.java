/*
 * Plays the light segments of an orchestration track by handing each DisplayOption to the light
 * service, which is fetched from the robot context when the player is built. ready has nothing to
 * prepare and resolves at once. playSegment forces each option to be sticky and turns any light
 * failure into a PlayException tagged with the light track type, so callers see one error type for
 * every track.
 */
package com.calrorex.light.orchestration;

import com.calrorex.async.DeferredObject;
import com.calrorex.async.Function;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseOperators;
import com.calrorex.context.RobotContext;
import com.calrorex.light.DisplayOption;
import com.calrorex.light.LightException;
import com.calrorex.light.LightManager;
import com.calrorex.orchestration.PlayException;
import com.calrorex.orchestration.Track;
import com.calrorex.orchestration.TrackPlayer;

public class LightSegmentPlayer implements TrackPlayer<DisplayOption> {

    public static final String TRACK_TYPE = "light";

    private LightManager mLightManager;

    public LightSegmentPlayer(RobotContext robotContext) {
        mLightManager = (LightManager) robotContext.getSystemService(LightManager.SERVICE);
    }

    @Override
    public Promise<Void, PlayException> ready(Track<DisplayOption> track) {
        DeferredObject<Void, PlayException> deferred = new DeferredObject<>();
        // The deferred is resolved before it is returned, so any callback the caller adds fires
        // immediately, because lights need no per-track setup.
        deferred.resolve(null);
        return deferred;
    }

    @Override
    public Promise<Void, PlayException> playSegment(
            Track<DisplayOption> track, DisplayOption option) {
        // Rebuilds the segment's option with sticky set to true before displaying it. A success
        // passes through unchanged, and only the failure is mapped.
        return PromiseOperators.mapFail(mLightManager.displayEffect(
                new DisplayOption.Builder(option).setSticky(true).build()),
                new Function<LightException, PlayException, PlayException>() {
                    @Override
                    public PlayException apply(LightException e) throws PlayException {
                        // The code, extended code, message and original exception carry over, and
                        // setErrorTrack records that the light track is the one that failed.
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
