/*
 * Turns Parcelable objects into bytes and back via a pooled Android Parcel, recycled in finally on
 * every path.
 */
package com.calrorex.marshall.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.marshall.Marshaller;

import java.io.IOException;
import java.lang.reflect.Type;

public class ParcelableMarshaller implements Marshaller {

    public ParcelableMarshaller() {
    }

    @Override
    public byte[] marshall(Object obj) throws IOException {
        // Non-Parcelable input fails as IOException before any Parcel is obtained.
        if (!(obj instanceof Parcelable)) {
            throw new IOException("param is not Parcelable!");
        }

        Parcel parcel = Parcel.obtain();
        byte[] data;
        try {
            parcel.writeParcelable((Parcelable)obj, 0);
            data = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        return data;
    }

    @Override
    public <Obj> Obj unmarshall(byte[] data, Type type) throws IOException {
        Parcelable parcelable = null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // The reset is needed because unmarshall leaves the position at the end, so reading
            // would find nothing.
            parcel.setDataPosition(0);
            // type must be a Class; its loader resolves the class name stored by writeParcelable.
            parcelable = parcel.readParcelable(((Class)type).getClassLoader());
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            parcel.recycle();
        }

        return (Obj)parcelable;
    }

}
