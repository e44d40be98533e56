package com.calrorex.async;

/**
 * Takes one value.
 */
public interface Consumer<T> {

    /**
     * ListenerList.forEach calls this once per listener, on the handler's thread.
     */
    void accept(T t);
}
