/*
 * Names the motion service, the call paths MotionManager sends its requests to, and the
 * competing-item name used when performing actions.
 */
package com.calrorex.motion;

public class MotionConstants {

    public static final String SERVICE_MOTION = "motion";

    public static final String CALL_PATH_PERFORM_ACTION = "/motion/action/perform";
    public static final String CALL_PATH_QUERY_PERFORMING = "/motion/action/performing";
    public static final String CALL_PATH_GET_POSTURE = "/motion/posture";

    /**
     * Item name that MotionManager registers under the "motion" service in the competition session
     * for performing calls.
     */
    public static final String COMPETING_ITEM_PERFORMER = "performer";

    private MotionConstants() {
    }
}
