/*
 * Holds a SpeechSettings module, created once on the main thread, and maps its configuration to
 * four cursor columns. onCreate posts the creation and keeps it in mCreation. The creation
 * callback stores the module, sets mLoaded and wakes threads blocked in waitUntilLoaded. update
 * merges the given columns into the current configuration, saves it and notifies observers of the
 * configuration URI; insert, delete and getType only log an error.
 */
package com.calrorex.speech.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calrorex.service.ModuleCreatedNotifier;
import com.calrorex.service.ModuleNotFoundException;
import com.calrorex.service.ServiceModules;
import com.calrorex.speech.SpeechConfiguration;
import com.calrorex.speech.SpeechSettings;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

/**
 * Read-only view of the speech configuration, plus update. query and update block until the
 * SpeechSettings module has been created; on the main thread they create it themselves.
 */
public class SpeechContentProvider extends ContentProvider {

    private static final Logger LOGGER = FwLoggerFactory.getLogger("SpeechContentProvider");

    /**
     * Written before mLoaded in the callback; because both are volatile, a thread that sees
     * mLoaded true also sees the module.
     */
    private volatile SpeechSettings mSpeechSettings;

    private volatile boolean mLoaded;

    /**
     * The posted module creation until it runs; touched only on the main thread.
     */
    private Runnable mCreation;

    @Override
    public boolean onCreate() {
        // The runnable is stored before it is posted, so a main-thread query that arrives first
        // can find it and run it.
        new Handler(Looper.getMainLooper()).post(mCreation = new Runnable() {
            @Override
            public void run() {
                // Runs once, whether posted or run by a main-thread query or update first.
                if (mCreation == null) {
                    return;
                }
                mCreation = null;
                try {
                    // The notifier, not the return of createModule, marks loading done. It stores
                    // the module, sets mLoaded, then calls notifyAll under the provider's lock,
                    // which is the same monitor waitUntilLoaded waits on.
                    ServiceModules.getModuleCreator(SpeechSettings.class).createModule(
                            SpeechSettings.class, new ModuleCreatedNotifier<SpeechSettings>() {
                                @Override
                                public void notifyModuleCreated(SpeechSettings speechSettings) {
                                    mSpeechSettings = speechSettings;
                                    mLoaded = true;
                                    synchronized (SpeechContentProvider.this) {
                                        SpeechContentProvider.this.notifyAll();
                                    }
                                }
                            });
                } catch (ModuleNotFoundException e) {
                    throw new IllegalStateException("Not invoke " +
                            "ServiceModules.declare(SpeechSettings.class, ...) in your application's onCreate.");
                }
            }
        });
        return true;
    }

    /**
     * Fast path skips the lock once loaded. On the main thread, which cannot run the posted
     * creation while it waits, the creation runs here first. Otherwise it waits on this object
     * until the creation callback calls notifyAll. An interrupt is re-flagged and the wait
     * continues, so this returns only after loading.
     */
    private void waitUntilLoaded() {
        if (mLoaded) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper() && mCreation != null) {
            mCreation.run();
        }

        // Checking mLoaded under the lock prevents a lost wakeup. If the callback sets mLoaded
        // just after a check, its notifyAll must wait for this lock, which wait() releases, so the
        // waiter is still woken. The loop also covers wakeups that arrive before loading.
        synchronized (this) {
            while (!mLoaded) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        waitUntilLoaded();

        // One row with four columns in this order; the row values below must follow the same
        // order.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                Provider.COLUMN_RECOGNITION_MODE, Provider.COLUMN_TTS_SPEAKING_VOICE_ID,
                Provider.COLUMN_TTS_SPEAKING_SPEED, Provider.COLUMN_TTS_SPEAKING_VOLUME});

        SpeechConfiguration configuration = mSpeechSettings.getConfiguration();
        // A module with no configuration yet yields the EMPTY configuration's values rather than a
        // null row.
        if (configuration == null) {
            configuration = SpeechConfiguration.EMPTY;
        }

        cursor.addRow(new Object[]{
                configuration.getRecognitionMode(), configuration.getSpeakingVoiceId(),
                configuration.getSpeakingSpeed(), configuration.getSpeakingVolume()});

        return cursor;
    }

    /**
     * Only query and update are served. The other operations log an error and return null or 0,
     * leaving the configuration as it is.
     */
    @Override
    public String getType(Uri uri) {
        LOGGER.e("Unsupported operation.");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LOGGER.e("Unsupported operation.");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LOGGER.e("Unsupported operation.");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        waitUntilLoaded();

        // No columns means nothing changes: it returns 0, with no write and no change
        // notification.
        if (values.size() == 0) {
            return 0;
        }

        // Starts from the current configuration, so columns absent from values keep their values.
        SpeechConfiguration current = mSpeechSettings.getConfiguration();
        SpeechConfiguration.Builder configurationBuilder = new SpeechConfiguration.Builder(
                current == null ? SpeechConfiguration.EMPTY : current);

        if (values.containsKey(Provider.COLUMN_RECOGNITION_MODE)) {
            configurationBuilder.setRecognitionMode(values.getAsInteger(Provider.COLUMN_RECOGNITION_MODE));
        }

        if (values.containsKey(Provider.COLUMN_TTS_SPEAKING_VOLUME)) {
            configurationBuilder.setSpeakingVolume(values.getAsInteger(Provider.COLUMN_TTS_SPEAKING_VOLUME));
        }

        if (values.containsKey(Provider.COLUMN_TTS_SPEAKING_VOICE_ID)) {
            configurationBuilder.setSpeakingVoiceId(values.getAsString(Provider.COLUMN_TTS_SPEAKING_VOICE_ID));
        }

        if (values.containsKey(Provider.COLUMN_TTS_SPEAKING_SPEED)) {
            configurationBuilder.setSpeakingSpeed(values.getAsFloat(Provider.COLUMN_TTS_SPEAKING_SPEED));
        }

        // Saves the merged configuration, then notifies observers without excluding any; returns 1
        // for the single row updated.
        mSpeechSettings.setConfiguration(configurationBuilder.build());
        getContext().getContentResolver().notifyChange(Provider.URI_CONFIGURATION, null);

        return 1;
    }

    /**
     * Column names and URI for the configuration; the URI authority is DISPATCHER with
     * .configuration appended.
     */
    private static final class Provider {

        private static final String DISPATCHER = "com.calrorex.speech.provider";

        private static final Uri URI_CONFIGURATION = Uri.parse("content://" + DISPATCHER +
                ".configuration");

        private static final String COLUMN_RECOGNITION_MODE = "recognition_mode";
        private static final String COLUMN_TTS_SPEAKING_VOICE_ID = "speaking_voice_id";
        private static final String COLUMN_TTS_SPEAKING_SPEED = "speaking_speed";
        private static final String COLUMN_TTS_SPEAKING_VOLUME = "speaking_volume";

        private Provider() {
        }
    }
}
