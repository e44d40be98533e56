/*
 * Holds a fixed, non-empty list of sub-conditions under the type tag "and". ConditionParcelable
 * reads that tag and writes the condition as one node carrying the list size, followed by each
 * child in order, and it rebuilds the condition from that count.
 */
package com.calrorex.policy;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class AndCondition implements Condition {

    private final List<Condition> subConditionList;

    /**
     * Rejects null and empty lists, so a parcel node for this condition always has a child count
     * above zero. The list is wrapped, not copied, so later changes to the caller's list show
     * through here.
     */
    public AndCondition(@NonNull List<? extends Condition> subConditionList) {
        if (subConditionList == null || subConditionList.isEmpty()) {
            throw new IllegalArgumentException("Argument subConditionList is an empty list.");
        }

        this.subConditionList = Collections.unmodifiableList(subConditionList);
    }

    @Override
    public
    @NonNull
    String getType() {
        return "and";
    }

    public
    @NonNull
    List<Condition> getSubConditionList() {
        return subConditionList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        AndCondition that = (AndCondition) o;

        // The comparison follows list order, so the same children in a different order are not
        // equal.
        return subConditionList != null ? subConditionList.equals(that.subConditionList) : that.subConditionList == null;
    }

    @Override
    public int hashCode() {
        return subConditionList != null ? subConditionList.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AndCondition{" +
                "subConditionList=" + subConditionList +
                '}';
    }
}
