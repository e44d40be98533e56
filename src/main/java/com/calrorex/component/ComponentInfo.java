/*
 * Describes a declared component and moves it across a Parcel as seven fields in a fixed order.
 * Instances come from the generic Builder, or from the three-argument constructor, which gives
 * every optional field its default. A concrete subclass supplies both the Builder's build and a
 * CREATOR. That CREATOR must first call the Parcel constructor, so the fields it reads after these
 * line up with those its writeToParcel appends.
 */
package com.calrorex.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a robot manifest declares about a component (a skill or a service). Subclasses append
 * their own fields after these when parcelled.
 */
public abstract class ComponentInfo implements Parcelable {

    private final String mName;
    private final String mPackageName;
    private final String mClassName;
    /**
     * Copied from the builder; false when the builder never set it.
     */
    private final boolean mSystemPackage;
    private final StringResource mLabel;
    private final StringResource mDescription;
    private final int mIconResource;

    /**
     * @param className the binary name of the component class.
     */
    protected ComponentInfo(String name, String packageName, String className) {
        // Defaults match an untouched Builder: not a system package, no label or description, and
        // icon 0.
        mName = name;
        mPackageName = packageName;
        mClassName = className;
        mSystemPackage = false;
        mLabel = null;
        mDescription = null;
        mIconResource = 0;
    }

    protected ComponentInfo(ComponentInfo.Builder<?> builder) {
        mName = builder.mName;
        mPackageName = builder.mPackageName;
        mClassName = builder.mClassName;
        mSystemPackage = builder.mSystemPackage;
        mLabel = builder.mLabel;
        mDescription = builder.mDescription;
        mIconResource = builder.mIconResource;
    }

    protected ComponentInfo(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        // The boolean travels as one byte, 1 or 0, so any nonzero byte reads back as true.
        mSystemPackage = in.readByte() != 0;
        // Label and description may be null, because writeParcelable writes a null marker and
        // readParcelable returns null for it.
        mLabel = in.readParcelable(StringResource.class.getClassLoader());
        mDescription = in.readParcelable(StringResource.class.getClassLoader());
        mIconResource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeByte((byte) (mSystemPackage ? 1 : 0));
        // Must stay in the same order as the Parcel constructor's reads, or every later field
        // would be misread.
        dest.writeParcelable(mLabel, flags);
        dest.writeParcelable(mDescription, flags);
        dest.writeInt(mIconResource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public boolean isSystemPackage() {
        return mSystemPackage;
    }

    public StringResource getLabel() {
        return mLabel;
    }

    public StringResource getDescription() {
        return mDescription;
    }

    /**
     * @return the icon's resource id in the declaring package, or 0 when none is given.
     */
    public int getIconResource() {
        return mIconResource;
    }

    /**
     * T is the concrete builder type, so chained setters keep returning it and a subclass's own
     * setters stay reachable after setLabel and the others.
     */
    public abstract static class Builder<T extends Builder<T>> {

        /**
         * Only these three are required, and they are fixed at construction. The rest keep their
         * Java defaults (false, null, 0) unless a setter is called.
         */
        private final String mName;
        private final String mPackageName;
        private final String mClassName;
        private boolean mSystemPackage;
        private StringResource mLabel;
        private StringResource mDescription;
        private int mIconResource;

        protected Builder(String name, String packageName, String className) {
            mName = name;
            mPackageName = packageName;
            mClassName = className;
        }

        @SuppressWarnings("unchecked")
        private T self() {
            // The cast is correct only when each subclass declares itself as T, as in Sub extends
            // Builder<Sub>.
            return (T) this;
        }

        public T setSystemPackage(boolean systemPackage) {
            mSystemPackage = systemPackage;
            return self();
        }

        public T setLabel(StringResource label) {
            mLabel = label;
            return self();
        }

        public T setDescription(StringResource description) {
            mDescription = description;
            return self();
        }

        public T setIconResource(int iconResource) {
            mIconResource = iconResource;
            return self();
        }

        /**
         * Implemented by subclasses, which pass this builder to the protected
         * ComponentInfo(Builder) constructor.
         */
        public abstract ComponentInfo build();
    }
}
