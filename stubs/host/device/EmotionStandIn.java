package host.device;

import android.net.Uri;
import android.os.Parcelable;

import com.calrorex.emotion.EmotionConstants;
import com.calrorex.emotion.EmotionException;
import com.calrorex.emotion.EmotionUris;
import com.calrorex.emotion.ExpressingOption;
import com.calrorex.emotion.ExpressingOptionList;
import com.calrorex.emotion.ExpressingProgress;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.Responder;

import java.util.List;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's emotion service ("emotion", EmotionManager): expresses a series of
 * emotions of EmotionUris one after another (an unknown one fails with -40), tells whether and
 * what it is expressing (Uri.EMPTY when idle), and on dismiss ends the running expression with
 * -1000.
 */
public class EmotionStandIn extends DeviceStandIn {

    private StickyRun mExpressing;
    private List<ExpressingOption> mOptions;

    @Override
    public String name() {
        return EmotionConstants.SERVICE_EMOTION;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        boolean expressing = mExpressing != null && mExpressing.isRunning();
        if (EmotionConstants.CALL_PATH_EXPRESS_EMOTION.equals(path)) {
            ExpressingOptionList options =
                    ParcelableParamParser.parseParam(request, ExpressingOptionList.class, responder);
            if (options != null) {
                express(options.getOptionList(), responder);
            }
        } else if (EmotionConstants.CALL_PATH_QUERYING_EXPRESSING.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new BoolValue(expressing)));
        } else if (EmotionConstants.CALL_PATH_QUERYING_EXPRESSING_EMOTION.equals(path)) {
            responder.respondSuccess(ParcelableParam.create(expressing
                    ? mOptions.get(mExpressing.step()).getEmotionUri() : Uri.EMPTY));
        } else if (EmotionConstants.CALL_PATH_DISMISS_EMOTION.equals(path)) {
            if (expressing) {
                mExpressing.fail(EmotionException.CODE_ABORTED_BY_USER, "Dismissed.");
            }
            responder.respondSuccess();
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private void express(List<ExpressingOption> options, Responder responder) {
        for (ExpressingOption option : options) {
            Uri uri = option.getEmotionUri();
            if (uri.getLastPathSegment() == null
                    || !uri.equals(EmotionUris.convertToUri(uri.getLastPathSegment()))) {
                responder.respondFailure(ResourceCodes.CODE_RESOURCE_NOT_FOUND, "No emotion " + uri);
                return;
            }
        }

        mOptions = options;
        mExpressing = new StickyRun(master(), responder, options.size()) {
            @Override
            protected Parcelable progress(String progress) {
                return new ExpressingProgress.Builder(progress).build();
            }
        };
        mExpressing.start();
    }
}
