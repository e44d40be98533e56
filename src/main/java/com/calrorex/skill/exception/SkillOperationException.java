/*
 * Exception for failed skill operations holding a code, an extension code and, for CODE_FORBIDDEN
 * only, a SkillForbiddenReason read from the extension Param. The convenience constructors all
 * funnel into the five-argument constructor, with 0 and null for omitted arguments. It declares
 * fewer code constants than DispatchException but decodes the reason the same way.
 */
package com.calrorex.skill.exception;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.SkillForbiddenReason;
import com.calrorex.transport.message.Param;

public class SkillOperationException extends Exception {

    public static final int CODE_FORBIDDEN = -10;
    public static final int CODE_INTERNAL_ERROR = -11;

    public static final int CODE_ILLEGAL_STATE = -1000;

    private final int mCode;
    private final int mExtCode;
    private final SkillForbiddenReason mForbiddenReason;

    public SkillOperationException(int code, @NonNull String message) {
        this(code, message, 0, null, null);
    }

    public SkillOperationException(int code, @NonNull String message, Throwable cause) {
        this(code, message, 0, null, cause);
    }

    public SkillOperationException(int code, @NonNull String message, Param data, Throwable cause) {
        this(code, message, 0, data, cause);
    }

    public SkillOperationException(int code, @NonNull String message, int extCode, Param data) {
        this(code, message, extCode, data, null);
    }

    public SkillOperationException(int code, @NonNull String message, int extCode) {
        this(code, message, extCode, null, null);
    }

    public SkillOperationException(int code, @NonNull String message, int extCode, Param extensionData,
                                   @Nullable Throwable cause) {
        super(message, cause);

        this.mCode = code;
        this.mExtCode = extCode;

        SkillForbiddenReason skillForbiddenReason = null;
        // Any code other than -10 leaves mForbiddenReason null, whatever extension data was given.
        if (mCode == CODE_FORBIDDEN) {
            try {
                skillForbiddenReason = ParcelableParam.from(
                        extensionData, SkillForbiddenReason.class).getParcelable();
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                // Swallowing the parse failure keeps construction from failing; the caller then
                // sees a null reason.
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
