package com.calrorex.policy;

/**
 * A policy condition: a {@link SimpleCondition} or an and/or/not composition of conditions. Only
 * simple conditions are Parcelable; a whole tree travels through {@link ConditionParcelable}.
 */
public interface Condition {

    /**
     * @return "simple", "and", "or" or "not"
     */
    String getType();
}
