/*
 * Shared constants for talking to a policy content provider: two provider URIs, a call version,
 * method paths, bundle keys, result codes, and names of conditions, fulfillments, parameters,
 * configuration keys and one broadcast action. A private constructor keeps the class from being
 * instantiated.
 */
package com.calrorex.policy;

public class PolicyConstants {
    public static final String POLICY_PROVIDER_AUTHORITY = "content://com.calrorex.provider.master.policy";
    public static final String POLICY_EXTERNAL_PROVIDER_AUTHORITY = "content://com.calrorex.provider.external.master.policy";

    public static final String PRVDR_CALL_VERSION = "v1";

    /**
     * Both method paths start with "/policy/" and have no version segment; the version is kept
     * separately in PRVDR_CALL_VERSION.
     */
    public static final String METHOD_GET_DECISION_LIST = "/policy/decision/list";
    public static final String METHOD_GET_CONFIGURATION_LIST = "/policy/configuration/list";

    public static final String BUNDLE_KEY_CODE = "key.code";
    public static final String BUNDLE_KEY_MESSAGE = "key.message";
    public static final String BUNDLE_KEY_DECISION_LIST = "key.decision-list";
    public static final String BUNDLE_KEY_CONFIGURATION_LIST = "key.configuration-list";

    /**
     * Zero stands for success, and the one negative value is the unknown code.
     */
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_UNSUPPORTED_METHOD = 1;

    /**
     * skill running
     */
    public static final String CONDITION_SKILL_RUNNING = "skill-running";

    /**
     * Each of the three skill actions comes in a plain form and a form ending in "-except".
     */
    public static final String FULFILLMENT_PROHIBIT_SKILL_START = "prohibit-skill-start";
    public static final String FULFILLMENT_PROHIBIT_SKILL_START_EXCEPT = "prohibit-skill-start-except";
    public static final String FULFILLMENT_STOP_SKILL_ONCE = "stop-skill-once";
    public static final String FULFILLMENT_STOP_SKILL_ONCE_EXCEPT = "stop-skill-once-except";
    public static final String FULFILLMENT_PAUSE_SKILL_ONCE = "pause-skill-once";
    public static final String FULFILLMENT_PAUSE_SKILL_ONCE_EXCEPT = "pause-skill-once-except";
    public static final String FULFILLMENT_ROUTE_SERVICE = "route-service";

    /**
     * Parameter names are plain strings, so a typo in a caller's name would find nothing in a name
     * lookup.
     */
    public static final String PARAM_NAME_PACKAGE = "package";
    public static final String PARAM_NAME_SKILL = "skill";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_NAME_SERVICE = "service";

    public static final String CONFIG_PRIORITY = "priority";
    public static final String CONFIG_LANGUAGE_LIST = "language-list";

    /**
     * Unlike the other identifiers, this action string is dotted rather than hyphenated.
     */
    public static final String ACTION_FULFILLMENT_CHANGED = "calrorex.event.action.FULFILLMENT_CHANGED";

    private PolicyConstants() {}
}
