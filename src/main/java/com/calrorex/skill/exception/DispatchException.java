/*
 * Exception that carries a numeric code, an extension code and, when the code is CODE_FORBIDDEN, a
 * SkillForbiddenReason unpacked from the extension data. Every shorter constructor forwards to the
 * five-argument one, passing 0 for the extension code and null for any data or cause it omits. The
 * reason is decoded once during construction, so the getters only return stored fields.
 */
package com.calrorex.skill.exception;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.SkillForbiddenReason;
import com.calrorex.transport.message.Param;

public class DispatchException extends Exception {

    public static final int CODE_FORBIDDEN = -10;
    public static final int CODE_INTERNAL_ERROR = -11;

    public static final int CODE_ILLEGAL_STATE = -1000;
    public static final int CODE_ILLEGAL_ARGUMENTS = -1001;

    public static final int CODE_CONFLICT = -1002;
    public static final int CODE_NOT_FOUND = -1003;

    private final int mCode;
    private final int mExtCode;
    private final SkillForbiddenReason mForbiddenReason;

    public DispatchException(int code, @NonNull String message) {
        this(code, message, 0, null, null);
    }

    public DispatchException(int code, @NonNull String message, Throwable cause) {
        this(code, message, 0, null, cause);
    }

    public DispatchException(int code, @NonNull String message, Param data, Throwable cause) {
        this(code, message, 0, data, cause);
    }

    public DispatchException(int code, @NonNull String message, int extCode, Param data) {
        this(code, message, extCode, data, null);
    }

    public DispatchException(int code, @NonNull String message, int extCode) {
        this(code, message, extCode, null, null);
    }

    public DispatchException(int code, @NonNull String message, int extCode, Param extensionData,
                             @Nullable Throwable cause) {
        super(message, cause);

        this.mCode = code;
        this.mExtCode = extCode;

        SkillForbiddenReason skillForbiddenReason = null;
        // Only -10 triggers decoding; for any other code the extension data is ignored and the
        // reason stays null, even if data was passed.
        if (mCode == CODE_FORBIDDEN) {
            try {
                skillForbiddenReason = ParcelableParam.from(
                        extensionData, SkillForbiddenReason.class).getParcelable();
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                // A decoding failure is printed rather than thrown, so the exception is still
                // built and getForbiddenReason returns null.
                e.printStackTrace();
            }
        }

        mForbiddenReason = skillForbiddenReason;
    }

    public int getCode() {
        return mCode;
    }

    public int getExtCode() {
        return mExtCode;
    }

    public SkillForbiddenReason getForbiddenReason() {
        return mForbiddenReason;
    }
}
