package host.device;

import android.os.Parcelable;

import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.parcelable.BaseProgress;
import com.calrorex.transport.message.CallCancelListener;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Responder;

import host.MasterStandIn;

/**
 * Part of the device stand-ins: runs a sticky call (a series of options, one step each) on the
 * master's thread. It reports began, takes a short while per step, then reports ended and
 * succeeds, with its result if it has one. A cancel (by the requester, or the master's
 * interrupt) or a failure stops it where it is.
 */
abstract class StickyRun implements Runnable, CallCancelListener {

    /**
     * How long a step takes when its option names no duration.
     */
    static final long STEP_MILLIS = 30;

    private final MasterStandIn mMaster;
    private final Responder mResponder;
    private final int mSteps;
    private int mStep;
    private boolean mRunning;

    StickyRun(MasterStandIn master, Responder responder, int steps) {
        mMaster = master;
        mResponder = responder;
        mSteps = steps;
    }

    /**
     * The progress to report, of the class the manager reads.
     */
    protected abstract Parcelable progress(String progress);

    /**
     * How long the step takes, in ms.
     */
    protected long millis(int step) {
        return STEP_MILLIS;
    }

    /**
     * The step has been carried out.
     */
    protected void onStepDone(int step) {
    }

    /**
     * What the call gives back when it is done; null for nothing.
     */
    protected Parcelable result() {
        return null;
    }

    /**
     * The run has ended: done, cancelled or failed.
     */
    protected void onEnd() {
    }

    void start() {
        mRunning = true;
        mResponder.setCallCancelListener(this);
        mResponder.respondStickily(ParcelableParam.create(progress(BaseProgress.PROGRESS_BEGAN)));
        mMaster.postDelayed(this, millis(0));
    }

    boolean isRunning() {
        return mRunning;
    }

    /**
     * The step running now.
     */
    int step() {
        return mStep;
    }

    void fail(int code, String message) {
        if (mRunning) {
            mResponder.respondFailure(code, message);
            stop();
        }
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }

        onStepDone(mStep);
        if (++mStep < mSteps) {
            mMaster.postDelayed(this, millis(mStep));
            return;
        }

        mResponder.respondStickily(ParcelableParam.create(progress(BaseProgress.PROGRESS_ENDED)));
        Parcelable result = result();
        mResponder.respondSuccess(result == null ? null : ParcelableParam.create(result));
        stop();
    }

    @Override
    public void onCancel(Request request) {
        if (mRunning) {
            stop();
        }
    }

    private void stop() {
        mRunning = false;
        onEnd();
    }
}
