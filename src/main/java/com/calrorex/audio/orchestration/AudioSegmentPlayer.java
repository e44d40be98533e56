/*
 * Lets the orchestration layer play audio tracks whose segments are PlayOptions, forwarding each
 * segment to AudioManager. Readiness needs no work, and playback failures are re-wrapped as
 * orchestration PlayExceptions tagged with this track type.
 */
package com.calrorex.audio.orchestration;

import com.calrorex.async.DeferredObject;
import com.calrorex.async.Function;
import com.calrorex.async.Promise;
import com.calrorex.async.PromiseOperators;
import com.calrorex.audio.AudioManager;
import com.calrorex.audio.PlayOption;
import com.calrorex.context.RobotContext;
import com.calrorex.orchestration.PlayException;
import com.calrorex.orchestration.Track;
import com.calrorex.orchestration.TrackPlayer;

public class AudioSegmentPlayer implements TrackPlayer<PlayOption> {

    public static final String TRACK_TYPE = "audio";

    private final AudioManager mAudioManager;

    public AudioSegmentPlayer(RobotContext robotContext) {
        // The cast assumes the system service registered under "audio" is an AudioManager;
        // otherwise construction fails with ClassCastException.
        mAudioManager = (AudioManager) robotContext.getSystemService(AudioManager.SERVICE);
    }

    @Override
    public Promise<Void, PlayException> ready(Track<PlayOption> track) {
        // Returns an already-resolved promise, so callers can proceed at once for any track.
        DeferredObject<Void, PlayException> ready = new DeferredObject<>();
        ready.resolve(null);

        return ready.promise();
    }

    @Override
    public Promise<Void, PlayException> playSegment(Track<PlayOption> track, PlayOption segment) {
        return PromiseOperators.mapFail(
                mAudioManager.play(segment),
                new Function<com.calrorex.audio.PlayException, PlayException, PlayException>() {
                    @Override
                    public PlayException apply(
                            com.calrorex.audio.PlayException playException) throws PlayException {
                        // Keeps the audio error's code, extension code and message, chains the
                        // original as the cause, and marks "audio" as the failing track.
                        return new PlayException.Builder(playException.getCode())
                                .setExtCode(playException.getExtCode())
                                .setMessage(playException.getMessage())
                                .setCause(playException)
                                .setErrorTrack(TRACK_TYPE)
                                .build();
                    }
                }
        );
    }
}
