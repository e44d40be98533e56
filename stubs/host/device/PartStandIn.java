package host.device;

import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.StringValue;
import com.calrorex.part.Part;
import com.calrorex.part.PartConstants;
import com.calrorex.part.PartEvent;
import com.calrorex.part.PartList;
import com.calrorex.part.PartTypes;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's part service ("part", PartManager): the robot's parts, with the ids of
 * the servo, light, sensor and locomotion stand-ins' devices and those types. It lists the
 * connected parts (all, or of one type) and answers a part that is unknown or disconnected with
 * Part.EMPTY. {@link #setConnected} plugs a part in or out, as a person would, and publishes a
 * PartEvent on "event.action.part.PART_EVENT-" + its id.
 */
public class PartStandIn extends DeviceStandIn {

    private static PartStandIn sInstance;

    private final Map<String, Part> mParts = new LinkedHashMap<>();
    private final Set<String> mDisconnected = new HashSet<>();

    public PartStandIn() {
        for (String id : ServoStandIn.IDS) {
            mParts.put(id, new Part.Builder(id, PartTypes.SERVO).build());
        }
        for (String id : LightStandIn.IDS) {
            mParts.put(id, new Part.Builder(id, PartTypes.LIGHT).build());
        }
        for (String id : SensorStandIn.TYPES.keySet()) {
            mParts.put(id, new Part.Builder(id, PartTypes.SENSOR).build());
        }
        mParts.put(LocomotionStandIn.ID, new Part.Builder(LocomotionStandIn.ID, PartTypes.LOCOMOTOR).build());
        sInstance = this;
    }

    /**
     * The part stand-in of the host.
     */
    public static PartStandIn get() {
        return sInstance;
    }

    @Override
    public String name() {
        return PartConstants.SERVICE_PART;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if (PartConstants.CALL_PATH_PART_LIST.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new PartList(connected(null))));
        } else if (PartConstants.CALL_PATH_PART_LIST_BY_TYPE.equals(path)) {
            StringValue type = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            if (type != null) {
                responder.respondSuccess(ParcelableParam.create(new PartList(connected(type.get()))));
            }
        } else if (PartConstants.CALL_PATH_PART.equals(path)) {
            StringValue id = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            if (id != null) {
                Part part = mParts.get(id.get());
                responder.respondSuccess(ParcelableParam.create(
                        part == null || mDisconnected.contains(id.get()) ? Part.EMPTY : part));
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    /**
     * Plugs a known part in or out; when that changes it, publishes a PartEvent of type CONNECTED
     * or DISCONNECTED.
     */
    public void setConnected(final String partId, final boolean connected) {
        master().post(new Runnable() {
            @Override
            public void run() {
                Part part = mParts.get(partId);
                if (part != null && (connected ? mDisconnected.remove(partId) : mDisconnected.add(partId))) {
                    master().publish(PartConstants.ACTION_PREFIX_PART_EVENT + partId, new PartEvent(
                            connected ? PartEvent.TYPE_CONNECTED : PartEvent.TYPE_DISCONNECTED, part));
                }
            }
        });
    }

    private List<Part> connected(String type) {
        List<Part> parts = new ArrayList<>();
        for (Part part : mParts.values()) {
            if (!mDisconnected.contains(part.getId()) && (type == null || type.equals(part.getType()))) {
                parts.add(part);
            }
        }
        return parts;
    }
}
