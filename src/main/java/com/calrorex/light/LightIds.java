package com.calrorex.light;

/**
 * 特效灯 ID
 */
public class LightIds {

    private LightIds() {
    }

    /**
     * 主灯的 ID
     */
    public static final String MAIN_ID = "mainId";
}
