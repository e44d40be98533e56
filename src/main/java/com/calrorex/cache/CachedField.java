package com.calrorex.cache;

/**
 * A value fetched on the first get and kept. A null result is not kept, so the next get fetches
 * again.
 */
public class CachedField<T> {

    private final FieldGetter<T> mGetter;
    private T mValue;

    public CachedField(FieldGetter<T> getter) {
        mGetter = getter;
    }

    /**
     * Synchronized so concurrent first calls fetch only once, unless the getter returns null.
     */
    public synchronized T get() {
        if (mValue == null) {
            mValue = mGetter.get();
        }
        return mValue;
    }

    public interface FieldGetter<T> {

        T get();
    }
}
