/*
 * Callback for sensor events; SensorManager invokes it on the main thread.
 */
package com.calrorex.sensor;

public interface SensorListener {

    void onSensorChanged(SensorDevice device, SensorEvent event);
}
