/*
 * String keys shared by the component validation code: permission names, the manifest and service
 * meta-data keys, the bootstrap service class name and a subscriber intent-filter category.
 */
package com.calrorex.component.validate;

public final class ComponentConstants {

    private ComponentConstants() {
        // No Instance
    }

    public static final String PERMISSION_MASTER = "com.calrorex.permission.ROBOT";

    public static final String PERMISSION_SYSTEM_SERVICE = "com.calrorex.permission.ROBOT_SYSTEM_SERVICE";

    public static final String ROBOT_MANIFEST = "robot_manifest";
    public static final String META_DATA_SERVICE_CONFIG = "robot.service";

    public static final String BOOTSTRAP_SERVICE = "com.calrorex.app.Bootstrap";

    public static final String INTENT_FILTER_CATEGORY_SUBSCRIBER = "master.intent.category.SUBSCRIBER";
}
