/*
 * Implements ServoController by sending requests to the servo service over IPC. The angle,
 * rotating and released queries are blocking calls through one shared adapter, and a framework
 * CallException turns into a logged default value. Rotation and release instead allocate a
 * competition session for the servo ids involved and issue the call through a new adapter bound to
 * that session, returning a promise whose failures become ServoException. The device list is read
 * through a CachedField whose getter makes the blocking call, and the rotateBy, rotateTo and
 * varargs overloads all funnel into rotateSerially or release(List).
 */
package com.calrorex.servo;

import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.cache.CachedField;
import com.calrorex.competition.CompetitionSession;
import com.calrorex.competition.SessionAllocator;
import com.calrorex.context.RobotContext;
import com.calrorex.exception.CallExceptionTranslator;
import com.calrorex.master.adapter.CallAdapter;
import com.calrorex.master.adapter.ParcelableCallAdapter;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.FloatValue;
import com.calrorex.parcelable.StringListValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.FwLoggerFactory;
import com.calrorex.ulog.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ServoManager implements ServoController {

    public static final String SERVICE = ServoConstants.SERVICE_SERVO;

    private static final Logger LOGGER = FwLoggerFactory.getLogger("ServoManager");

    /**
     * Kept so that each rotation or release can build its own adapter with the same caller context
     * plus a session.
     */
    private final RobotContext mRobotContext;
    /**
     * Adapter without a competition session, used only for the blocking device-list, angle,
     * rotating and released queries.
     */
    private final ParcelableCallAdapter mService;
    /**
     * Created with the servo service name and the servo- competing item prefix; rotateSerially and
     * release both allocate their sessions here.
     */
    private final SessionAllocator mSessionAllocator;

    /**
     * The getter returns null when the call fails, and getDeviceList turns that null into an empty
     * list for its callers.
     */
    private CachedField<List<ServoDevice>> mDeviceList
            = new CachedField<>(new CachedField.FieldGetter<List<ServoDevice>>() {

        @Override
        public List<ServoDevice> get() {
            try {
                ServoDeviceList servoDeviceList = mService
                        .syncCall(ServoConstants.CALL_PATH_GET_DEVICE_LIST, ServoDeviceList.class);

                return servoDeviceList.getDeviceList();
            } catch (CallException e) {
                LOGGER.e(e, "Framework error when getting the servo device list.");

                return null;
            }
        }
    });

    private ServoManager(RobotContext robotContext) {
        mRobotContext = robotContext;
        mService = new ParcelableCallAdapter(robotContext, SERVICE);
        mSessionAllocator = new SessionAllocator(ServoConstants.SERVICE_SERVO,
                ServoConstants.COMPETING_ITEM_PREFIX_SERVO);
    }

    /**
     * Walks the device list in order and returns the first match. Because equals is called on each
     * device's id, a null argument never matches and ends in ServoNotFoundException, as does any
     * id when a failed fetch left the list empty.
     */
    @Override
    public ServoDevice getDevice(String id) throws ServoNotFoundException {
        for (ServoDevice device : getDeviceList()) {
            if (device.getId().equals(id)) {
                return device;
            }
        }

        throw new ServoNotFoundException();
    }

    @Override
    public List<ServoDevice> getDeviceList() {
        // May be null when the cached getter failed; callers of this method always get a list,
        // never null.
        List<ServoDevice> devices = mDeviceList.get();

        return devices == null ? Collections.<ServoDevice>emptyList() : devices;
    }

    @Override
    public ProgressivePromise<Void, ServoException, RotationProgress> rotate(
            RotationOption rotationOption) {
        // A single option is sent as a one-element series, so it shares rotateSerially's
        // validation and session handling.
        return rotateSerially(Collections.singletonList(rotationOption));
    }

    @Override
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateSerially(
            List<RotationOption> optionList) {
        // A null or empty list throws synchronously, before any session is allocated.
        if (optionList == null || optionList.isEmpty()) {
            throw new IllegalArgumentException("Illegal optionSeries argument which is null or an empty list.");
        }

        // A set, so a series that moves the same servo several times claims it once; for example,
        // options on HeadYaw, HeadYaw and LHand yield the two items HeadYaw and LHand.
        HashSet<String> competingItems = new HashSet<>();

        for (RotationOption rotationOption : optionList) {
            competingItems.add(rotationOption.getServoId());
        }
        // One session is allocated for all servos in the series at once, before the call is made.
        CompetitionSession competitionSession = mSessionAllocator.allocate(competingItems);

        // A fresh adapter per call binds this session to the request; the shared mService carries
        // none.
        ParcelableCallAdapter callAdapter = new ParcelableCallAdapter(mRobotContext, SERVICE, competitionSession);

        // Sent as a sticky call carrying the whole series as one RotationOptionList, with
        // RotationProgress as the progress type. A failure is translated into a ServoException
        // that keeps the call's sub-code and message.
        return callAdapter.callStickily(ServoConstants.CALL_PATH_ROTATE,
                new RotationOptionList(optionList),
                RotationProgress.class,
                new CallAdapter.FConverter<ServoException>() {
                    @Override
                    public ServoException convertFail(CallException e) {
                        return new ServoException(CallExceptionTranslator.translate(e),
                                e.getSubCode(), e.getMessage());
                    }
                });
    }

    /**
     * Varargs form; Arrays.asList wraps the array without copying, and no arguments give an empty
     * list, which rotateSerially rejects.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateSerially(
            RotationOption... optionSeries) {
        return rotateSerially(Arrays.asList(optionSeries));
    }

    /**
     * Relative rotation of one servo by the given angle, with duration and speed left at 0; a null
     * or empty id throws from the RotationOption.Builder constructor.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateBy(String servoId,
                                                                               float angle) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(false)
                .setAngle(angle)
                .build());
    }

    /**
     * Same as the two-argument rotateBy with the speed set; the duration stays 0.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateBy(String servoId,
                                                                               float angle, float speed) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(false)
                .setAngle(angle)
                .setSpeed(speed)
                .build());
    }

    /**
     * Same as the two-argument rotateBy with the duration set; the speed stays 0, and a negative
     * duration throws from setDuration.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateBy(String servoId,
                                                                               float angle, long duration) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(false)
                .setAngle(angle)
                .setDuration(duration)
                .build());
    }

    /**
     * Counterpart of rotateBy that marks the angle as absolute instead of relative, with duration
     * and speed left at 0.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateTo(String servoId,
                                                                               float angle) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(true)
                .setAngle(angle)
                .build());
    }

    /**
     * Absolute rotation with the speed set; the duration stays 0.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateTo(String servoId,
                                                                               float angle, float speed) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(true)
                .setAngle(angle)
                .setSpeed(speed)
                .build());
    }

    /**
     * Absolute rotation with the duration set; the speed stays 0, and a negative duration throws.
     */
    public ProgressivePromise<Void, ServoException, RotationProgress> rotateTo(String servoId,
                                                                               float angle, long duration) {
        return rotate(new RotationOption.Builder(servoId)
                .setAngleAbsolute(true)
                .setAngle(angle)
                .setDuration(duration)
                .build());
    }

    /**
     * Returns false both when the servo is not rotating and when the call fails, so false alone
     * does not confirm the servo is still.
     */
    @Override
    public boolean isRotating(String id) {
        try {
            BoolValue boolValue = mService.syncCall(ServoConstants.CALL_PATH_QUERY_ROTATING,
                    new StringValue(id), BoolValue.class);

            return boolValue.get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying servo whether rotating.");

            return false;
        }
    }

    /**
     * A failed call returns 0, which cannot be told apart from a real reading of 0 degrees.
     */
    @Override
    public float getAngle(String id) {
        try {
            FloatValue floatValue = mService.syncCall(ServoConstants.CALL_PATH_GET_ANGLE,
                    new StringValue(id), FloatValue.class);

            return floatValue.get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when getting servo angle.");

            return 0;
        }
    }

    /**
     * Passes the id on as a one-element list, so it goes through the same session allocation as a
     * multi-servo release.
     */
    @Override
    public Promise<Void, ServoException> release(String id) {
        return release(Collections.singletonList(id));
    }

    @Override
    public Promise<Void, ServoException> release(List<String> ids) {
        // A null or empty list throws before allocation. Unlike rotateSerially, the ids are not
        // deduplicated, so the list reaches the allocator as given.
        if (ids == null || ids.isEmpty()) {
            throw new IllegalArgumentException("Illegal servoIds argument which is null or an empty "
                    + "list.");
        }

        CompetitionSession competitionSession = mSessionAllocator.allocate(ids);

        ParcelableCallAdapter callAdapter = new ParcelableCallAdapter(mRobotContext, SERVICE,
                competitionSession);

        // A plain call, not a sticky one, with no progress type; the ids are sent as a
        // StringListValue.
        return callAdapter.call(ServoConstants.CALL_PATH_RELEASE,
                new StringListValue(ids),
                new CallAdapter.FConverter<ServoException>() {
                    @Override
                    public ServoException convertFail(CallException e) {
                        return new ServoException(CallExceptionTranslator.translate(e),
                                e.getSubCode(), e.getMessage());
                    }
                });
    }

    /**
     * Varargs form; calling it with no ids gives an empty list and throws
     * IllegalArgumentException.
     */
    public Promise<Void, ServoException> release(String... ids) {
        return release(Arrays.asList(ids));
    }

    /**
     * As with isRotating, false also stands for a failed call, not only for a servo that is not
     * released.
     */
    @Override
    public boolean isReleased(String id) {
        try {
            BoolValue boolValue = mService.syncCall(ServoConstants.CALL_PATH_QUERY_RELEASED,
                    new StringValue(id), BoolValue.class);

            return boolValue.get();
        } catch (CallException e) {
            LOGGER.e(e, "Framework error when querying servo whether released.");

            return false;
        }
    }
}
