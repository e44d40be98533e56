/*
 * Turns a track type string into the player that plays such tracks.
 */
package com.calrorex.orchestration;

public interface TrackPlayerFactory {

    TrackPlayer createPlayer(String trackType);

}
