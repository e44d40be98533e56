package host;

import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.transport.message.Responder;

/**
 * Base of the stand-ins for the robot's device services (audio, servo, sensor, ...): the master
 * hands each the requests addressed to its service name, on the master's thread.
 */
public abstract class DeviceStandIn {

    private MasterStandIn mMaster;

    void attach(MasterStandIn master) {
        mMaster = master;
    }

    protected MasterStandIn master() {
        return mMaster;
    }

    public abstract String name();

    public abstract void onCall(ParcelRequest request, Responder responder);
}
