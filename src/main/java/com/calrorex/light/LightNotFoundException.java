/*
 * Checked exception thrown by getDevice when no device ID matches.
 */
package com.calrorex.light;

/**
 * 未找到灯
 */

public class LightNotFoundException extends Exception {
    public LightNotFoundException() {
    }

    public LightNotFoundException(String message) {
        super(message);
    }
}
