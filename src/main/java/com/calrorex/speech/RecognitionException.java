/*
 * Recognition error type that passes a code, an optional extension code, a detail message and a
 * cause straight to ExceptionWithCode. It implements three code-constant interfaces and declares
 * which code values are legal for it.
 */
package com.calrorex.speech;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.NetworkComnCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class RecognitionException extends ExceptionWithCode
        implements ServiceAccessCodes, CompetitionCodes, NetworkComnCodes {

    public RecognitionException(int code) {
        super(code);
    }

    public RecognitionException(int code, String detailMessage) {
        super(code, detailMessage);
    }

    public RecognitionException(int code, String detailMessage, Throwable throwable) {
        super(code, detailMessage, throwable);
    }

    public RecognitionException(int code, Throwable throwable) {
        super(code, throwable);
    }

    public RecognitionException(int code, int extCode) {
        super(code, extCode);
    }

    public RecognitionException(int code, int extCode, String detailMessage) {
        super(code, extCode, detailMessage);
    }

    public RecognitionException(int code, int extCode, String detailMessage, Throwable throwable) {
        super(code, extCode, detailMessage, throwable);
    }

    public RecognitionException(int code, int extCode, Throwable throwable) {
        super(code, extCode, throwable);
    }

    /**
     * Returns a fresh array of the eight code values this type accepts, built on every call.
     */
    @Override
    protected int[] legalCodes() {
        return new int[]{-10, -11, -12, -20, -21, -50, -51, -52};
    }
}
