/*
 * Carries a payload as a type string plus a byte array through an Android Parcel. writeToParcel
 * puts the type before the bytes, and CREATOR reads them back in that order. CREATOR then picks
 * the concrete class from the type alone.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.Param;

/**
 * A payload as its type and bytes. Across a parcel the type decides which class is rebuilt, so a
 * ParcelableParam arrives as one that can still be read with ParcelableParam.from.
 */
public abstract class AbstractParam implements Param, Parcelable {

    public static final Creator<AbstractParam> CREATOR = new Creator<AbstractParam>() {
        @Override
        public AbstractParam createFromParcel(Parcel in) {
            // The bytes are read even for EmptyParam's type, so the parcel position ends after
            // this param and the fields that follow it still line up.
            String type = in.readString();
            byte[] data = in.createByteArray();
            // Any other type, including one it does not know, comes back as a ParcelableParam that
            // holds only the bytes.
            return EmptyParam.TYPE.equals(type) ? new EmptyParam() : new ParcelableParam<>(data);
        }

        @Override
        public AbstractParam[] newArray(int size) {
            return new AbstractParam[size];
        }
    };

    private final String mType;
    private final byte[] mData;

    protected AbstractParam(String type, byte[] data) {
        mType = type;
        mData = data;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public boolean isEmpty() {
        return mData.length == 0;
    }

    byte[] getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeByteArray(mData);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type='" + mType + "', size=" + mData.length + '}';
    }
}
