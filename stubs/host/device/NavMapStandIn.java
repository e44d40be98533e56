package host.device;

import com.calrorex.exception.ResourceCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.navigation.NavMap;
import com.calrorex.navigation.NavMapList;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's map service ("navigation.nav-map", NavigationManager's map calls): keeps
 * the maps it was given by id, in the order added, and which one is current. A map id it does not
 * hold, or no current map, fails with -40.
 */
public class NavMapStandIn extends DeviceStandIn {

    private final Map<String, NavMap> mMaps = new LinkedHashMap<>();
    private String mCurrentId;

    @Override
    public String name() {
        return "navigation.nav-map";
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if ("/navigation/map/list".equals(path)) {
            responder.respondSuccess(ParcelableParam.create(
                    new NavMapList(new ArrayList<>(mMaps.values()))));
        } else if ("/navigation/map/current".equals(path)
                || "/navigation/map/current/unset".equals(path)) {
            NavMap current = find(mCurrentId, responder);
            if (current != null) {
                if ("/navigation/map/current/unset".equals(path)) {
                    mCurrentId = null;
                }
                responder.respondSuccess(ParcelableParam.create(current));
            }
        } else if ("/navigation/map/add".equals(path) || "/navigation/map/modify".equals(path)) {
            NavMap map = ParcelableParamParser.parseParam(request, NavMap.class, responder);
            if (map != null && ("/navigation/map/add".equals(path)
                    || find(map.getId(), responder) != null)) {
                mMaps.put(map.getId(), map);
                responder.respondSuccess(ParcelableParam.create(map));
            }
        } else if ("/navigation/map".equals(path) || "/navigation/map/remove".equals(path)
                || "/navigation/map/current/set".equals(path)) {
            StringValue id = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            NavMap map = id == null ? null : find(id.get(), responder);
            if (map != null) {
                if ("/navigation/map/remove".equals(path)) {
                    mMaps.remove(map.getId());
                    mCurrentId = map.getId().equals(mCurrentId) ? null : mCurrentId;
                } else if ("/navigation/map/current/set".equals(path)) {
                    mCurrentId = map.getId();
                }
                responder.respondSuccess(ParcelableParam.create(map));
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    /**
     * The map of that id; if there is none, fails the call with -40 and returns null.
     */
    private NavMap find(String id, Responder responder) {
        NavMap map = id == null ? null : mMaps.get(id);
        if (map == null) {
            responder.respondFailure(ResourceCodes.CODE_RESOURCE_NOT_FOUND, "No map " + id);
        }
        return map;
    }
}
