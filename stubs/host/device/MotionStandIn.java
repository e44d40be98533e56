package host.device;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.exception.ResourceCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.motion.MotionConstants;
import com.calrorex.motion.PerformingOption;
import com.calrorex.motion.PerformingOptionList;
import com.calrorex.motion.PerformingProgress;
import com.calrorex.motion.Posture;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.Responder;

import java.util.List;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's motion service ("motion", MotionManager): performs a series of actions
 * ("action://..." Uris with an action id; any other fails with -40) one after another, tells
 * whether it is performing, and its posture: PERFORMING_ACTION while it performs, else RESET.
 */
public class MotionStandIn extends DeviceStandIn {

    private StickyRun mPerforming;

    @Override
    public String name() {
        return MotionConstants.SERVICE_MOTION;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        boolean performing = mPerforming != null && mPerforming.isRunning();
        if (MotionConstants.CALL_PATH_PERFORM_ACTION.equals(path)) {
            PerformingOptionList options =
                    ParcelableParamParser.parseParam(request, PerformingOptionList.class, responder);
            if (options != null) {
                perform(options.getOptionList(), responder);
            }
        } else if (MotionConstants.CALL_PATH_QUERY_PERFORMING.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new BoolValue(performing)));
        } else if (MotionConstants.CALL_PATH_GET_POSTURE.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(
                    performing ? Posture.PERFORMING_ACTION : Posture.RESET));
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private void perform(List<PerformingOption> options, Responder responder) {
        for (PerformingOption option : options) {
            Uri uri = option.getActionUri();
            if (!"action".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getLastPathSegment())) {
                responder.respondFailure(ResourceCodes.CODE_RESOURCE_NOT_FOUND, "No action " + uri);
                return;
            }
        }

        mPerforming = new StickyRun(master(), responder, options.size()) {
            @Override
            protected Parcelable progress(String progress) {
                return new PerformingProgress.Builder(progress).build();
            }
        };
        mPerforming.start();
    }
}
