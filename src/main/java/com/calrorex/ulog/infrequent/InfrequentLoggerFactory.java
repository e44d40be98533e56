/*
 * Creates a new InfrequentLogger for each request, passing the tag straight through.
 */
package com.calrorex.ulog.infrequent;

import com.calrorex.ulog.Logger;
import com.calrorex.ulog.LoggerFactory;

public class InfrequentLoggerFactory implements LoggerFactory {

    @Override
    public Logger getLogger(String tag) {
        return new InfrequentLogger(tag);
    }
}
