/*
 * Holds the string keys the emotion client uses to reach its service: the service name, the
 * competing item name, and the call paths for expressing, querying and dismissing.
 */
package com.calrorex.emotion;

/**
 * 用于封装一些基本常量的类，比如 Service 名称等
 */
public class EmotionConstants {

    /**
     * Private so this constant holder is never instantiated.
     */
    private EmotionConstants() {
    }

    // Service

    public static final String SERVICE_EMOTION = "emotion";

    // Competing

    public static final String COMPETING_ITEM_EXPRESSER = "expresser";

    // Path

    public static final String CALL_PATH_EXPRESS_EMOTION = "/emotion/express";
    public static final String CALL_PATH_QUERYING_EXPRESSING = "/emotion/expressing";
    public static final String CALL_PATH_QUERYING_EXPRESSING_EMOTION = "/emotion/expressing/emotion";
    public static final String CALL_PATH_DISMISS_EMOTION = "/emotion/dismiss";
}
