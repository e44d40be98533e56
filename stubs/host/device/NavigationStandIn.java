package host.device;

import android.os.Parcelable;

import com.calrorex.master.adapter.ParcelableParamParser;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.navigation.LocatingProgress;
import com.calrorex.navigation.Location;
import com.calrorex.navigation.LocationException;
import com.calrorex.navigation.NavigationManager;
import com.calrorex.navigation.NavigationOption;
import com.calrorex.navigation.NavigationProgress;
import com.calrorex.parcelable.BoolValue;
import com.calrorex.transport.message.Responder;

import host.DeviceStandIn;

/**
 * Stand-in for the robot's navigation service ("navigation", NavigationManager): locating self
 * finds the robot where it is (at the map origin the first time); navigating moves it to the
 * destination in STEPS straight steps, reporting and publishing (event.action.navigation.NAVIGATION)
 * each location on the way. Until located, the current location fails with -1001.
 */
public class NavigationStandIn extends DeviceStandIn {

    /**
     * Steps from where the robot is to the destination.
     */
    private static final int STEPS = 4;

    private Location mLocation;
    private StickyRun mLocating;
    private StickyRun mNavigating;

    @Override
    public String name() {
        return NavigationManager.SERVICE;
    }

    @Override
    public void onCall(ParcelRequest request, Responder responder) {
        String path = request.getPath();
        if ("/navigation/location/current".equals(path)) {
            if (mLocation == null) {
                responder.respondFailure(LocationException.CODE_SELF_NOT_LOCATED, "Not located.");
            } else {
                responder.respondSuccess(ParcelableParam.create(mLocation));
            }
        } else if ("/navigation/locating".equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new BoolValue(running(mLocating))));
        } else if ("/navigation/located".equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new BoolValue(mLocation != null)));
        } else if ("/navigation/navigating".equals(path)) {
            responder.respondSuccess(ParcelableParam.create(new BoolValue(running(mNavigating))));
        } else if ("/navigation/locate/self".equals(path)) {
            locate(responder);
        } else if ("/navigation/navigate".equals(path)) {
            NavigationOption option =
                    ParcelableParamParser.parseParam(request, NavigationOption.class, responder);
            if (option != null) {
                navigate(option.getDestination(), responder);
            }
        } else {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown path " + path);
        }
    }

    private static boolean running(StickyRun run) {
        return run != null && run.isRunning();
    }

    private void locate(Responder responder) {
        mLocating = new StickyRun(master(), responder, 1) {
            @Override
            protected Parcelable progress(String progress) {
                return new LocatingProgress.Builder(progress).build();
            }

            @Override
            protected void onStepDone(int step) {
                if (mLocation == null) {
                    mLocation = Location.ZERO;
                }
            }

            @Override
            protected Parcelable result() {
                return mLocation;
            }
        };
        mLocating.start();
    }

    private void navigate(final Location destination, final Responder responder) {
        final Location start = mLocation == null ? Location.ZERO : mLocation;
        mNavigating = new StickyRun(master(), responder, STEPS) {
            @Override
            protected Parcelable progress(String progress) {
                return new NavigationProgress.Builder(progress).setLocation(mLocation).build();
            }

            @Override
            protected void onStepDone(int step) {
                float done = (step + 1) / (float) STEPS;
                mLocation = new Location.Builder()
                        .setX(start.getX() + (destination.getX() - start.getX()) * done)
                        .setY(start.getY() + (destination.getY() - start.getY()) * done)
                        .setOrientation(step + 1 < STEPS ? start.getOrientation()
                                : destination.getOrientation())
                        .build();
                responder.respondStickily(ParcelableParam.create(progress(
                        NavigationProgress.PROGRESS_LOCATION_CHANGED)));
                master().publish("event.action.navigation.NAVIGATION", mLocation);
            }
        };
        mNavigating.start();
    }
}
