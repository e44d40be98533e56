/*
 * Static facade that forwards every logging call to one shared Logger built from a replaceable
 * LoggerFactory. Until setup runs, the factory is DummyLoggerFactory, whose loggers do nothing.
 * setup checks its arguments and the returned logger before it replaces both fields.
 */
package com.calrorex.ulog;

import com.calrorex.ulog.logger.dummy.DummyLoggerFactory;

public class ULog {

    private static final String DEFAULT_GLOBAL_TAG = "ULOG";

    /**
     * Volatile, so a factory set by setup on one thread is seen by getLogger on others.
     */
    private static volatile LoggerFactory sLoggerFactory = new DummyLoggerFactory();
    /**
     * Static initializers run in order, so this uses the factory above; every static log method
     * delegates to it.
     */
    private static volatile Logger sLogger = sLoggerFactory.getLogger(DEFAULT_GLOBAL_TAG);

    private ULog() {
    }

    public static void setup(LoggerFactory factory) {
        setup(DEFAULT_GLOBAL_TAG, factory);
    }

    /**
     * Throws IllegalArgumentException if the tag or factory is null or the factory returns a null
     * logger; either way nothing is replaced.
     */
    public static void setup(String globalTag, LoggerFactory factory) {
        if (globalTag == null || factory == null) {
            throw new IllegalArgumentException("Argument globalTag or factory is null.");
        }

        Logger logger = factory.getLogger(globalTag);
        if (logger == null) {
            throw new IllegalArgumentException("Illegal factory. factory.getLogger returns null.");
        }

        sLoggerFactory = factory;
        sLogger = logger;
    }

    /**
     * Returns the tag the global logger reports, which need not equal the tag given to setup.
     */
    public static String tag() {
        return sLogger.tag();
    }

    public static void v(String msg, Object... args) {
        sLogger.v(msg, args);
    }

    public static void v(Throwable throwable, String msg, Object... args) {
        sLogger.v(throwable, msg, args);
    }

    public static void v(Throwable throwable) {
        sLogger.v(throwable);
    }

    public static void d(String msg, Object... args) {
        sLogger.d(msg, args);
    }

    public static void d(Throwable throwable, String msg, Object... args) {
        sLogger.d(throwable, msg, args);
    }

    public static void d(Throwable throwable) {
        sLogger.d(throwable);
    }

    public static void i(String msg, Object... args) {
        sLogger.i(msg, args);
    }

    public static void i(Throwable throwable, String msg, Object... args) {
        sLogger.i(throwable, msg, args);
    }

    public static void i(Throwable throwable) {
        sLogger.i(throwable);
    }

    public static void w(String msg, Object... args) {
        sLogger.w(msg, args);
    }

    public static void w(Throwable throwable, String msg, Object... args) {
        sLogger.w(throwable, msg, args);
    }

    public static void w(Throwable throwable) {
        sLogger.w(throwable);
    }

    public static void e(String msg, Object... args) {
        sLogger.e(msg, args);
    }

    public static void e(Throwable throwable, String msg, Object... args) {
        sLogger.e(throwable, msg, args);
    }

    public static void e(Throwable throwable) {
        sLogger.e(throwable);
    }

    public static void wtf(String msg, Object... args) {
        sLogger.wtf(msg, args);
    }

    public static void wtf(Throwable throwable, String msg, Object... args) {
        sLogger.wtf(throwable, msg, args);
    }

    public static void wtf(Throwable throwable) {
        sLogger.wtf(throwable);
    }

    /**
     * Builds a new logger from the current factory, separate from the global logger.
     */
    public static Logger getLogger(String tag) {
        return sLoggerFactory.getLogger(tag);
    }
}
