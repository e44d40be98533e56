/*
 * Plays audio through the audio service by mapping a PlayOption's stream type to a call path and a
 * per-stream call adapter. play picks both, then makes a sticky call whose failures are converted
 * into PlayException. serviceForSession creates one adapter per stream on first use, each with its
 * own competition session, and caches it in a lock-guarded map shared by all callers. The three
 * play helpers only build an option and delegate to play.
 */
package com.calrorex.audio;

import android.net.Uri;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.competition.CompetingItem;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.transport.message.CallException;

import java.util.HashMap;
import java.util.LinkedList;

import static com.calrorex.audio.AudioConstants.CALL_PATH_PLAY_MUSIC;
import static com.calrorex.audio.AudioConstants.CALL_PATH_PLAY_NOTIFICATION;
import static com.calrorex.audio.AudioConstants.CALL_PATH_PLAY_SPEECH;
import static com.calrorex.audio.AudioConstants.COMPETING_ITEM_STREAM_MUSIC;
import static com.calrorex.audio.AudioConstants.COMPETING_ITEM_STREAM_NOTIFICATION;
import static com.calrorex.audio.AudioConstants.COMPETING_ITEM_STREAM_SPEECH;
import static com.calrorex.audio.AudioConstants.SERVICE_AUDIO;

public class AudioManager implements AudioPlayer {

    public static final String SERVICE = "audio";

    private final RobotContext mRobotContext;
    /**
     * Keyed by competing-item name such as "stream.music"; an entry is added once and then reused,
     * and every access goes through serviceForSession while holding this map's lock.
     */
    private final HashMap<String, ParcelableCallAdapter> mServiceForSessions = new HashMap<>();

    private AudioManager(RobotContext robotContext) {
        mRobotContext = robotContext;
    }

    @Override
    public ProgressivePromise<Void, PlayException, PlayProgress> play(final PlayOption playOption) {
        ParcelableCallAdapter service;
        String path;

        // Stream types are compared by value; for example STREAM_SPEECH (1) yields path
        // "/audio/speech/play" and the "stream.speech" session, and any other unmatched value is
        // rejected below.
        if (PlayOption.STREAM_NOTIFICATION == playOption.getStreamType()) {
            path = CALL_PATH_PLAY_NOTIFICATION;
            service = serviceForSession(COMPETING_ITEM_STREAM_NOTIFICATION);
        } else if (PlayOption.STREAM_SPEECH == playOption.getStreamType()) {
            path = CALL_PATH_PLAY_SPEECH;
            service = serviceForSession(COMPETING_ITEM_STREAM_SPEECH);
        } else if (PlayOption.STREAM_MUSIC == playOption.getStreamType()) {
            path = CALL_PATH_PLAY_MUSIC;
            service = serviceForSession(COMPETING_ITEM_STREAM_MUSIC);
        } else {
            throw new IllegalArgumentException(
                    "Illegal playOption argument which has unsupported stream type.");
        }

        // The call is sticky, so PlayProgress updates can arrive before completion; the converter
        // keeps the translated code, uses the call's sub-code as the extension code and copies the
        // message.
        return service.callStickily(
                path,
                playOption,
                PlayProgress.class,
                new CallAdapter.FConverter<PlayException>() {
                    @Override
                    public PlayException convertFail(CallException e) {
                        return new PlayException(
                                CallExceptionTranslator.translate(e),
                                e.getSubCode(),
                                e.getMessage());
                    }
                }
        );
    }

    private ParcelableCallAdapter serviceForSession(String sessionName) {
        // Locking the map makes lookup and insertion one step, so two threads asking for the same
        // session get the same adapter instead of each creating one.
        synchronized (mServiceForSessions) {
            ParcelableCallAdapter service = mServiceForSessions.get(sessionName);
            if (service != null) {
                return service;
            }

            LinkedList<CompetingItem> competingItems = new LinkedList<>();
            // Every session competes at least for its own stream item under the audio service.
            competingItems.add(new CompetingItem(SERVICE_AUDIO, sessionName));
            if (COMPETING_ITEM_STREAM_SPEECH.equals(sessionName)) {
                // Speech playback also competes with the speech synthesizer
                competingItems.add(new CompetingItem("speech.synthesis", "synthesizer", true));
            }

            service =
                    new ParcelableCallAdapter(
                            mRobotContext,
                            SERVICE_AUDIO,
                            new CompetitionSession(competingItems)
                    );

            mServiceForSessions.put(sessionName, service);
            return service;
        }
    }

    /**
     * A null Uri makes the builder throw IllegalArgumentException before any call is made; the
     * same holds for the two helpers below.
     */
    public ProgressivePromise<Void, PlayException, PlayProgress> playSpeech(Uri audioUri) {
        return play(new PlayOption.Builder(audioUri, PlayOption.STREAM_SPEECH).build());
    }

    public ProgressivePromise<Void, PlayException, PlayProgress> playNotification(Uri audioUri) {
        return play(new PlayOption.Builder(audioUri, PlayOption.STREAM_NOTIFICATION).build());
    }

    public ProgressivePromise<Void, PlayException, PlayProgress> playMusic(Uri audioUri) {
        return play(new PlayOption.Builder(audioUri, PlayOption.STREAM_MUSIC).build());
    }
}
