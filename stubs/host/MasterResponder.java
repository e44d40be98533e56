package host;

import com.calrorex.master.transport.message.parcel.AbstractParam;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.transport.message.CallCancelListener;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;

/**
 * Part of the master stand-in: answers a request that the master itself, or a device stand-in,
 * serves, by sending responses to the requesting app on the master's thread. After the final
 * answer or a cancel, later answers are dropped.
 */
public class MasterResponder implements Responder {

    private final MasterStandIn mMaster;
    private final String mTo;
    private final ParcelRequest mRequest;
    private final MasterStandIn.Call mCall;
    private boolean mDone;
    private CallCancelListener mCancelListener;

    MasterResponder(MasterStandIn master, String to, ParcelRequest request, MasterStandIn.Call call) {
        mMaster = master;
        mTo = to;
        mRequest = request;
        mCall = call;
    }

    @Override
    public Request getRequest() {
        return mRequest;
    }

    @Override
    public void respondSuccess() {
        respondSuccess(null);
    }

    @Override
    public void respondSuccess(Param param) {
        finish(new ParcelResponse(mRequest, ParcelResponse.KIND_SUCCESS, (AbstractParam) param));
    }

    @Override
    public void respondFailure(CallException exception) {
        finish(new ParcelResponse(mRequest, exception));
    }

    @Override
    public void respondFailure(int code, String message) {
        respondFailure(new CallException(code, message));
    }

    @Override
    public void respondStickily(Param param) {
        final ParcelResponse response =
                new ParcelResponse(mRequest, ParcelResponse.KIND_STICKY, (AbstractParam) param);
        synchronized (this) {
            if (mDone) {
                return;
            }
        }
        mMaster.post(new Runnable() {
            @Override
            public void run() {
                mMaster.send(mTo, response);
            }
        });
    }

    @Override
    public synchronized void setCallCancelListener(CallCancelListener listener) {
        mCancelListener = listener;
    }

    public synchronized boolean isDone() {
        return mDone;
    }

    void cancel() {
        CallCancelListener listener;
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
            listener = mCancelListener;
        }

        if (listener != null) {
            listener.onCancel(mRequest);
        }
    }

    private void finish(final ParcelResponse response) {
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
        }
        mMaster.post(new Runnable() {
            @Override
            public void run() {
                mMaster.send(mTo, response);
                if (mCall != null) {
                    mMaster.endCall(mRequest.getId());
                }
            }
        });
    }
}
