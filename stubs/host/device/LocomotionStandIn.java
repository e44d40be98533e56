package host.device;

import android.os.Parcelable;

import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.locomotion.LocomotionDevice;
import com.calrorex.locomotion.LocomotionDeviceList;
import com.calrorex.locomotion.LocomotionOption;
import com.calrorex.locomotion.LocomotionOptionList;
import com.calrorex.locomotion.LocomotionProgress;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.Responder;

import java.util.Collections;
import java.util.List;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's locomotion service ("locomotion", LocomotionManager, paths
 * "/locomotor/..."): one locomotor, which moves through a series of options one after another,
 * each for its duration (or a short while), and tells whether it is moving.
 */
public class LocomotionStandIn extends DeviceStandIn {

    /**
     * The locomotor, also the part of type "locomotor".
     */
    static final String ID = LocomotionConstants.COMPETING_ITEM_LOCOMOTOR;

    private StickyRun mLocomoting;

    @Override
    public String name() {
        return LocomotionConstants.SERVICE_LOCOMOTION;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if (LocomotionConstants.CALL_PATH_GET_DEVICE.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new LocomotionDeviceList(
                    Collections.singletonList(new LocomotionDevice.Builder(ID).build()))));
        } else if (LocomotionConstants.CALL_PATH_QUERY_LOCOMOTING.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(
                    new BoolValue(mLocomoting != null && mLocomoting.isRunning())));
        } else if (LocomotionConstants.CALL_PATH_LOCOMOTE.equals(path)) {
            LocomotionOptionList options =
                    ParcelableParamParser.parseParam(request, LocomotionOptionList.class, responder);
            if (options != null) {
                locomote(options.getOptionList(), responder);
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private void locomote(final List<LocomotionOption> options, Responder responder) {
        mLocomoting = new StickyRun(master(), responder, options.size()) {
            @Override
            protected Parcelable progress(String progress) {
                return new LocomotionProgress.Builder(progress).build();
            }

            @Override
            protected long millis(int step) {
                long duration = options.get(step).getDuration();
                return duration > 0 ? duration : STEP_MILLIS;
            }
        };
        mLocomoting.start();
    }
}
