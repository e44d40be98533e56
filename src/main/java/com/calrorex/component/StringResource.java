package com.calrorex.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text given in a robot manifest, either as literal text or as a string resource of the
 * declaring package.
 */
public final class StringResource implements Parcelable {

    /**
     * This is either the literal-text form (mText set) or the resource form (mPackageName and
     * mResId set). mText == null is what marks the resource form.
     */
    private final String mPackageName;
    private final int mResId;
    private final String mText;

    public StringResource(String packageName, int resId) {
        mPackageName = packageName;
        mResId = resId;
        mText = null;
    }

    public StringResource(String text) {
        mPackageName = null;
        mResId = 0;
        mText = text;
    }

    /**
     * The order matches writeToParcel. A null mText or mPackageName round-trips as null through
     * writeString and readString.
     */
    private StringResource(Parcel in) {
        mPackageName = in.readString();
        mResId = in.readInt();
        mText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mResId);
        dest.writeString(mText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringResource> CREATOR = new Creator<StringResource>() {
        @Override
        public StringResource createFromParcel(Parcel in) {
            return new StringResource(in);
        }

        @Override
        public StringResource[] newArray(int size) {
            return new StringResource[size];
        }
    };

    /**
     * @return the literal text, else the string resource read from the declaring package.
     * @throws PackageManager.NameNotFoundException if the declaring package is not installed.
     */
    public String getString(Context context) throws PackageManager.NameNotFoundException {
        // Literal text wins. The package is only consulted for the resource form.
        if (mText != null) {
            return mText;
        }

        // A context of the declaring package is needed because mResId is an id in that package's
        // resources, not in the caller's.
        return context.createPackageContext(mPackageName, 0).getString(mResId);
    }

    @Override
    public String toString() {
        return "StringResource{" +
                (mText != null ? "text='" + mText + '\''
                        : "packageName='" + mPackageName + '\'' + ", resId=" + mResId) +
                '}';
    }
}
