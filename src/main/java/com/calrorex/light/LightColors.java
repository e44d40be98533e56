/*
 * Preset opaque ARGB color ints for the controller's color arguments. Two are built with
 * Color.argb; the rest are hex literals with full alpha.
 */
package com.calrorex.light;

import android.graphics.Color;

public class LightColors {

    private LightColors() {
    }

    public static final int RED = 0xFFFF0000;
    public static final int ORANGE = Color.argb(0xFF, 0xFF, 0xA5, 0x00);
    public static final int GREEN = 0xFF00FF00;
    public static final int CYAN = 0xFF00FFFF;
    public static final int BLUE = 0xFF0000FF;
    public static final int PURPLE = Color.argb(0xFF, 0x80, 0x00, 0x80);
    public static final int WHITE = 0xFFFFFFFF;
}
