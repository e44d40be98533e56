/*
 * An immutable, ordered list of Parameter values that can be iterated, parcelled, and looked up by
 * index or by name. Builder collects parameters in a LinkedHashMap keyed by name, so a built group
 * keeps insertion order and holds at most one parameter per name. Name lookup uses a map built
 * lazily on the first call under double-checked locking on a volatile field. Equality, hashing,
 * parcelling and toString use only the list.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParameterGroup implements Iterable<Parameter>, Parcelable {

    /**
     * An empty group, built through the same Builder path as any other.
     */
    public static final ParameterGroup DEFAULT = new Builder().build();

    private List<Parameter> parameters;
    /**
     * Stays null until the first lookup by name. volatile makes the fully filled map visible to
     * threads that read it without the lock.
     */
    private volatile Map<String, Parameter> parameterMap;

    private ParameterGroup(@NonNull List<Parameter> parameters) {
        this.parameters = Collections.unmodifiableList(parameters);
    }

    /**
     * Parcel input skips the Builder, so names can repeat here; the name map then keeps the last
     * parameter with a given name.
     */
    private ParameterGroup(Parcel in) {
        parameters = in.createTypedArrayList(Parameter.CREATOR);
        if (parameters == null) {
            parameters = Collections.emptyList();
        }
        parameters = Collections.unmodifiableList(parameters);
    }

    public Parameter get(int index) {
        return parameters.get(index);
    }

    public int size() {
        return parameters.size();
    }

    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    public boolean contains(Parameter parameter) {
        return parameters.contains(parameter);
    }

    public boolean containsAll(Collection<? extends Parameter> parameters) {
        return this.parameters.containsAll(parameters);
    }

    /**
     * Returns null when no parameter has that name.
     */
    public Parameter get(String parameterName) {
        return parameterMap().get(parameterName);
    }

    /**
     * The first check avoids the lock once the map exists; the second check stops two threads that
     * waited on the lock from both building it.
     */
    private Map<String, Parameter> parameterMap() {
        if (parameterMap == null) {
            synchronized (this) {
                if (parameterMap == null) {
                    // Filled before it is published, so a thread that skips the lock never sees a
                    // half-filled map.
                    Map<String, Parameter> map = new HashMap<>();
                    for (Parameter parameter : parameters) {
                        map.put(parameter.getName(), parameter);
                    }
                    parameterMap = map;
                }
            }
        }

        return parameterMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParameterGroup that = (ParameterGroup) o;

        // Compares lists in order; the cached map plays no part, so a group that has been looked
        // up equals one that has not.
        return parameters.equals(that.parameters);
    }

    @Override
    public int hashCode() {
        return parameters.hashCode();
    }

    @NonNull
    @Override
    public Iterator<Parameter> iterator() {
        return parameters.iterator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(parameters);
    }

    public static final Creator<ParameterGroup> CREATOR = new Creator<ParameterGroup>() {
        @Override
        public ParameterGroup createFromParcel(Parcel in) {
            return new ParameterGroup(in);
        }

        @Override
        public ParameterGroup[] newArray(int size) {
            return new ParameterGroup[size];
        }
    };

    @Override
    public String toString() {
        return parameters.toString();
    }

    public static class Builder {

        private LinkedHashMap<String, Parameter> parameters;

        public Builder() {
            this.parameters = new LinkedHashMap<>();
        }

        public Builder addParameter(@NonNull Parameter parameter) {
            if (parameter == null) {
                throw new IllegalArgumentException("Argument parameter is null.");
            }

            // Throws on a repeated name and leaves the one added first in the builder.
            if (parameters.containsKey(parameter.getName())) {
                throw new IllegalStateException("Parameter which name is "
                        + parameter.getName() + " has already been added.");
            }
            parameters.put(parameter.getName(), parameter);

            return this;
        }

        /**
         * Replaces any parameter with the same name. LinkedHashMap keeps the original slot on a
         * repeated put, so after adding a and b, setting a' gives the order [a', b].
         */
        public Builder setParameter(@NonNull Parameter parameter) {
            if (parameter == null) {
                throw new IllegalArgumentException("Argument parameter is null.");
            }

            parameters.put(parameter.getName(), parameter);

            return this;
        }

        public ParameterGroup build() {
            // Copies the values, so later changes to the builder do not alter groups that were
            // already built.
            return new ParameterGroup(new ArrayList<>(parameters.values()));
        }
    }
}
