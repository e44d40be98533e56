package com.calrorex.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call path of a component, as its robot manifest declares it. Subclasses append their own
 * fields after these when parcelled.
 */
public abstract class CallInfo implements Parcelable {

    private final ComponentInfo mParentComponent;
    private final String mPath;
    private final StringResource mDescription;

    protected CallInfo(ComponentInfo parentComponent, String path, StringResource description) {
        mParentComponent = parentComponent;
        mPath = path;
        mDescription = description;
    }

    /**
     * The parent is read back through its own CREATOR, so it keeps its runtime class.
     */
    protected CallInfo(Parcel in) {
        // The fields are read in the order writeToParcel writes them. A subclass must read its own
        // fields only after this constructor has returned, which matches writing them after
        // super.writeToParcel.
        mParentComponent = in.readParcelable(ComponentInfo.class.getClassLoader());
        mPath = in.readString();
        mDescription = in.readParcelable(StringResource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Both the parent and the description go
        // through writeParcelable, so null is allowed for either.
        dest.writeParcelable(mParentComponent, flags);
        dest.writeString(mPath);
        dest.writeParcelable(mDescription, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ComponentInfo getParentComponent() {
        return mParentComponent;
    }

    public String getPath() {
        return mPath;
    }

    public StringResource getDescription() {
        return mDescription;
    }
}
