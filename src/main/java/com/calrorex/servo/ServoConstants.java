/*
 * Holds the servo service name, the prefix for servo competing items, and the call paths
 * ServoManager sends its requests to; the private constructor prevents instances.
 */
package com.calrorex.servo;

public class ServoConstants {

    public static final String SERVICE_SERVO = "servo";

    public static final String COMPETING_ITEM_PREFIX_SERVO = "servo-";

    public static final String CALL_PATH_GET_DEVICE_LIST = "/servo/device/list";
    public static final String CALL_PATH_GET_ANGLE = "/servo/angle";
    public static final String CALL_PATH_ROTATE = "/servo/rotate";
    public static final String CALL_PATH_QUERY_ROTATING = "/servo/rotating";
    public static final String CALL_PATH_RELEASE = "/servo/release";
    public static final String CALL_PATH_QUERY_RELEASED = "/servo/released";

    private ServoConstants() {
    }
}
