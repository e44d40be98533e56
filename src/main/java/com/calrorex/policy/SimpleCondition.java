/*
 * A Parcelable condition of type "simple", identified by a name and a parameter group. Instances
 * come either from Builder, which rejects an empty name and fills a missing group with
 * ParameterGroup.DEFAULT, or from CREATOR, which reads back what writeToParcel wrote. toBuilder
 * copies an instance into a fresh Builder for edits. equals and hashCode both use the name and
 * group, so a condition rebuilt from a parcel compares equal to the original when ParameterGroup
 * itself compares by value.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SimpleCondition implements Condition, Parcelable {

    private String name;
    private ParameterGroup parameterGroup;

    private SimpleCondition(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return "simple";
    }

    public String getName() {
        return name;
    }

    public ParameterGroup getParameterGroup() {
        return parameterGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, which reads the name first and
        // then the group.
        dest.writeString(name);
        dest.writeParcelable(parameterGroup, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SimpleCondition that = (SimpleCondition) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return parameterGroup != null ? parameterGroup.equals(that.parameterGroup) :
                that.parameterGroup == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal conditions hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (parameterGroup != null ? parameterGroup.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SimpleCondition{" +
                "name='" + name + '\'' +
                ", parameterGroup=" + parameterGroup +
                '}';
    }

    public static final Parcelable.Creator<SimpleCondition> CREATOR = new Parcelable.Creator<SimpleCondition>() {
        @Override
        public SimpleCondition createFromParcel(Parcel source) {
            return new SimpleCondition(source);
        }

        @Override
        public SimpleCondition[] newArray(int size) {
            return new SimpleCondition[size];
        }
    };

    /**
     * There is no DEFAULT substitution here: a group written as null is read back as null.
     */
    private SimpleCondition(Parcel source) {
        name = source.readString();
        parameterGroup = source.readParcelable(ParameterGroup.class.getClassLoader());
    }

    /**
     * This passes through the Builder check, so an instance with a null or empty name, which only
     * a parcel can produce, makes this throw.
     */
    public Builder toBuilder() {
        Builder builder = new Builder(name);
        builder.parameterGroup = this.parameterGroup;
        return builder;
    }

    public static class Builder {

        private final String name;
        private ParameterGroup parameterGroup;

        public Builder(String name) {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("Argument name is an empty string.");
            }

            this.name = name;
        }

        public Builder setParameterGroup(ParameterGroup parameterGroup) {
            this.parameterGroup = parameterGroup;

            return this;
        }

        public SimpleCondition build() {
            SimpleCondition simpleCondition = new SimpleCondition(name);
            // Applies the same null-to-DEFAULT rule as PolicyPrimitive, so built conditions never
            // carry a null group.
            simpleCondition.parameterGroup = parameterGroup == null ? ParameterGroup.DEFAULT : parameterGroup;

            return simpleCondition;
        }
    }
}
