/*
 * Names sixteen servo ids as string constants: six for the left arm and six for the right
 * (shoulder pitch, roll and yaw, elbow roll and yaw, wrist roll), two for the head and one for
 * each hand. RotationOption's servo id field points here. Matching is case-sensitive, because
 * ServoManager.getDevice compares ids with equals.
 */
package com.calrorex.servo;

public class ServoIds {

    /**
     * 左后肩俯仰舵机
     */
    public static final String LSHOULDER_PITCH = "LShoulderPitch";

    /**
     * 左后肩横滚舵机
     */
    public static final String LSHOULDER_ROLL = "LShoulderRoll";

    /**
     * 左后肩偏航舵机
     */
    public static final String LSHOULDER_YAW = "LShoulderYaw";

    /**
     * 左后肘横滚舵机
     */
    public static final String LELBOW_ROLL = "LElbowRoll";

    /**
     * 左后肘偏航舵机
     */
    public static final String LELBOW_YAW = "LElbowYaw";

    /**
     * 左腕部横滚
     */
    public static final String LWRIST_ROLL = "LWristRoll";

    /**
     * 右后肩俯仰舵机
     */
    public static final String RSHOULDER_PITCH = "RShoulderPitch";

    /**
     * 右后肩横滚舵机
     */
    public static final String RSHOULDER_ROLL = "RShoulderRoll";

    /**
     * 右后肩偏航舵机
     */
    public static final String RSHOULDER_YAW = "RShoulderYaw";

    /**
     * 右后肘横滚舵机
     */
    public static final String RELBOW_ROLL = "RElbowRoll";

    /**
     * 右后肘偏航舵机
     */
    public static final String RELBOW_YAW = "RElbowYaw";

    /**
     * 右腕部横滚
     */
    public static final String RWRIST_ROLL = "RWristRoll";

    /**
     * 头部水平偏航舵机
     */
    public static final String HEAD_YAW = "HeadYaw";

    /**
     * 头部垂直俯仰舵机
     */
    public static final String HEAD_PITCH = "HeadPitch";

    /**
     * 左手
     */
    public static final String LHAND = "LHand";

    /**
     * 右手
     */
    public static final String RHAND = "RHand";

    private ServoIds() {
    }
}
