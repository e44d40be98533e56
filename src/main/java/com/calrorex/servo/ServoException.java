/*
 * Error type for servo operations, carrying a code plus an optional sub-code, message and cause,
 * all passed straight to ExceptionWithCode. Its code constants come from the three interfaces it
 * implements, and legalCodes names which of them this type accepts.
 */
package com.calrorex.servo;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class ServoException extends ExceptionWithCode implements ServiceAccessCodes, CompetitionCodes,
        PartCodes {

    public ServoException(int code) {
        super(code);
    }

    public ServoException(int code, String message) {
        super(code, message);
    }

    public ServoException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public ServoException(int code, Throwable cause) {
        super(code, cause);
    }

    public ServoException(int code, int subCode) {
        super(code, subCode);
    }

    public ServoException(int code, int subCode, String message) {
        super(code, subCode, message);
    }

    public ServoException(int code, int subCode, String message, Throwable cause) {
        super(code, subCode, message, cause);
    }

    public ServoException(int code, int subCode, Throwable cause) {
        super(code, subCode, cause);
    }

    /**
     * Lists the six codes this exception accepts: forbidden, internal error, not implemented, part
     * not found, interrupted and occupied. ServoManager builds its instances from
     * CallExceptionTranslator.translate, keeping the sub-code and message of the failed call.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{
                CODE_FORBIDDEN,
                CODE_INTERNAL_ERROR,
                CODE_NOT_IMPLEMENTED,
                CODE_PART_NOT_FOUND,
                CODE_INTERRUPTED,
                CODE_OCCUPIED,
        };
    }
}
