/*
 * Checked exception thrown by SensorManager.getDevice when no device id matches.
 */
package com.calrorex.sensor;

public class SensorNotFoundException extends

        Exception {

    public SensorNotFoundException() {
    }

    public SensorNotFoundException(String message) {
        super(message);
    }
}
