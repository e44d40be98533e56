/*
 * Holds a named fulfillment with an optional trigger condition and a list of parameter groups,
 * creates it through Builder, and carries it across a Parcel. Builder gathers the fields, build
 * wraps the list as unmodifiable, and toBuilder copies the fields back into a fresh builder for
 * edits. The parcel layout is the name, then the parameter groups, then a one-byte flag, and after
 * that the trigger condition's node list only when the flag is 1.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Policy fulfillment.
 *
 * @see Builder
 */
public class Fulfillment implements Parcelable {
    private String name;
    /**
     * Null means the fulfillment has no trigger, and writeToParcel then writes only the 0 flag.
     */
    private Condition triggerCondition;
    private List<ParameterGroup> parameterGroupList;

    /**
     * Fulfillment Builder.
     */
    public static class Builder {
        private String name;
        private Condition triggerCondition;
        private List<ParameterGroup> parameterGroupList;

        /**
         * Constructor.
         *
         * @param name Fulfillment name.
         */
        public Builder(@NonNull String name) {
            // TextUtils.isEmpty is true for both null and "", so every builder holds a non-empty
            // name.
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("Argument name is an empty string.");
            }

            this.name = name;

            // Starts with an empty list, so build works even if setParameterGroupList is never
            // called.
            this.parameterGroupList = new LinkedList<>();
        }

        /**
         * Set trigger condition.
         *
         * @param triggerCondition Condition.
         * @return Builder
         */
        public Builder setTriggerCondition(Condition triggerCondition) {
            // Accepts null, which clears any trigger set earlier.
            this.triggerCondition = triggerCondition;

            return this;
        }

        /**
         * Set parameter group list.
         *
         * @param parameterGroupList Parameter group list.
         * @return Builder
         */
        public Builder setParameterGroupList(@NonNull List<ParameterGroup> parameterGroupList) {
            if (parameterGroupList == null) {
                throw new IllegalArgumentException("Argument parameterGroupList is null.");
            }

            // The list is kept without a copy. build wraps it, so later changes to the caller's
            // list show through in the built fulfillment.
            this.parameterGroupList = parameterGroupList;

            return this;
        }

        /**
         * Build fulfillment.
         *
         * @return Fulfillment
         */
        public Fulfillment build() {
            Fulfillment fulfillment = new Fulfillment(name == null ? "" : name);
            fulfillment.triggerCondition = triggerCondition;
            // Each call wraps the same backing list, so every fulfillment built from one builder
            // shares it.
            fulfillment.parameterGroupList = Collections.unmodifiableList(parameterGroupList);

            return fulfillment;
        }
    }

    private Fulfillment(@NonNull String name) {
        this.name = name;
    }

    /**
     * Reads in the order writeToParcel writes. An absent list becomes empty so the getter stays
     * non-null.
     */
    protected Fulfillment(@NonNull Parcel in) {
        name = in.readString();

        parameterGroupList = in.createTypedArrayList(ParameterGroup.CREATOR);
        if (parameterGroupList == null) {
            parameterGroupList = Collections.emptyList();
        }
        parameterGroupList = Collections.unmodifiableList(parameterGroupList);

        // Only the value 1 means condition nodes follow; any other byte leaves the trigger null.
        boolean hasTriggerCondition = in.readByte() == 1;
        if (hasTriggerCondition) {
            triggerCondition = new ConditionParcelable(in).getCondition();
        }
    }

    /**
     * Get fulfillment name.
     *
     * @return Fulfillment name.
     */
    public
    @NonNull
    String getName() {
        return name;
    }

    /**
     * Get fulfillment trigger condition
     *
     * @return Trigger condition.
     */
    public
    @Nullable
    Condition getTriggerCondition() {
        return triggerCondition;
    }

    /**
     * Get fulfillment parameter group list.
     *
     * @return Parameter group list.
     */
    public
    @NonNull
    List<ParameterGroup> getParameterGroupList() {
        return parameterGroupList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);

        dest.writeTypedList(parameterGroupList);

        // The flag tells the reader whether a node list follows, because ConditionParcelable
        // cannot write a null condition.
        if (triggerCondition == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            new ConditionParcelable(triggerCondition).writeToParcel(dest, 0);
        }
    }

    public static final Creator<Fulfillment> CREATOR = new Creator<Fulfillment>() {
        @Override
        public Fulfillment createFromParcel(Parcel in) {
            return new Fulfillment(in);
        }

        @Override
        public Fulfillment[] newArray(int size) {
            return new Fulfillment[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Fulfillment that = (Fulfillment) o;

        // Equality covers the name, the trigger condition and the ordered parameter-group list.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (triggerCondition != null ? !triggerCondition.equals(that.triggerCondition) : that.triggerCondition != null)
            return false;
        return parameterGroupList != null ? parameterGroupList.equals(that.parameterGroupList) : that.parameterGroupList == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (triggerCondition != null ? triggerCondition.hashCode() : 0);
        result = 31 * result + (parameterGroupList != null ? parameterGroupList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Fulfillment{" +
                "name='" + name + '\'' +
                ", triggerCondition=" + triggerCondition +
                ", parameterGroupList=" + parameterGroupList +
                '}';
    }

    public
    @NonNull
    Builder toBuilder() {
        // Builder re-checks the name. The two fields are then assigned directly, which bypasses
        // the setter's null check, and the already-unmodifiable list is reused, so build wraps it
        // again.
        Builder builder = new Builder(name);
        builder.triggerCondition = this.triggerCondition;
        builder.parameterGroupList = this.parameterGroupList;

        return builder;
    }
}
