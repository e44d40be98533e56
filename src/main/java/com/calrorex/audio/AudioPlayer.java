/*
 * Contract for starting playback of a PlayOption, reporting PlayProgress and failing with
 * PlayException.
 */
package com.calrorex.audio;

import com.calrorex.async.ProgressivePromise;

public interface AudioPlayer {

    ProgressivePromise<Void, PlayException, PlayProgress> play(PlayOption playOption);

}
