/*
 * Exception for failed playback that carries an integer code and optionally an extension code, a
 * message and a cause. Each constructor passes its arguments straight to ExceptionWithCode, and
 * the code constants come from the three implemented code interfaces.
 */
package com.calrorex.audio;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class PlayException extends ExceptionWithCode implements ServiceAccessCodes,
        CompetitionCodes, ResourceCodes {

    public PlayException(int code) {
        super(code);
    }

    public PlayException(int code, String msg) {
        super(code, msg);
    }

    public PlayException(int code, String msg, Throwable cause) {
        super(code, msg, cause);
    }

    public PlayException(int code, Throwable cause) {
        super(code, cause);
    }

    public PlayException(int code, int extCode) {
        super(code, extCode);
    }

    public PlayException(int code, int extCode, String msg) {
        super(code, extCode, msg);
    }

    public PlayException(int code, int extCode, String msg, Throwable cause) {
        super(code, extCode, msg, cause);
    }

    public PlayException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        return new int[]{
                CODE_FORBIDDEN,
                CODE_INTERNAL_ERROR,
                CODE_NOT_IMPLEMENTED,
                CODE_RESOURCE_NOT_FOUND,
                CODE_INTERRUPTED,
                CODE_OCCUPIED
        };
    }
}
