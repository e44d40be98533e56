package com.calrorex.part;

public class PartTypes {

    /**
     * Type strings are passed to getPartList(String) as a filter.
     */
    public static final String SERVO = "servo";

    public static final String LIGHT = "light";

    public static final String SENSOR = "sensor";

    public static final String LOCOMOTOR = "locomotor";

    private PartTypes() {
    }
}
