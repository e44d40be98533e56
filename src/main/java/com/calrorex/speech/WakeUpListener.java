/*
 * Callback that a detector feeds one WakeUp for each wake-up event.
 */
package com.calrorex.speech;

public interface WakeUpListener {

    void onWakingUp(WakeUp wakeUp);
}
