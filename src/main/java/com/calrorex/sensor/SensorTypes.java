/*
 * Known sensor type strings, which SensorManager.getDeviceList(String) compares with String.equals
 * against SensorDevice.getType().
 */
package com.calrorex.sensor;

public class SensorTypes {

    public static final String ULTRASONIC = "ultrasonic";

    public static final String RGBD = "rgbd";

    /**
     * Matching is case-sensitive, so mixed-case values such as "wallIR" or "TOF_infrared" must be
     * passed exactly as written here.
     */
    public static final String WALL_IR = "wallIR";

    public static final String GROUND_IR = "groundIR";

    public static final String LIDAR = "lidar";

    public static final String OBSTACLE = "obstacle";

    public static final String HUMAN = "human";

    public static final String CLIFF = "cliff";

    public static final String HUMITURE = "humiture";

    public static final String PYROELECTRIC = "pyroelectric";

    public static final String TOF_INFRARED = "TOF_infrared";

    public static final String GEOMAGNETISM = "geomagnetism";

    public static final String SKIN = "skin";

    public static final String EMERGENCY = "emergency";

    public static final String TOTAL_SWITCH = "totalSwitch";
}
