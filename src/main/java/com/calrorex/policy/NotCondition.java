/*
 * Wraps a single non-null sub-condition under the type tag "not". ConditionParcelable writes it as
 * a node with child count 1, followed by that sub-condition's own nodes.
 */
package com.calrorex.policy;

import android.support.annotation.NonNull;

public class NotCondition implements Condition {

    private final Condition subCondition;

    /**
     * Rejecting null here means getSubCondition never returns null.
     */
    public NotCondition(@NonNull Condition subCondition) {
        if (subCondition == null) {
            throw new IllegalArgumentException("Argument subCondition is null.");
        }

        this.subCondition = subCondition;
    }

    @Override
    public
    @NonNull
    String getType() {
        return "not";
    }

    public
    @NonNull
    Condition getSubCondition() {
        return subCondition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        NotCondition that = (NotCondition) o;

        // Two not-conditions are equal exactly when their sub-conditions are equal.
        return subCondition != null ? subCondition.equals(that.subCondition) : that.subCondition == null;
    }

    @Override
    public int hashCode() {
        return subCondition != null ? subCondition.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NotCondition{" +
                "subCondition=" + subCondition +
                '}';
    }
}
