/*
 * Keeps a list of configuration listeners and lets subclasses notify each of them through a
 * ListenerList built with a Handler on the main looper.
 */
package com.calrorex.speech;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.async.Consumer;
import com.calrorex.async.ListenerList;

public abstract class AbstractSpeechSettings implements SpeechSettings {

    protected final ListenerList<SpeechConfigurationListener> mListeners =
            new ListenerList<>(new Handler(Looper.getMainLooper()));

    @Override
    public void registerListener(SpeechConfigurationListener listener) {
        mListeners.register(listener);
    }

    @Override
    public void unregisterListener(SpeechConfigurationListener listener) {
        mListeners.unregister(listener);
    }

    protected void notifyConfigurationChanged() {
        mListeners.forEach(new Consumer<SpeechConfigurationListener>() {
            @Override
            public void accept(SpeechConfigurationListener listener) {
                // getConfiguration is called inside each callback, so every listener gets the
                // value current when it is invoked.
                listener.onConfigurationChanged(getConfiguration());
            }
        });
    }
}
