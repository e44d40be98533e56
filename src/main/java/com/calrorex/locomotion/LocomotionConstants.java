/*
 * Holds the string keys the locomotion client uses: the service name for lookup, the competing
 * item name, the remote call paths under /locomotor and an event action name. The class cannot be
 * instantiated.
 */
package com.calrorex.locomotion;

public class LocomotionConstants {

    // Service names
    public static final String SERVICE_LOCOMOTION = "locomotion";

    // Competing items
    public static final String COMPETING_ITEM_LOCOMOTOR = "locomotor";

    // Call path
    public static final String CALL_PATH_GET_DEVICE = "/locomotor/device";
    public static final String CALL_PATH_LOCOMOTE = "/locomotor/locomote";
    public static final String CALL_PATH_QUERY_LOCOMOTING = "/locomotor/locomoting";

    // Actions
    public static final String ACTION_LOCOMOTION = "event.action.locomotion.LOCOMOTION";

    private LocomotionConstants() {
    }
}
