/*
 * Carries a numeric failure code for emotion calls, optionally with an extended code, a message
 * and a cause, and every constructor passes its arguments unchanged to ExceptionWithCode. Besides
 * the codes inherited from the three code interfaces it adds one of its own, for an expression
 * ended by dismiss.
 */
package com.calrorex.emotion;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class EmotionException extends ExceptionWithCode implements ServiceAccessCodes, CompetitionCodes,
        ResourceCodes {

    /**
     * 表示表情表达因为被调用 {@link EmotionController#dismiss()} 而中断
     */
    public static final int CODE_ABORTED_BY_USER = -1000;

    public EmotionException(int code) {
        super(code);
    }

    public EmotionException(int code, String message) {
        super(code, message);
    }

    public EmotionException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public EmotionException(int code, Throwable cause) {
        super(code, cause);
    }

    public EmotionException(int code, int extCode) {
        super(code, extCode);
    }

    public EmotionException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public EmotionException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public EmotionException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        // Lists six inherited codes plus CODE_ABORTED_BY_USER; a new code defined in this class
        // must also be added here to appear among the legal codes.
        return new int[]{
                CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED, CODE_RESOURCE_NOT_FOUND,
                CODE_INTERRUPTED, CODE_OCCUPIED,

                // From EmotionException
                CODE_ABORTED_BY_USER};
    }
}
