/*
 * Checked exception thrown when no locomotion device is found, with an optional detail message.
 */
package com.calrorex.locomotion;

public class LocomotionDeviceNotFoundException extends Exception {

    public LocomotionDeviceNotFoundException() {
    }

    public LocomotionDeviceNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
