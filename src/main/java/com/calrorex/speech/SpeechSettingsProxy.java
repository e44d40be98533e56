/*
 * Backs the settings contract with a content provider: reads take the first row of one
 * configuration URI, writes update that URI, and change notifications arrive through a content
 * observer. The observer is registered for the first listener and unregistered when the listener
 * count returns to zero. That count is kept under the mListeners lock inherited from
 * AbstractSpeechSettings. Each getConfiguration call queries the provider afresh, and nothing is
 * cached here.
 */
package com.calrorex.speech;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class SpeechSettingsProxy extends AbstractSpeechSettings {

    private final Context mContext;
    /**
     * Registered with the resolver only while a listener is registered, so that the resolver
     * does not keep a proxy that is no longer used. Both guarded by the mListeners lock.
     */
    private final ContentObserver mObserver;
    /**
     * Changes only when mListeners.register or unregister returns true, so calls for which those
     * return false leave the count and the observer state alone.
     */
    private int mListenerCount;

    public SpeechSettingsProxy(Context androidContext) {
        mContext = androidContext;
        // Callbacks run on the main looper, so notifyConfigurationChanged runs on the main thread
        // whichever thread changed the data.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                notifyConfigurationChanged();
            }
        };
    }

    @Override
    public void registerListener(SpeechConfigurationListener listener) {
        // The whole check-and-register runs under one lock, so two threads adding the first
        // listener at once cannot both register the observer.
        synchronized (mListeners) {
            // Passing true also observes URIs below the base URI.
            if (mListeners.register(listener) && mListenerCount++ == 0) {
                mContext.getContentResolver().registerContentObserver(
                        Uri.parse("content://com.calrorex.speech.provider.configuration"),
                        true,
                        mObserver
                );
            }
        }
    }

    @Override
    public void unregisterListener(SpeechConfigurationListener listener) {
        synchronized (mListeners) {
            // The pre-decrement compares the new value. For example, with two listeners
            // registered, removing one leaves the count at 1 and the observer stays; removing the
            // second takes it to 0 and unregisters it.
            if (mListeners.unregister(listener) && --mListenerCount == 0) {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
            }
        }
    }

    @Override
    public SpeechConfiguration getConfiguration() {
        Cursor cursor = mContext.getContentResolver().query(
                Uri.parse("content://com.calrorex.speech.provider.configuration"),
                null,
                null,
                null,
                null
        );
        // query may return null, and in that case this falls back to EMPTY instead of throwing.
        if (cursor == null) {
            return SpeechConfiguration.EMPTY;
        }

        try {
            // Only the first row is read; an empty result also yields EMPTY.
            if (cursor.moveToNext()) {
                return new SpeechConfiguration.Builder()
                        .setRecognitionMode(cursor.getInt(
                                cursor.getColumnIndex("recognition_mode")
                        ))
                        .setSpeakingSpeed(cursor.getFloat(
                                cursor.getColumnIndex("speaking_speed")
                        ))
                        .setSpeakingVoiceId(cursor.getString(
                                cursor.getColumnIndex("speaking_voice_id")
                        ))
                        .setSpeakingVolume(cursor.getInt(
                                cursor.getColumnIndex("speaking_volume")
                        ))
                        .build();
            }

            return SpeechConfiguration.EMPTY;
        } finally {
            // The finally block closes the cursor on every path, including when a column getter
            // throws.
            cursor.close();
        }
    }

    @Override
    public void setConfiguration(SpeechConfiguration configuration) {
        // configuration must be non-null because its getters are called directly. The four column
        // names must match the ones read in getConfiguration.
        ContentValues contentValues = new ContentValues();
        contentValues.put(
                "recognition_mode",
                configuration.getRecognitionMode()
        );
        contentValues.put(
                "speaking_speed",
                configuration.getSpeakingSpeed()
        );
        contentValues.put(
                "speaking_voice_id",
                configuration.getSpeakingVoiceId()
        );
        contentValues.put(
                "speaking_volume",
                configuration.getSpeakingVolume()
        );

        // A null selection applies the update to whatever the provider maps to this URI. The
        // returned row count is discarded, so an update that touches zero rows goes unnoticed by
        // callers.
        mContext.getContentResolver().update(
                Uri.parse("content://com.calrorex.speech.provider.configuration"),
                contentValues,
                null,
                null
        );
    }
}
