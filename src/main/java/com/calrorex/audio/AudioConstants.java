/*
 * Holds the audio service name, the competing-item names for the three streams, and the call paths
 * built from the service name, such as "/audio/speech/play". The private constructor blocks
 * instantiation.
 */
package com.calrorex.audio;

public class AudioConstants {

    public static final String SERVICE_AUDIO = "audio";

    public static final String COMPETING_ITEM_STREAM_NOTIFICATION = "stream.notification";
    public static final String COMPETING_ITEM_STREAM_SPEECH = "stream.speech";
    public static final String COMPETING_ITEM_STREAM_MUSIC = "stream.music";

    public static final String CALL_PATH_PLAY_SPEECH = "/" + SERVICE_AUDIO + "/speech/play";
    public static final String CALL_PATH_PLAY_NOTIFICATION = "/" + SERVICE_AUDIO + "/notification/play";
    public static final String CALL_PATH_PLAY_MUSIC = "/" + SERVICE_AUDIO + "/music/play";

    private AudioConstants() {
    }

}
