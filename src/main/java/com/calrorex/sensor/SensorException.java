/*
 * Sensor-specific ExceptionWithCode that SensorManager builds when a service call fails. The
 * constructors only forward to the superclass, with extCode carrying the transport's sub code.
 * Implementing ServiceAccessCodes and PartCodes puts their code constants in scope without
 * qualification.
 */
package com.calrorex.sensor;

import com.calrorex.exception.ExceptionWithCode;
import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ServiceAccessCodes;

public class SensorException extends ExceptionWithCode

        implements ServiceAccessCodes, PartCodes {

    public SensorException(int code) {
        super(code);
    }

    public SensorException(int code, String message) {
        super(code, message);
    }

    public SensorException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public SensorException(int code, Throwable cause) {
        super(code, cause);
    }

    public SensorException(int code, int extCode) {
        super(code, extCode);
    }

    public SensorException(int code, int extCode, String message) {
        super(code, extCode, message);
    }

    public SensorException(int code, int extCode, String message, Throwable cause) {
        super(code, extCode, message, cause);
    }

    public SensorException(int code, int extCode, Throwable cause) {
        super(code, extCode, cause);
    }

    @Override
    protected int[] legalCodes() {
        return new int[]{CODE_FORBIDDEN, CODE_INTERNAL_ERROR, CODE_NOT_IMPLEMENTED,
                CODE_PART_NOT_FOUND};
    }
}
