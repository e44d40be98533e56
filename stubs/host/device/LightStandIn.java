package host.device;

import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.exception.PartCodes;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.light.DisplayOption;
import com.calrorex.light.DisplayOptionList;
import com.calrorex.light.DisplayProgress;
import com.calrorex.light.LightColorMap;
import com.calrorex.light.LightDevice;
import com.calrorex.light.LightDeviceList;
import com.calrorex.light.LightIds;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.parcelable.IntValue;
import com.calrorex.parcelable.StringListValue;
import com.calrorex.parcelable.StringValue;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's light service ("light", LightManager): one light, LightIds.MAIN_ID. It
 * keeps each light's colour and whether it is on (turn on, change colour, turn off), and displays
 * effects (a Uri with a scheme) for a while. An unknown light fails with -30, an effect without a
 * scheme with -40.
 */
public class LightStandIn extends DeviceStandIn {

    /**
     * The lights, also the parts of type "light".
     */
    static final List<String> IDS = Collections.singletonList(LightIds.MAIN_ID);

    private final Map<String, Integer> mColors = new HashMap<>();
    private final Set<String> mTurnedOn = new HashSet<>();

    @Override
    public String name() {
        return "light";
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if ("/light/device/list".equals(path)) {
            List<LightDevice> devices = new ArrayList<>();
            for (String id : IDS) {
                devices.add(new LightDevice.Builder(id).build());
            }
            responder.respondSuccess(ParcelableParam.create(new LightDeviceList(devices)));
        } else if ("/light/turn-on".equals(path) || "/light/color/change".equals(path)) {
            LightColorMap colors = ParcelableParamParser.parseParam(request, LightColorMap.class, responder);
            if (colors != null && known(colors.getMap().keySet(), responder)) {
                mColors.putAll(colors.getMap());
                if ("/light/turn-on".equals(path)) {
                    mTurnedOn.addAll(colors.getMap().keySet());
                }
                responder.respondSuccess();
            }
        } else if ("/light/turn-off".equals(path)) {
            StringListValue ids = ParcelableParamParser.parseParam(request, StringListValue.class, responder);
            if (ids != null && known(ids.get(), responder)) {
                mTurnedOn.removeAll(ids.get());
                responder.respondSuccess();
            }
        } else if ("/light/turned-on".equals(path) || "/light/color".equals(path)) {
            StringValue id = ParcelableParamParser.parseParam(request, StringValue.class, responder);
            if (id != null && known(Collections.singleton(id.get()), responder)) {
                Integer color = mColors.get(id.get());
                responder.respondSuccess(ParcelableParam.create("/light/color".equals(path)
                        ? new IntValue(color == null ? 0 : color)
                        : (Parcelable) new BoolValue(mTurnedOn.contains(id.get()))));
            }
        } else if ("/light/effect/display".equals(path)) {
            DisplayOptionList options =
                    ParcelableParamParser.parseParam(request, DisplayOptionList.class, responder);
            if (options != null) {
                display(options.getOptionList(), responder);
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private void display(List<DisplayOption> options, Responder responder) {
        List<String> ids = new ArrayList<>();
        for (DisplayOption option : options) {
            if (TextUtils.isEmpty(option.getEffectUri().getScheme())) {
                responder.respondFailure(ResourceCodes.CODE_RESOURCE_NOT_FOUND,
                        "No effect " + option.getEffectUri());
                return;
            }
            ids.add(option.getLightId());
        }

        if (known(ids, responder)) {
            new StickyRun(master(), responder, options.size()) {
                @Override
                protected Parcelable progress(String progress) {
                    return new DisplayProgress.Builder(progress).build();
                }
            }.start();
        }
    }

    /**
     * Whether all the lights exist; if not, the call fails with -30.
     */
    private static boolean known(Collection<String> ids, Responder responder) {
        for (String id : ids) {
            if (!IDS.contains(id)) {
                responder.respondFailure(PartCodes.CODE_PART_NOT_FOUND, "No light " + id);
                return false;
            }
        }
        return true;
    }
}
