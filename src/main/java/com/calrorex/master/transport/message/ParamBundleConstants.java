/*
 * Keys for entries in a parameter bundle. They cover event flags and actions, component, skill and
 * service info, policy conditions and fulfillments, competing item groups, and skill call path and
 * corpus.
 */
package com.calrorex.master.transport.message;

public final class ParamBundleConstants {

    public static final String KEY_IS_INTERNAL_EVENT = "event-is-internal";

    public static final String KEY_EVENT_ACTIONS = "event-actions";

    public static final String KEY_COMPONENT_BASE_INFO = "component-base-info";

    public static final String KEY_SKILL_INFO = "skill-info";

    public static final String KEY_SKILL_STATE_CAUSE = "skill-state-cause";

    public static final String KEY_DIRECTIVE_WILL_FOLLOW = "directive-will-follow";

    public static final String KEY_SKILL_NAME = "skill-name";

    public static final String KEY_SERVICE_NAME = "service-name";

    public static final String KEY_CONTEXT = "context";

    public static final String KEY_FULFILLMENT_NAMES = "fulfillment-names";

    public static final String KEY_CONDITION = "condition";

    public static final String KEY_FULFILLMENT_LIST = "fulfillment-list";

    public static final String KEY_CONDITION_REPLACED = "condition-replaced";

    /**
     * From here to the detail-list key, the key values use dots as separators. The two call keys
     * that follow return to hyphens.
     */
    public static final String KEY_COMPETING_ITEM_GROUP_RELEASED = "is.competing-item-group.released.id";

    public static final String KEY_COMPETING_ITEM_GROUP_ID = "competing-item-group.id";

    public static final String KEY_SERVICE_INFO_LIST = "service-info.list";

    public static final String KEY_SKILL_INFO_LIST = "skill-info.list";

    public static final String KEY_COMPETING_ITEM_DETAIL_LIST = "competing-item-detail.list";

    /**
     * The values of this key and the next carry a "skill-" prefix that the constant names leave
     * out.
     */
    public static final String KEY_CALL_PATH = "skill-call-path";

    public static final String KEY_CALL_CORPUS = "skill-call-corpus";

    private ParamBundleConstants() {
    }
}
