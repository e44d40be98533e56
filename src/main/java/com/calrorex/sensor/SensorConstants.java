/*
 * Name of the sensor service and the call paths that SensorManager sends its requests to.
 */
package com.calrorex.sensor;

public class SensorConstants {

    public static final String SERVICE_SERVO = "sensor";

    public static final String CALL_PATH_GET_DEVICE_LIST = "/sensor/device/list";

    public static final String CALL_PATH_ENABLE_SENSOR = "/sensor/enable";
    public static final String CALL_PATH_QUERY_SENSOR_ENABLED = "/sensor/enabled";
    public static final String CALL_PATH_CONTROL_SENSOR = "/sensor/control";
    public static final String CALL_PATH_DISABLE_SENSOR = "/sensor/disable";

    /**
     * SensorManager appends a sensor id to this prefix to form the event action it subscribes to,
     * e.g. "event.action.sensor.SENSOR_EVENT-cliff_detect".
     */
    public static final String ACTION_PREFIX_SENSOR_EVENT = "event.action.sensor.SENSOR_EVENT-";

    private SensorConstants() {

    }
}
