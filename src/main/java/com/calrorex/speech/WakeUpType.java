/*
 * Integer constants for wake-up triggers plus a string key, in a class that cannot be
 * instantiated.
 */
package com.calrorex.speech;

public class WakeUpType {

    public static final int TYPE_VOICE = 0;

    // 按键唤醒
    public static final int TYPE_KEY = 1;

    // 人体进入唤醒
    public static final int TYPE_HUMAN_IN = 2;

    // 人体走开离场
    public static final int TYPE_HUMAN_OUT = 4;

    public static final String KEY_WAKEUP_TYPE = "key_wakeup_type";

    private WakeUpType() {
    }
}
