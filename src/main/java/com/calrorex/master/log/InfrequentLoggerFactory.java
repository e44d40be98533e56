/*
 * Supplies loggers by creating a new InfrequentLogger for each requested tag, with nothing cached
 * between calls.
 */
package com.calrorex.master.log;

import com.calrorex.ulog.Logger;
import com.calrorex.ulog.LoggerFactory;
import com.calrorex.ulog.infrequent.InfrequentLogger;

public class InfrequentLoggerFactory implements LoggerFactory {

    @Override
    public Logger getLogger(String tag) {
        return new InfrequentLogger(tag);
    }
}
