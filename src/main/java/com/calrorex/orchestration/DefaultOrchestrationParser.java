/*
 * Builds an Orchestration from a JSON asset stored in a separate resources package, away from the
 * caller's thread. parse queues one task on a shared cached thread pool and returns a promise at
 * once. The task gets a context for the resources package, reads "dance" plus the URI path plus
 * ".json" from its assets, parses the text into a JSON object and then builds the tracks. Each
 * track's root segment is built recursively: a segment with children becomes a group, and the
 * track type chooses how each leaf's option is read. Checked failures in these steps reject the
 * promise with a ParseException: resource-not-found for a missing package or asset, and
 * illegal-format for unreadable text, bad JSON or an unknown track type.
 */
package com.calrorex.orchestration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calrorex.async.DeferredObject;
import com.calrorex.async.Promise;
import com.calrorex.audio.PlayOption;
import com.calrorex.audio.orchestration.AudioSegmentPlayer;
import com.calrorex.emotion.ExpressingOption;
import com.calrorex.emotion.orchestration.EmotionSegmentPlayer;
import com.calrorex.light.DisplayOption;
import com.calrorex.light.orchestration.LightSegmentPlayer;
import com.calrorex.locomotion.LocomotionOption;
import com.calrorex.locomotion.orchestration.LocomotionSegmentPlayer;
import com.calrorex.motion.PerformingOption;
import com.calrorex.motion.orchestration.MotionSegmentPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultOrchestrationParser implements OrchestrationParser {

    /**
     * Package whose assets hold the orchestration files.
     */
    private static final String RES_PKG_NAME = "com.calrorex.resources";
    /**
     * Static, so every parser instance shares the same pool; each parse call submits one task to
     * it.
     */
    private static final Executor mExecutor = Executors.newCachedThreadPool();

    private final Context mContext;

    public DefaultOrchestrationParser(Context context) {
        this.mContext = context;
    }

    @Override
    public Promise<Orchestration, ParseException> parse(final Uri uri) {
        // Returned before the work starts and settled later from the pool thread.
        final DeferredObject<Orchestration, ParseException> deferred = new DeferredObject<>();

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The steps depend on each other in order: the asset can only be opened
                    // through the package context, and construction needs the parsed object.
                    Context resPkgContext = resPkgContext();
                    JSONObject orchestrationJson = readOrchestrationJson(resPkgContext, uri);
                    deferred.resolve(constructOrchestration(orchestrationJson));
                } catch (ParseException e) {
                    deferred.reject(e);
                }
            }
        });

        return deferred.promise();
    }

    private Context resPkgContext() throws ParseException {
        try {
            return mContext.createPackageContext(
                    RES_PKG_NAME, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is kept as the cause.
            throw new ParseException(ParseException.CODE_RESOURCE_NOT_FOUND, "Orchestration resource package NOT found.", e);
        }
    }

    private JSONObject readOrchestrationJson(Context resPkgCtx, Uri uri) throws ParseException {
        // Example: a URI whose path is "/hello" reads the asset "dance/hello.json".
        String filePath = "dance" + uri.getPath() + ".json";

        InputStream is;
        try {
            is = resPkgCtx.getAssets().open(filePath);
        } catch (IOException e) {
            // Any failure to open the asset is reported as resource-not-found.
            throw new ParseException(ParseException.CODE_RESOURCE_NOT_FOUND, "Orchestration resource file NOT found in the resource package");
        }

        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder builder = new StringBuilder();
        String oneLine;
        try {
            while ((oneLine = reader.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined with nothing between them.
                builder.append(oneLine);
            }
        } catch (IOException e) {
            throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. Read failed.");
        } finally {
            // Closing the reader closes the asset stream under it, on every path.
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }

        try {
            // Surrounding whitespace is trimmed before parsing, and text that is not a JSON object
            // fails here as illegal-format.
            return new JSONObject(builder.toString().trim());
        } catch (JSONException e) {
            throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format which is NOT a legal json object.");
        }
    }

    private Orchestration constructOrchestration(JSONObject json) throws ParseException {
        Orchestration orchestration;
        Orchestration.Builder builder = new Orchestration.Builder();

        try {
            // mainTrack is required; without it getString throws and the whole build fails as
            // illegal-format.
            String  mainTrack = json.getString(TrackKeys.MAIN_TRACK);

            JSONArray tracksJson = json.getJSONArray(TrackKeys.TRACKS);
            if (tracksJson.length() <= 0) {
                // Thrown inside the try, but because it is not a JSONException it leaves with its
                // own message.
                throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format which has no track.");
            }

            // Stays 0 when no track type equals mainTrack; when several do, the last one wins, so
            // tracks motion, audio, motion with mainTrack "motion" give 2.
            int mainTrackIndex = 0;
            List<Track> trackList = new ArrayList<>(tracksJson.length());
            for (int i = 0; i < tracksJson.length(); i++) {
                JSONObject trackJson = tracksJson.getJSONObject(i);

                String trackType = trackJson.getString(TrackKeys.TRACK);
                // Every track needs a segmentGroup object, which becomes its root segment and is
                // built with the track's type.
                JSONObject segmentJson = trackJson.getJSONObject(TrackKeys.SEGMENT_GROUP);
                Segment segment = constructSegment(segmentJson, trackType);
                Track track = new Track
                        .Builder<>(trackType, segment)
                        .setDescription(trackJson.optString(TrackKeys.TRACK_DESCRIPTION))
                        .build();

                trackList.add(track);

                if (mainTrack.equals(trackType)) {
                    mainTrackIndex = i;
                }
            }

            orchestration = builder.addTrackList(trackList)
                                   .setMainTrackIndex(mainTrackIndex)
                                   .build();
        } catch (JSONException e) {
            throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. " + e.getMessage(), e);
        }

        return orchestration;
    }

    private Segment constructSegment(JSONObject segmentJson, String type) throws ParseException {
        // Missing or empty children make a leaf segment; any non-empty children array makes a
        // group.
        boolean isBlank = segmentJson.optBoolean(TrackKeys.IS_BLANK, false);
        JSONArray childrenJson = segmentJson.optJSONArray(TrackKeys.CHILDREN);

        if (childrenJson == null || childrenJson.length() == 0) {
            Segment.Builder builder = new Segment.Builder();

            builder.setBlank(isBlank);
            // Blank leaves skip the option entirely; non-blank leaves must carry an option object.
            if (!isBlank) {
                try {
                    JSONObject optionJson = segmentJson.getJSONObject(TrackKeys.OPTION);
                    Object option = parserOption(type, optionJson);
                    builder.setOption(option);
                } catch (JSONException e) {
                    throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. " + e.getMessage(), e);
                }
            }
            builder.setName(segmentJson.optString(TrackKeys.NAME));
            builder.setDescription(segmentJson.optString(TrackKeys.DESCRIPTION));
            // Loops default to 1 and duration to 0 when absent.
            builder.setLoops(segmentJson.optInt(TrackKeys.LOOPS, 1));
            builder.setDuration(segmentJson.optLong(TrackKeys.DURATION, 0));

            return builder.build();
        } else {
            // A group uses the same keys and defaults as a leaf for its own fields, but never
            // reads an option.
            SegmentGroup.Builder builder = new SegmentGroup.Builder();
            List<Segment> children;

            builder.setBlank(isBlank);
            builder.setName(segmentJson.optString(TrackKeys.NAME));
            builder.setDescription(segmentJson.optString(TrackKeys.DESCRIPTION));
            builder.setLoops(segmentJson.optInt(TrackKeys.LOOPS, 1));
            builder.setDuration(segmentJson.optLong(TrackKeys.DURATION, 0));

            children = new ArrayList<>(childrenJson.length());
            // Children are built with the parent's track type, so options at every depth are read
            // for the same track type.
            constructChildren(type, childrenJson, children);

            builder.addChildren(children);
            return builder.build();
        }
    }

    /**
     * The track type alone picks the option class. Any type outside motion, audio, emotion,
     * locomotion and light fails with -60. Missing emotion and light loops and locomotion values
     * default to 0.
     */
    private Object parserOption(String type, JSONObject option) throws ParseException {
        try {
            if (MotionSegmentPlayer.TRACK_TYPE.equals(type)) {
                // Motion options carry only a URI.
                return new PerformingOption.Builder(Uri.parse(option.getString(OptionKeys.URI))).build();
            } else if (AudioSegmentPlayer.TRACK_TYPE.equals(type)) {
                // Audio options take a URI and are built with the music stream constant.
                return new PlayOption.Builder(Uri.parse(option.getString(OptionKeys.URI)), PlayOption.STREAM_MUSIC).build();
            } else if (EmotionSegmentPlayer.TRACK_TYPE.equals(type)) {
                // Emotion options read a URI and loops, and this branch always builds them sticky.
                return new ExpressingOption.Builder(Uri.parse(option.getString(OptionKeys.URI)))
                        .setLoops(option.optInt(OptionKeys.LOOPS, 0))
                        .setSticky(true)
                        .build();
            } else if (LocomotionSegmentPlayer.TRACK_TYPE.equals(type)) {
                return new LocomotionOption.Builder()
                        .setDuration(option.optLong(OptionKeys.DURATION, 0L))
                        .setTurningAngle((float) option.optDouble(OptionKeys.TURNING_ANGLE, 0.0))
                        .build();
            } else if (LightSegmentPlayer.TRACK_TYPE.equals(type)) {
                // Light options require both lightId and uri.
                return new DisplayOption.Builder(option.getString(OptionKeys.LIGHT_ID),
                        Uri.parse(option.getString(OptionKeys.URI)))
                        .setLoops(option.optInt(OptionKeys.LOOPS, 0))
                        .build();
            } else {
                // Reached for any track type not matched above; as a ParseException it passes the
                // JSONException handler below untouched.
                throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. Unknown track type " + type + ".");
            }
        } catch (JSONException e) {
            throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. " + e.getMessage(), e);
        }
    }

    /**
     * Appends the built children to the caller's list in array order, recursing through
     * constructSegment for each one, so nesting depth follows the JSON.
     */
    private void constructChildren(String type, JSONArray childrenJson, List<Segment> children) throws ParseException {
        try {
            for (int i = 0, len = childrenJson.length(); i < len; i++) {
                JSONObject jsonObject = childrenJson.getJSONObject(i);
                children.add(constructSegment(jsonObject, type));
            }
        } catch (JSONException e) {
            throw new ParseException(ParseException.CODE_ILLEGAL_FORMAT, "Illegal orchestration resource file format. " + e.getMessage(), e);
        }
    }


    /**
     * JSON field names for the orchestration, its tracks and their segments; the segment keys
     * apply to leaves and groups alike.
     */
    private final class TrackKeys {
        static final String MAIN_TRACK = "mainTrack";

        static final String TRACKS = "tracks";
        static final String TRACK = "track";
        static final String TRACK_DESCRIPTION = "trackDescription";
        static final String SEGMENT_GROUP = "segmentGroup";

        static final String NAME = "name";
        static final String DESCRIPTION = "description";
        static final String LOOPS = "loops";
        static final String DURATION = "duration";
        static final String IS_BLANK = "isBlank";
        static final String OPTION = "option";
        static final String CHILDREN = "children";
    }

    /**
     * Field names inside a leaf's option object; which of them are read depends on the track type.
     */
    private static final class OptionKeys {
        static final String URI = "uri";
        static final String LIGHT_ID = "lightId";

        static final String TURNING_ANGLE = "turningAngle";
        static final String DURATION = "duration";

        static final String LOOPS = "loops";
    }
}
