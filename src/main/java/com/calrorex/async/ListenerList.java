package com.calrorex.async;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners notified on the handler's thread, one posted call per listener.
 */
public class ListenerList<T> {

    private final Handler mHandler;
    private final List<T> mListeners = new ArrayList<T>();

    public ListenerList(Handler handler) {
        mHandler = handler;
    }

    /**
     * @return whether the listener was added, false when it was registered already
     */
    public synchronized boolean register(T listener) {
        // Duplicates are found with equals, so an equal listener is not added twice.
        if (!mListeners.contains(listener)) {
            return mListeners.add(listener);
        }
        return false;
    }

    /**
     * @return whether the listener was registered
     */
    public synchronized boolean unregister(T listener) {
        return mListeners.remove(listener);
    }

    public void forEach(final Consumer<? super T> consumer) {
        final List<T> listeners;
        // The list is copied under the lock, so listeners may register or unregister while the
        // calls are posted. A listener removed after the copy still gets this round.
        synchronized (this) {
            listeners = new ArrayList<T>(mListeners);
        }

        for (final T listener : listeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    consumer.accept(listener);
                }
            });
        }
    }
}
