/*
 * Turns a Parcelable into marshalled bytes for transport and back. create marshals at once and
 * keeps the original object. A param rebuilt from a parcel holds only bytes until from unmarshals
 * them against an expected class into a new ParcelableParam.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcelable;

import com.calrorex.marshall.parcelable.ParcelableMarshaller;
import com.calrorex.transport.message.Param;

import java.io.IOException;

/**
 * A Parcelable carried as the bytes of the parcelable marshaller, which records its class.
 */
public class ParcelableParam<T extends Parcelable> extends AbstractParam {

    public static final String TYPE = "ParcelableParam";

    private T mParcelable;

    /**
     * Package-private so AbstractParam's creator can rebuild a param from parcel bytes; such a
     * param has no cached Parcelable.
     */
    ParcelableParam(byte[] data) {
        super(TYPE, data);
    }

    public static <T extends Parcelable> ParcelableParam<T> create(T parcelable) {
        try {
            ParcelableParam<T> param = new ParcelableParam<>(new ParcelableMarshaller().marshall(parcelable));
            // Caching the original lets getParcelable on the sending side return the very object
            // passed in, without unmarshalling.
            param.mParcelable = parcelable;
            return param;
        } catch (IOException e) {
            throw new IllegalArgumentException("Argument parcelable can not be marshalled.", e);
        }
    }

    /**
     * Reads the Parcelable back from the param's bytes. A null param, another param type or
     * bytes that do not hold a clazz throw InvalidParcelableParamException.
     */
    public static <T extends Parcelable> ParcelableParam<T> from(Param param, Class<T> clazz)
            throws InvalidParcelableParamException {
        if (!(param instanceof ParcelableParam)) {
            throw new InvalidParcelableParamException("Param is not a ParcelableParam. param=" + param);
        }

        // The new param shares the same byte array, since getData returns it uncopied. The
        // Parcelable itself is unmarshalled afresh, so it is not the sender's object.
        ParcelableParam<T> parcelableParam = new ParcelableParam<>(((ParcelableParam<?>) param).getData());
        try {
            Object parcelable = new ParcelableMarshaller().unmarshall(parcelableParam.getData(), clazz);
            if (!clazz.isInstance(parcelable)) {
                throw new InvalidParcelableParamException("Param does not hold a " + clazz.getName());
            }
            parcelableParam.mParcelable = clazz.cast(parcelable);
        } catch (IOException e) {
            throw new InvalidParcelableParamException("Param can not be unmarshalled.", e);
        }
        return parcelableParam;
    }

    public T getParcelable() {
        // Null on a param built by the parcel creator; from returns a new param with this set.
        return mParcelable;
    }

    public static class InvalidParcelableParamException extends Exception {

        public InvalidParcelableParamException(String message) {
            super(message);
        }

        public InvalidParcelableParamException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
