package com.calrorex.speech;

import com.calrorex.exception.CompetitionCodes;
import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.NetworkComnCodes;
import com.calrorex.exception.ServiceAccessCodes;

/**
 * Failure of a synthesis request. It also implements CompetitionCodes, because synthesis runs
 * inside a competition session.
 */
public class SynthesisException extends ExceptionWithCode implements ServiceAccessCodes,
        CompetitionCodes, NetworkComnCodes {

    public SynthesisException(int code) {
        super(code);
    }

    public SynthesisException(int code, String message) {
        super(code, message);
    }

    public SynthesisException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public SynthesisException(int code, Throwable cause) {
        super(code, cause);
    }

    public SynthesisException(int code, int extCode) {
        super(code, extCode);
    }

    public SynthesisException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public SynthesisException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public SynthesisException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    /**
     * Codes accepted for this exception. Compared with UnderstandingException, this list adds -20
     * and -21.
     */
    @Override
    protected int[] legalCodes() {
        return new int[] {
                -10,
                -11,
                -12,
                -20,
                -21,
                -50,
                -51,
                -52
        };
    }
}
