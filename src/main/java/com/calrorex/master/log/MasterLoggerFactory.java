package com.calrorex.master.log;

import com.calrorex.ulog.Logger;
import com.calrorex.ulog.LoggerFactory;

/**
 * Loggers of the classes that talk to the master.
 */
public final class MasterLoggerFactory {

    private static final LoggerFactory FACTORY = new InfrequentLoggerFactory();

    private MasterLoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return FACTORY.getLogger(tag);
    }
}
