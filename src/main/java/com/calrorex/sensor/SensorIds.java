/*
 * Known sensor id strings. SensorManager.getDevice matches them against SensorDevice.getId(), and
 * registerListener appends them to the event action prefix.
 */
package com.calrorex.sensor;

public class SensorIds {

    public static final String CLIFF_DETECT = "cliff_detect";

    public static final String OBSTACLE_DETECT = "obstacle_detect";

    public static final String HUMAN_DETECT = "human_detect";


    /**
     * Matching uses String.equals, so the mixed-case values here must be passed exactly as
     * written, for example "LPalm_skin" and not "lpalm_skin".
     */
    public static final String LPALM_SKIN = "LPalm_skin";
    public static final String LPALM_SWITCH = "LPalm_switch";

    public static final String LFARM_SKIN = "LFArm_skin";
    public static final String LBARM_SKIN = "LBArm_skin";
    public static final String RPALM_SKIN = "RPalm_skin";
    public static final String RPALM_SWITCH = "RPalm_switch";

    public static final String RFARM_SKIN = "RFArm_skin";
    public static final String RBARM_SKIN = "RBArm_skin";

    public static final String EMERGENCY_STOP = "emergency_stop";

    private SensorIds() {

    }
}
