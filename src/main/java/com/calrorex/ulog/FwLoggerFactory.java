/*
 * Hands out loggers for the SDK's classes from one static InfrequentLoggerFactory; the private
 * constructor keeps the class from being instantiated.
 */
package com.calrorex.ulog;

import com.calrorex.ulog.infrequent.InfrequentLoggerFactory;

/**
 * Loggers of the SDK's own classes.
 */
public final class FwLoggerFactory {

    private static final LoggerFactory FACTORY = new InfrequentLoggerFactory();

    private FwLoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return FACTORY.getLogger(tag);
    }
}
