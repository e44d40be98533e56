/*
 * Describes one named policy parameter with an optional value and an optional flag. It is made
 * through Builder, which refuses an empty name, and is sent between processes as a Parcelable.
 * Equality and hashing cover name, value and flag together, so a declared parameter without a
 * value differs from the same parameter parsed with one.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A named policy parameter. Declared in a {@link PolicyPrimitive}'s group it carries the name and
 * whether it is optional; parsed from a policy file it also carries the value, null when absent.
 */
public class Parameter implements Parcelable {

    private String name;
    private String value;
    private boolean optional;

    private Parameter(String name) {
        this.name = name;
    }

    protected Parameter(Parcel in) {
        // Read order must match writeToParcel: name, value, optional byte.
        name = in.readString();
        value = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        optional = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isOptional() {
        return optional;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte) (optional ? 1 : 0));
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Parameter that = (Parameter) o;

        if (optional != that.optional) return false;
        // Names are compared null-safely, then values, so "volume" with value "5" and "volume"
        // with value null are unequal.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with the factor 31, so equal parameters get equal
        // hashes; a null name or value adds 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (optional ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Parameter{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", optional=" + optional +
                '}';
    }

    public static class Builder {

        private final String name;
        private String value;
        private boolean optional;

        public Builder(String name) {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("Argument name is an empty string.");
            }

            this.name = name;
        }

        /**
         * Null is accepted: an optional parameter absent from the policy file has no value.
         */
        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setOptional(boolean optional) {
            this.optional = optional;
            return this;
        }

        public Parameter build() {
            // Each build makes a new object and copies the value and flag into it, so changing the
            // Builder afterwards does not alter Parameters already built.
            Parameter parameter = new Parameter(name);
            parameter.value = value;
            parameter.optional = optional;

            return parameter;
        }
    }
}
