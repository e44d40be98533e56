/*
 * Identity mapper that returns its input unchanged and never throws.
 */
package com.calrorex.async;

public class ReturnInputFunction<T, F extends Throwable> implements Function<T, T, F> {

    @Override
    public T apply(T t) {
        return t;
    }
}
