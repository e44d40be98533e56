/*
 * Non-instantiable holder with no members; the private constructor blocks creating instances.
 */
package com.calrorex.audio;

public class AudioUris {

    private AudioUris() {
    }
}
