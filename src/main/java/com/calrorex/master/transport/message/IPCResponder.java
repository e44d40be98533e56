package com.calrorex.master.transport.message;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.parcel.AbstractParam;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.transport.connection.Connection;
import com.calrorex.transport.connection.OutgoingCallback;
import com.calrorex.transport.message.CallCancelListener;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;
import com.calrorex.ulog.Logger;

/**
 * Answers a request that came from the master by writing responses to the master connection.
 * After the final success or failure, a timeout or a cancel, it is unavailable: later answers are
 * dropped, and the unavailable listener is told once.
 */
public class IPCResponder implements Responder {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("IPCResponder");

    private final Connection mConnection;
    private final ParcelRequest mRequest;

    private boolean mAvailable = true;
    private CallCancelListener mCancelListener;
    private UnavailableListener mUnavailableListener;

    public IPCResponder(Connection connection, ParcelRequest request) {
        mConnection = connection;
        mRequest = request;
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
    public void respondSuccess(@Nullable Param param) {
        if (makeUnavailable()) {
            write(new ParcelResponse(mRequest, ParcelResponse.KIND_SUCCESS, (AbstractParam) param));
        }
    }

    @Override
    public void respondFailure(CallException exception) {
        if (makeUnavailable()) {
            write(new ParcelResponse(mRequest, exception));
        }
    }

    @Override
    public void respondFailure(int code, String message) {
        respondFailure(new CallException(code, message));
    }

    @Override
    public void respondStickily(Param param) {
        synchronized (this) {
            if (!mAvailable) {
                return;
            }
        }
        write(new ParcelResponse(mRequest, ParcelResponse.KIND_STICKY, (AbstractParam) param));
    }

    @Override
    public synchronized void setCallCancelListener(CallCancelListener listener) {
        mCancelListener = listener;
    }

    /**
     * The caller cancelled the request: the cancel listener is told on the handler's thread.
     */
    public void cancel(Handler handler) {
        final CallCancelListener listener;
        synchronized (this) {
            listener = mCancelListener;
        }

        if (makeUnavailable() && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(mRequest);
                }
            });
        }
    }

    /**
     * Only a request that waits for a callback, with a timeout, is failed with RESPOND_TIMEOUT
     * when it is not answered in time.
     */
    public void startTimeoutTimingIfCan() {
        if (!mRequest.getConfig().hasCallback() || mRequest.getConfig().getTimeout() <= 0) {
            return;
        }

        mConnection.eventLoop().postDelayed(new Runnable() {
            @Override
            public void run() {
                respondFailure(MasterGlobalCode.RESPOND_TIMEOUT, "Respond timeout.");
            }
        }, mRequest.getConfig().getTimeout());
    }

    /**
     * A listener set after the responder became unavailable is told at once.
     */
    public void setUnavailableListener(UnavailableListener listener) {
        synchronized (this) {
            mUnavailableListener = listener;
            if (mAvailable) {
                return;
            }
        }
        listener.onUnavailable();
    }

    private boolean makeUnavailable() {
        UnavailableListener listener;
        synchronized (this) {
            if (!mAvailable) {
                return false;
            }
            mAvailable = false;
            listener = mUnavailableListener;
        }

        if (listener != null) {
            listener.onUnavailable();
        }
        return true;
    }

    private void write(ParcelResponse response) {
        mConnection.write(response, new OutgoingCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
                LOGGER.e(e, "Respond failed. request=" + mRequest);
            }
        });
    }

    public interface UnavailableListener {

        void onUnavailable();
    }
}
