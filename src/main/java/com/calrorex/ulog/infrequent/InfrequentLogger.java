/*
 * Sends every call to android.util.Log. Each public v, d, i, w, e and wtf overload maps to a Log
 * priority and hands its throwable, message and args to log, which builds the text and prints it
 * under the fixed tag.
 */
package com.calrorex.ulog.infrequent;

import android.util.Log;

import com.calrorex.ulog.Logger;

/**
 * Writes each call straight to android.util.Log under its tag. The message is formatted with
 * String.format only when args are given, so a message built by concatenation may hold a '%'.
 */
public class InfrequentLogger implements Logger {

    private final String mTag;

    public InfrequentLogger(String tag) {
        mTag = tag;
    }

    @Override
    public String tag() {
        return mTag;
    }

    private void log(int priority, Throwable throwable, String msg, Object... args) {
        // A null msg becomes empty. With args, "%d parts" and 3 give "3 parts"; with no args the
        // text is kept as is, so "100%" does not throw.
        String message = msg == null ? "" : (args.length > 0 ? String.format(msg, args) : msg);
        if (throwable != null) {
            // The stack trace goes on its own line after the message; a throwable-only call gives
            // an empty first line and then the trace.
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // println logs at the given priority, so wtf's ASSERT level is written like any other line
        // rather than through Log.wtf.
        Log.println(priority, mTag, message);
    }

    @Override
    public void v(String msg, Object... args) {
        log(Log.VERBOSE, null, msg, args);
    }

    @Override
    public void v(Throwable throwable, String msg, Object... args) {
        log(Log.VERBOSE, throwable, msg, args);
    }

    @Override
    public void v(Throwable throwable) {
        // Passing no args gives an empty array, so the null msg path never formats.
        log(Log.VERBOSE, throwable, null);
    }

    @Override
    public void d(String msg, Object... args) {
        log(Log.DEBUG, null, msg, args);
    }

    @Override
    public void d(Throwable throwable, String msg, Object... args) {
        log(Log.DEBUG, throwable, msg, args);
    }

    @Override
    public void d(Throwable throwable) {
        log(Log.DEBUG, throwable, null);
    }

    @Override
    public void i(String msg, Object... args) {
        log(Log.INFO, null, msg, args);
    }

    @Override
    public void i(Throwable throwable, String msg, Object... args) {
        log(Log.INFO, throwable, msg, args);
    }

    @Override
    public void i(Throwable throwable) {
        log(Log.INFO, throwable, null);
    }

    @Override
    public void w(String msg, Object... args) {
        log(Log.WARN, null, msg, args);
    }

    @Override
    public void w(Throwable throwable, String msg, Object... args) {
        log(Log.WARN, throwable, msg, args);
    }

    @Override
    public void w(Throwable throwable) {
        log(Log.WARN, throwable, null);
    }

    @Override
    public void e(String msg, Object... args) {
        log(Log.ERROR, null, msg, args);
    }

    @Override
    public void e(Throwable throwable, String msg, Object... args) {
        log(Log.ERROR, throwable, msg, args);
    }

    @Override
    public void e(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    @Override
    public void wtf(String msg, Object... args) {
        log(Log.ASSERT, null, msg, args);
    }

    @Override
    public void wtf(Throwable throwable, String msg, Object... args) {
        log(Log.ASSERT, throwable, msg, args);
    }

    @Override
    public void wtf(Throwable throwable) {
        log(Log.ASSERT, throwable, null);
    }
}
