package host.device;

import android.os.Parcelable;

import com.calrorex.competition.CompetitionSessionInfo;
import com.calrorex.exception.PartCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.FloatValue;
import com.calrorex.parcelable.StringListValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.servo.RotationOption;
import com.calrorex.servo.RotationOptionList;
import com.calrorex.servo.RotationProgress;
import com.calrorex.servo.ServoConstants;
import com.calrorex.servo.ServoDevice;
import com.calrorex.servo.ServoDeviceList;
import com.calrorex.servo.ServoIds;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's servo service ("servo", ServoManager): the servos of ServoIds, each at
 * the angle it was last turned to (0 at first). A rotation turns its servos one option after
 * another, by or to an angle, each taking the option's duration (or a short while); a cancelled
 * one stops where it is. It keeps which servos are rotating and which are released (until turned
 * again). An unknown servo fails with -30.
 */
public class ServoStandIn extends DeviceStandIn {

    /**
     * The servos, also the parts of type "servo".
     */
    static final List<String> IDS = Collections.unmodifiableList(Arrays.asList(
            ServoIds.HEAD_YAW, ServoIds.HEAD_PITCH,
            ServoIds.LSHOULDER_PITCH, ServoIds.LSHOULDER_ROLL, ServoIds.LSHOULDER_YAW,
            ServoIds.LELBOW_ROLL, ServoIds.LELBOW_YAW, ServoIds.LWRIST_ROLL, ServoIds.LHAND,
            ServoIds.RSHOULDER_PITCH, ServoIds.RSHOULDER_ROLL, ServoIds.RSHOULDER_YAW,
            ServoIds.RELBOW_ROLL, ServoIds.RELBOW_YAW, ServoIds.RWRIST_ROLL, ServoIds.RHAND));

    private final Map<String, Float> mAngles = new HashMap<>();
    private final Set<String> mReleased = new HashSet<>();
    private final List<Rotation> mRotations = new ArrayList<>();

    @Override
    public String name() {
        return ServoConstants.SERVICE_SERVO;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if (ServoConstants.CALL_PATH_GET_DEVICE_LIST.equals(path)) {
            List<ServoDevice> devices = new ArrayList<>();
            for (String id : IDS) {
                devices.add(new ServoDevice.Builder(id).build());
            }
            responder.respondSuccess(ParcelableParam.create(new ServoDeviceList(devices)));
        } else if (ServoConstants.CALL_PATH_ROTATE.equals(path)) {
            RotationOptionList options =
                    ParcelableParamParser.parseParam(request, RotationOptionList.class, responder);
            if (options != null) {
                rotate(request.getContext().getCompetingSession(), options.getOptionList(), responder);
            }
        } else if (ServoConstants.CALL_PATH_RELEASE.equals(path)) {
            StringListValue ids = ParcelableParamParser.parseParam(request, StringListValue.class, responder);
            if (ids != null && known(ids.get(), responder)) {
                mReleased.addAll(ids.get());
                responder.respondSuccess();
            }
        } else if (ServoConstants.CALL_PATH_GET_ANGLE.equals(path)
                || ServoConstants.CALL_PATH_QUERY_ROTATING.equals(path)
                || ServoConstants.CALL_PATH_QUERY_RELEASED.equals(path)) {
            StringValue id = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            if (id != null && known(Collections.singleton(id.get()), responder)) {
                responder.respondSuccess(ParcelableParam.create(query(path, id.get())));
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private Parcelable query(String path, String id) {
        if (ServoConstants.CALL_PATH_GET_ANGLE.equals(path)) {
            return new FloatValue(angle(id));
        }
        if (ServoConstants.CALL_PATH_QUERY_RELEASED.equals(path)) {
            return new BoolValue(mReleased.contains(id));
        }

        for (Rotation rotation : mRotations) {
            if (rotation.mOptions.get(rotation.step()).getServoId().equals(id)) {
                return BoolValue.TRUE;
            }
        }
        return BoolValue.FALSE;
    }

    private void rotate(CompetitionSessionInfo session, List<RotationOption> options,
                        Responder responder) {
        List<String> ids = new ArrayList<>();
        for (RotationOption option : options) {
            ids.add(option.getServoId());
        }

        if (known(ids, responder)) {
            Rotation rotation = new Rotation(options, session == null ? null : session.getSessionId(),
                    responder);
            mRotations.add(rotation);
            rotation.start();
        }
    }

    private float angle(String id) {
        Float angle = mAngles.get(id);
        return angle == null ? 0 : angle;
    }

    /**
     * Whether all the servos exist; if not, the call fails with -30.
     */
    private static boolean known(Collection<String> ids, Responder responder) {
        for (String id : ids) {
            if (!IDS.contains(id)) {
                responder.respondFailure(PartCodes.CODE_PART_NOT_FOUND, "No servo " + id);
                return false;
            }
        }
        return true;
    }

    private class Rotation extends StickyRun {

        private final List<RotationOption> mOptions;
        private final String mSessionId;

        Rotation(List<RotationOption> options, String sessionId, Responder responder) {
            super(master(), responder, options.size());
            mOptions = options;
            mSessionId = sessionId;
        }

        @Override
        protected Parcelable progress(String progress) {
            return new RotationProgress.Builder(progress).setSessionId(mSessionId).build();
        }

        @Override
        protected long millis(int step) {
            long duration = mOptions.get(step).getDuration();
            return duration > 0 ? duration : STEP_MILLIS;
        }

        @Override
        protected void onStepDone(int step) {
            RotationOption option = mOptions.get(step);
            String id = option.getServoId();
            mAngles.put(id, option.isAngleAbsolute() ? option.getAngle() : angle(id) + option.getAngle());
            mReleased.remove(id);
        }

        @Override
        protected void onEnd() {
            mRotations.remove(this);
        }
    }
}
