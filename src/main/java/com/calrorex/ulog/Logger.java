/*
 * Logging contract keyed by a tag, with six method names, v, d, i, w, e and wtf. Each name is
 * overloaded three ways: a message with args, a throwable with a message and args, or a throwable
 * alone.
 */
package com.calrorex.ulog;

public interface Logger {

    String tag();

    void v(String msg, Object... args);

    void v(Throwable throwable, String msg, Object... args);

    void v(Throwable throwable);

    void d(String msg, Object... args);

    void d(Throwable throwable, String msg, Object... args);

    void d(Throwable throwable);

    void i(String msg, Object... args);

    void i(Throwable throwable, String msg, Object... args);

    void i(Throwable throwable);

    void w(String msg, Object... args);

    void w(Throwable throwable, String msg, Object... args);

    void w(Throwable throwable);

    void e(String msg, Object... args);

    void e(Throwable throwable, String msg, Object... args);

    void e(Throwable throwable);

    void wtf(String msg, Object... args);

    void wtf(Throwable throwable, String msg, Object... args);

    void wtf(Throwable throwable);
}
