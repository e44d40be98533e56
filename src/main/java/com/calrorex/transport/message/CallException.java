/*
 * Checked exception for a failed call that carries a numeric code, a sub-code and an optional
 * Param along with the message and cause.
 */
package com.calrorex.transport.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CallException extends Exception {

    private final int mCode;
    private final int mSubCode;
    /**
     * Transient, so it is left out when the exception is serialized, and getParam returns null
     * after deserialization.
     */
    private final transient Param mParam;

    public CallException(int code, @NonNull String message) {
        this(code, message, 0, null, null);
    }

    public CallException(int code, @NonNull String message, Throwable cause) {
        this(code, message, 0, null, cause);
    }

    public CallException(int code, @NonNull String message, int subCode, Param param) {
        this(code, message, subCode, param, null);
    }

    public CallException(int code, @NonNull String message, int subCode) {
        this(code, message, subCode, null, null);
    }

    /**
     * The other four constructors delegate here; any value they omit becomes sub-code 0, a null
     * param or a null cause.
     */
    public CallException(int code, @NonNull String message, int subCode, Param param,
                         @Nullable Throwable cause) {
        super(message, cause);

        mCode = code;
        mSubCode = subCode;
        mParam = param;
    }

    public int getCode() {
        return mCode;
    }

    public int getSubCode() {
        return mSubCode;
    }

    public Param getParam() {
        return mParam;
    }
}
