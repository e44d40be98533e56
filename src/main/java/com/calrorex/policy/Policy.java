/*
 * A holder that cannot be instantiated, keeping string identifiers for conditions and fulfillments
 * in two nested classes whose private constructors also block instantiation. Inside Policy, the
 * simple names Condition and Fulfillment refer to these nested classes, not to the package types
 * of the same names.
 */
package com.calrorex.policy;

public class Policy {
    private Policy() {
    }

    /**
     * String names of conditions; only constants are declared here.
     */
    public static class Condition {

        /**
         * Boot wizard.
         */
        public static final String CONDITION_BOOT_WIZARD = "boot-wizard";

        /**
         * System updating.
         */
        public static final String CONDITION_SYSTEM_UPDATE = "system-update";

        /**
         * Visual wakeup.
         */
        public static final String CONDITION_VISUAL_WAKEUP = "visual-wakeup";

        public static final String CONDITION_NON_VISUAL_WAKEUP = "non-visual-wakeup";

        public static final String CONDITION_ELECT_SKIN = "elect-skin";
        public static final String CONDITION_PHYSICS_STOP = "physics-stop";
        public static final String CONDITION_CHASSIS_STOP = "chassis-stop";
        /**
         * Equal in value to FULFILLMENT_PROHIBIT_VISUAL_WAKEUP, and the wakeup-recognize pair
         * below also share one string, so a bare value does not show which group it came from.
         */
        public static final String CONDITION_PROHIBIT_VISUAL_WAKEUP = "prohibit-visual-wakeup";
        public static final String CONDITION_PROHIBIT_WAKEUP_RECOGNIZE = "prohibit-wakeup-recognize";


        private Condition() {
        }
    }

    /**
     * String names of fulfillments; only constants are declared here.
     */
    public static class Fulfillment {

        /**
         * Prohibit visual wakeup.
         */
        public static final String FULFILLMENT_PROHIBIT_VISUAL_WAKEUP = "prohibit-visual-wakeup";

        public static final String FULFILLMENT_PROHIBIT_RECOGNIZE = "prohibit-recognize";

        public static final String FULFILLMENT_PROHIBIT_WAKEUP_RECOGNIZE = "prohibit-wakeup-recognize";

        /**
         * Prohibit dispatching unrelated cmd.
         */
        public static final String FULFILLMENT_PROHIBIT_DISPATCH_UNRELATED_CMD =
                "prohibit-dispatch-unrelated-cmd";

        /**
         * Prohibit timer auto run.
         */
        public static final String FULFILLMENT_PROHIBIT_TIMER_AUTO_RUN = "prohibit-timer-auto-run";

        public static final String FULFILLMENT_PROHIBIT_TURN_AROUND = "prohibit-turn-around";

        public static final String FULFILLMENT_PROHIBIT_SHOW_CHAT_WINDOW = "prohibit-show-chat-window";

        private Fulfillment() {
        }
    }
}
