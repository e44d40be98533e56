/*
 * Event action strings announcing that a skill started, paused or stopped.
 */
package com.calrorex.master.transport.message;

public class MasterEvents {
    public static final String ACTION_SKILL_STARTED = "calrorex.event.action.SKILL_STARTED";
    public static final String ACTION_SKILL_PAUSED = "calrorex.event.action.SKILL_PAUSED";
    public static final String ACTION_SKILL_STOPPED = "calrorex.event.action.SKILL_STOPPED";

    /**
     * Concerns the services as a whole rather than one skill.
     */
    public static final String ACTION_SERVICES_DISCONNECT = "calrorex.event.action.SERVICES_DISCONNECT";
}
