package host.device;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.audio.AudioConstants;
import com.calrorex.audio.PlayOption;
import com.calrorex.audio.PlayProgress;
import com.calrorex.exception.ResourceCodes;
import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.transport.message.Responder;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's audio service ("audio", AudioManager): plays a PlayOption on the
 * notification, speech or music path, reporting began and ended. A Uri without a scheme names no audio and
 * fails with -40.
 */
public class AudioStandIn extends DeviceStandIn {

    @Override
    public String name() {
        return AudioConstants.SERVICE_AUDIO;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if (!AudioConstants.CALL_PATH_PLAY_NOTIFICATION.equals(path)
                && !AudioConstants.CALL_PATH_PLAY_SPEECH.equals(path)
                && !AudioConstants.CALL_PATH_PLAY_MUSIC.equals(path)) {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
            return;
        }

        PlayOption option = ParcelableParamParser.parseParam(request, PlayOption.class, responder);
        if (option == null) {
            return;
        }
        Uri uri = option.getAudioUri();
        if (TextUtils.isEmpty(uri.getScheme())) {
            responder.respondFailure(ResourceCodes.CODE_RESOURCE_NOT_FOUND, "No audio at " + uri);
        } else {
            new StickyRun(master(), responder, 1) {
                @Override
                protected Parcelable progress(String progress) {
                    return new PlayProgress.Builder(progress).build();
                }
            }.start();
        }
    }
}
