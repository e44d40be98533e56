/*
 * Plays the locomotion segments of an orchestration track by passing each LocomotionOption to the
 * locomotion service, looked up by name in the robot context. ready resolves at once. playSegment
 * links a fresh deferred to the service's promise in both directions: the locomotion outcome
 * settles the segment, and cancelling the segment's promise cancels the locomotion.
 */
package com.calrorex.locomotion.orchestration;

import com.calrorex.async.AlwaysCallback;
import com.calrorex.async.CancelledCallback;
import com.calrorex.async.DeferredObject;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseStates;
import com.calrorex.context.RobotContext;
import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.locomotion.LocomotionException;
import com.calrorex.locomotion.LocomotionManager;
import com.calrorex.locomotion.LocomotionOption;
import com.calrorex.locomotion.LocomotionProgress;
import com.calrorex.orchestration.PlayException;
import com.calrorex.orchestration.Track;
import com.calrorex.orchestration.TrackPlayer;

public class LocomotionSegmentPlayer implements TrackPlayer<LocomotionOption> {

    public static final String TRACK_TYPE = "locomotion";

    private LocomotionManager mLocomotionManager;

    public LocomotionSegmentPlayer(RobotContext robotContext) {
        mLocomotionManager = robotContext.getSystemService(
                LocomotionConstants.SERVICE_LOCOMOTION);
    }

    @Override
    public Promise<Void, PlayException> ready(Track<LocomotionOption> track) {
        DeferredObject<Void, PlayException> deferred = new DeferredObject<>();
        deferred.resolve(null);

        // Returns the promise of a deferred that is already resolved.
        return deferred.promise();
    }

    @Override
    public Promise<Void, PlayException> playSegment(Track<LocomotionOption> track, LocomotionOption segment) {
        // This deferred is owned by this call, and callers see its promise rather than the
        // locomotion promise.
        final DeferredObject<Void, PlayException> deferred = new DeferredObject<>();
        // The always callback runs once the locomotion promise ends, whatever the outcome, and
        // turns that end state into the segment's result.
        final ProgressivePromise<Void, LocomotionException, LocomotionProgress> promise =
                mLocomotionManager.locomote(segment).always(new AlwaysCallback<Void, LocomotionException>() {
                    @Override
                    public void onAlways(int state, Void aVoid, LocomotionException e) {
                        // A failure rejects the segment, tagged with this track; any other end
                        // state except CANCELED resolves it, and CANCELED leaves it pending.
                        if (PromiseStates.REJECTED == state) {
                            // e is read only in the REJECTED case, where it holds the failure. Its
                            // code, extended code, message and cause carry over.
                            deferred.reject(new PlayException.Builder(e.getCode())
                                    .setExtCode(e.getExtCode())
                                    .setMessage(e.getMessage())
                                    .setCause(e)
                                    .setErrorTrack(TRACK_TYPE)
                                    .build());
                        } else if (PromiseStates.CANCELED != state) {
                            deferred.resolve(null);
                        }
                    }
                });

        // Cancelling the returned promise is forwarded to the locomotion promise. The always
        // callback then ignores the resulting CANCELED state, so the deferred is not settled
        // again.
        return deferred.promise().cancelled(new CancelledCallback() {
            @Override
            public void onCancelled() {
                promise.cancel();
            }
        });
    }
}
