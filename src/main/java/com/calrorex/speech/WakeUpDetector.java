/*
 * Lets callers add and remove listeners for wake-up events.
 */
package com.calrorex.speech;

public interface WakeUpDetector {

    void registerListener(WakeUpListener listener);

    void unregisterListener(WakeUpListener listener);
}
