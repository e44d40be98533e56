/*
 * Names the part service, the call paths PartManager requests, and the event action prefix that a
 * part id is appended to when subscribing; the class cannot be instantiated.
 */
package com.calrorex.part;

public class PartConstants {

    /* Service */

    public static final String SERVICE_PART = "part";

    /* Call Path */

    public static final String CALL_PATH_PART_LIST = "/part/list";
    public static final String CALL_PATH_PART_LIST_BY_TYPE = "/part/list/ByType";
    public static final String CALL_PATH_PART = "/part";

    /* Event Action Prefix */

    public static final String ACTION_PREFIX_PART_EVENT = "event.action.part.PART_EVENT-";

    private PartConstants() {
    }
}
