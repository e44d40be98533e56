/*
 * An immutable value naming one policy item of condition, fulfillment or configuration type,
 * together with its parameter group. The constructor checks the type and name and always stores a
 * non-null group.
 */
package com.calrorex.policy;

import android.text.TextUtils;

public class PolicyPrimitive {

    public static final String TYPE_CONDITION = "type.condition";
    public static final String TYPE_FULFILLMENT = "type.fulfillment";
    public static final String TYPE_CONFIGURATION = "type.configuration";

    private String type;
    private String name;
    private ParameterGroup parameterGroup;

    public PolicyPrimitive(String type, String name,
                           ParameterGroup parameterGroup) {
        // Any type string other than the three constants is rejected. The comparison uses equals
        // on the constants, so a null type throws too.
        if (!TYPE_CONDITION.equals(type) && !TYPE_FULFILLMENT.equals(type)
                && !TYPE_CONFIGURATION.equals(type)) {
            throw new IllegalArgumentException("Illegal type.");
        }

        // A null name fails here, as well as a zero-length one.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Argument name is an empty string.");
        }

        this.type = type;
        this.name = name;
        // Substituting DEFAULT means getParameterGroup never returns null.
        this.parameterGroup = parameterGroup == null ? ParameterGroup.DEFAULT : parameterGroup;
    }

    public PolicyPrimitive(String type, String name) {
        this(type, name, null);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ParameterGroup getParameterGroup() {
        return parameterGroup;
    }

    @Override
    public String toString() {
        return "PolicyPrimitive{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", parameterGroup=" + parameterGroup +
                '}';
    }
}
