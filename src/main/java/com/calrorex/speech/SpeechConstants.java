/*
 * Non-instantiable holder of the string keys shared by the speech classes. These are service names
 * derived from one prefix, call paths, competing item names, the wake-up action, and the
 * configuration content authority with its column names.
 */
package com.calrorex.speech;

public class SpeechConstants {

    private SpeechConstants() {
    }

    public static final String SERVICE_SPEECH = "speech";
    /**
     * Each service name appends a suffix to SERVICE_SPEECH; for example, SERVICE_RECOGNITION is
     * "speech.recognition".
     */
    public static final String SERVICE_WAKE_UP = SERVICE_SPEECH + ".wake_up";
    public static final String SERVICE_SYNTHESIS = SERVICE_SPEECH + ".synthesis";
    public static final String SERVICE_RECOGNITION = SERVICE_SPEECH + ".recognition";
    public static final String SERVICE_UNDERSTANDING = SERVICE_SPEECH + ".understanding";

    public static final String CALL_PATH_SYNTHESIZE = "/speech/synthesize";
    public static final String CALL_PATH_SYNTHESIZING = "/speech/synthesizing";
    public static final String CALL_PATH_SPEAKING_VOICE_LIST = "/speech/synthesis/speaking-voice/list";

    public static final String CALL_PATH_RECOGNIZE = "/speech/recognize";
    public static final String CALL_PATH_RECOGNIZING = "/speech/recognizing";
    public static final String CALL_PATH_UNDERSTAND = "/speech/understand";

    /**
     * Competing item names are paired with a service name inside a CompetitionSession, as
     * RecognizerProxy does for the recognizer.
     */
    public static final String COMPETING_ITEM_SYNTHESIZER = "synthesizer";
    public static final String COMPETING_ITEM_RECOGNIZER = "recognizer";

    public static final String ACTION_WAKE_UP = "event.action.speech.WAKE_UP";

    public static final String AUTHORITY_CONFIGURATION = "content://com.calrorex.speech.provider.configuration";

    /**
     * Column names for the configuration provider, one for each SpeechConfiguration field.
     */
    public static final String COLUMN_RECOGNITION_MODE = "recognition_mode";

    public static final String COLUMN_SPEAKING_VOICE_ID = "speaking_voice_id";
    public static final String COLUMN_SPEAKING_SPEED = "speaking_speed";
    public static final String COLUMN_SPEAKING_VOLUME = "speaking_volume";
}
