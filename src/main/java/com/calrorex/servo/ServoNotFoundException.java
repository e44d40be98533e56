/*
 * Checked exception that ServoManager.getDevice throws when no device has the requested id.
 */
package com.calrorex.servo;

public class ServoNotFoundException extends Exception {

    public ServoNotFoundException() {
    }

    public ServoNotFoundException(String message) {
        super(message);
    }
}
