/*
 * Creates a Logger for a given tag.
 */
package com.calrorex.ulog;

public interface LoggerFactory {

    Logger getLogger(String tag);
}
