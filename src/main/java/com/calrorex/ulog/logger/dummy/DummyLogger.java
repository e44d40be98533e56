/*
 * Logger whose every method has an empty body, so messages and throwables passed to it are
 * discarded. Through DummyLoggerFactory it is what ULog uses before setup is called.
 */
package com.calrorex.ulog.logger.dummy;

import com.calrorex.ulog.Logger;

public class DummyLogger implements Logger {

    /**
     * Returns a fixed tag, not the one requested, because DummyLoggerFactory never passes the tag
     * in.
     */
    @Override
    public String tag() {
        return "";
    }

    /**
     * As in every method below, nothing reads the arguments, so a null message, args or throwable
     * causes no error.
     */
    @Override
    public void v(String msg, Object... args) {

    }

    @Override
    public void v(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void v(Throwable throwable) {

    }

    @Override
    public void d(String msg, Object... args) {

    }

    @Override
    public void d(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void d(Throwable throwable) {

    }

    @Override
    public void i(String msg, Object... args) {

    }

    @Override
    public void i(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void i(Throwable throwable) {

    }

    @Override
    public void w(String msg, Object... args) {

    }

    @Override
    public void w(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void w(Throwable throwable) {

    }

    @Override
    public void e(String msg, Object... args) {

    }

    @Override
    public void e(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void e(Throwable throwable) {

    }

    @Override
    public void wtf(String msg, Object... args) {

    }

    @Override
    public void wtf(Throwable throwable, String msg, Object... args) {

    }

    @Override
    public void wtf(Throwable throwable) {

    }
}
