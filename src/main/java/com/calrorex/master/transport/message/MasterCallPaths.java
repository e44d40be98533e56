/*
 * Request path strings naming master-side operations. They cover event subscription, entering and
 * leaving a skill context, skill control and state queries, policy condition and fulfillment
 * calls, and competition listener handling.
 */
package com.calrorex.master.transport.message;

public final class MasterCallPaths {

    public static final String PATH_SUBSCRIBE_EVENT = "/master/event/subscribe";
    public static final String PATH_UNSUBSCRIBE_EVENT = "/master/event/unsubscribe";
    public static final String PATH_ENTER_SKILL_CONTEXT = "/master/skill/context/enter";
    public static final String PATH_EXIT_SKILL_CONTEXT = "/master/skill/context/exit";

    /**
     * Skill control paths sit under /master/sdk/, while the started, running and paused queries
     * sit under /master/get/.
     */
    public static final String PATH_PAUSE_SKILL = "/master/sdk/pause/skill";
    public static final String PATH_RESUME_SKILL = "/master/sdk/resume/skill";
    public static final String PATH_STOP_SKILL = "/master/sdk/stop/skill";
    public static final String PATH_GET_STARTED_SKILLS = "/master/get/skill/started";
    public static final String PATH_GET_RUNNING_SKILLS = "/master/get/skill/running";
    public static final String PATH_GET_PAUSED_SKILLS = "/master/get/skill/paused";
    public static final String PATH_RESOLVE_SKILL_DIRECTIVES = "/master/resolve/skill/directives";

    /**
     * Policy paths, all under /master/policy/, for reporting a condition met or missed and
     * resolving fulfillment.
     */
    public static final String PATH_NOTIFY_CONDITION_MET = "/master/policy/condition/notify-met";
    public static final String PATH_NOTIFY_CONDITION_MISSED = "/master/policy/condition/notify-missed";
    public static final String PATH_RESOLVE_FULFILLMENT = "/master/policy/fulfillment";

    /**
     * Competition paths: one check on whether a competing item group is released, plus a paired
     * register and unregister for the listener.
     */
    public static final String PATH_CHECK_COMPETING_ITEM_GROUP_RELEASED = "/master/check/competing-item-group/released";
    public static final String PATH_REGISTER_COMPETITION_LISTENER = "/master/register/competition/listener";
    public static final String PATH_UNREGISTER_COMPETITION_LISTENER = "/master/unregister/competition/listener";

    private MasterCallPaths() {
    }
}
