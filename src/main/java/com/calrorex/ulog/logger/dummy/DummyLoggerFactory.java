/*
 * Ignores the requested tag and returns a new DummyLogger on each call.
 */
package com.calrorex.ulog.logger.dummy;

import com.calrorex.ulog.Logger;
import com.calrorex.ulog.LoggerFactory;

public class DummyLoggerFactory implements LoggerFactory {

    @Override
    public Logger getLogger(String tag) {
        return new DummyLogger();
    }
}
