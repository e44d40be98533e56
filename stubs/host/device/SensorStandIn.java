package host.device;

import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ServiceAccessCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.sensor.ControlOption;
import com.calrorex.sensor.SensorConstants;
import com.calrorex.sensor.SensorDevice;
import com.calrorex.sensor.SensorDeviceList;
import com.calrorex.sensor.SensorEvent;
import com.calrorex.sensor.SensorIds;
import com.calrorex.sensor.SensorManager;
import com.calrorex.sensor.SensorTypes;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's sensor service ("sensor", SensorManager): the sensors of SensorIds,
 * enabled at first, which can be disabled and enabled. Each takes the commands "trigger" (it
 * detects: values [1]) and "reset" (values [0]); an enabled sensor publishes its new reading as a
 * SensorEvent on "event.action.sensor.SENSOR_EVENT-" + its id. An unknown sensor fails with -30,
 * another command with -12.
 */
public class SensorStandIn extends DeviceStandIn {

    public static final String COMMAND_TRIGGER = "trigger";
    public static final String COMMAND_RESET = "reset";

    /**
     * The sensors and their types, also the parts of type "sensor".
     */
    static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(SensorIds.CLIFF_DETECT, SensorTypes.CLIFF);
        TYPES.put(SensorIds.OBSTACLE_DETECT, SensorTypes.OBSTACLE);
        TYPES.put(SensorIds.HUMAN_DETECT, SensorTypes.HUMAN);
        for (String id : Arrays.asList(SensorIds.LPALM_SKIN, SensorIds.LFARM_SKIN, SensorIds.LBARM_SKIN,
                SensorIds.RPALM_SKIN, SensorIds.RFARM_SKIN, SensorIds.RBARM_SKIN)) {
            TYPES.put(id, SensorTypes.SKIN);
        }
        TYPES.put(SensorIds.LPALM_SWITCH, SensorTypes.TOTAL_SWITCH);
        TYPES.put(SensorIds.RPALM_SWITCH, SensorTypes.TOTAL_SWITCH);
        TYPES.put(SensorIds.EMERGENCY_STOP, SensorTypes.EMERGENCY);
    }

    private static final List<String> COMMANDS = Arrays.asList(COMMAND_TRIGGER, COMMAND_RESET);

    private final Set<String> mDisabled = new HashSet<>();

    @Override
    public String name() {
        return SensorManager.SERVICE;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if (SensorConstants.CALL_PATH_GET_DEVICE_LIST.equals(path)) {
            List<SensorDevice> devices = new ArrayList<>();
            for (Map.Entry<String, String> sensor : TYPES.entrySet()) {
                devices.add(new SensorDevice.Builder(sensor.getKey(), sensor.getValue())
                        .setSupportedCommandList(COMMANDS).build());
            }
            responder.respondSuccess(ParcelableParam.create(new SensorDeviceList(devices)));
        } else if (SensorConstants.CALL_PATH_CONTROL_SENSOR.equals(path)) {
            ControlOption option = ParcelableParamParser.parseParam(request, ControlOption.class, responder);
            if (option != null && known(option.getSensorId(), responder)) {
                control(option, responder);
            }
        } else if (SensorConstants.CALL_PATH_ENABLE_SENSOR.equals(path)
                || SensorConstants.CALL_PATH_DISABLE_SENSOR.equals(path)
                || SensorConstants.CALL_PATH_QUERY_SENSOR_ENABLED.equals(path)) {
            StringValue id = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            if (id == null || !known(id.get(), responder)) {
                return;
            }

            if (SensorConstants.CALL_PATH_QUERY_SENSOR_ENABLED.equals(path)) {
                responder.respondSuccess(ParcelableParam.create(new BoolValue(!mDisabled.contains(id.get()))));
                return;
            }
            if (SensorConstants.CALL_PATH_ENABLE_SENSOR.equals(path)) {
                mDisabled.remove(id.get());
            } else {
                mDisabled.add(id.get());
            }
            responder.respondSuccess();
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private void control(ControlOption option, Responder responder) {
        if (!COMMANDS.contains(option.getCommand())) {
            responder.respondFailure(ServiceAccessCodes.CODE_NOT_IMPLEMENTED,
                    "Sensor " + option.getSensorId() + " has no command " + option.getCommand());
            return;
        }

        responder.respondSuccess();
        if (!mDisabled.contains(option.getSensorId())) {
            master().publish(SensorConstants.ACTION_PREFIX_SENSOR_EVENT + option.getSensorId(),
                    new SensorEvent.Builder(option.getSensorId())
                            .setValues(COMMAND_TRIGGER.equals(option.getCommand()) ? 1 : 0).build());
        }
    }

    /**
     * Whether the sensor exists; if not, the call fails with -30.
     */
    private static boolean known(String id, Responder responder) {
        if (TYPES.containsKey(id)) {
            return true;
        }
        responder.respondFailure(PartCodes.CODE_PART_NOT_FOUND, "No sensor " + id);
        return false;
    }
}
