/*
 * Static helpers that build the JSON parameter objects used when an effect light is displayed. The
 * color int is stored under one key and an optional duration in seconds under another. Each call
 * returns a new object.
 */
package com.calrorex.light;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 效果灯显示参数类，这个类主要用效果灯显示时传入参数
 */

public class LightEffectOptions {
    private static final String KEY_COLOR = "color";
    private static final String KEY_TIME_SECOND = "time";

    private LightEffectOptions() {
    }

    /**
     * 生成 JsonObject
     *
     * @param colorValue 颜色值
     * @return JsonObject
     */
    public static JSONObject showColor(int colorValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys are non-null constants, so the checked JSONException is not expected here.
            // If it did occur, the object would come back without the field.
            jsonObject.put(KEY_COLOR, colorValue);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }

    /**
     * 生成 JsonObject
     *
     * @param colorValue 颜色值
     * @param second     显示时长，单位：秒
     * @return JsonObject
     */
    public static JSONObject showColor(int colorValue, int second) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_COLOR, colorValue);
            // Color is put before time, so a failure on time still leaves the color set.
            jsonObject.put(KEY_TIME_SECOND, second);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }
}
