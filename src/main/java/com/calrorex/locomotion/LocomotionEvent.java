/*
 * Parcelable event that reports one locomotion step: in progress with a progress payload, done, or
 * failed with a code and message. Instances come only from the three static factories, and each
 * sets the state plus just the fields that state uses, leaving the others null or zero.
 * writeToParcel and the Parcel constructor must keep the same field order: state, progress, code,
 * message.
 */
package com.calrorex.locomotion;

import android.os.Parcel;
import android.os.Parcelable;

public class LocomotionEvent implements Parcelable {

    public static final Creator<LocomotionEvent> CREATOR = new Creator<LocomotionEvent>() {
        @Override
        public LocomotionEvent createFromParcel(Parcel in) {
            return new LocomotionEvent(in);
        }

        @Override
        public LocomotionEvent[] newArray(int size) {
            return new LocomotionEvent[size];
        }
    };

    /**
     * Private state tags. For an event built by a factory, exactly one of isDone, isFail and
     * isInProgress is true.
     */
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_FAIL = 3;

    private int state;
    private LocomotionProgress progress;
    private int code;
    private String message;

    protected LocomotionEvent(Parcel in) {
        state = in.readInt();
        // progress is null for done and fail events, and writeParcelable and readParcelable carry
        // that null through.
        progress = in.readParcelable(LocomotionProgress.class.getClassLoader());
        code = in.readInt();
        message = in.readString();
    }

    private LocomotionEvent(int state) {
        this.state = state;
    }

    public static LocomotionEvent progress(LocomotionProgress progress) {
        LocomotionEvent event = new LocomotionEvent(STATE_PROGRESS);
        event.progress = progress;

        return event;
    }

    public static LocomotionEvent done() {
        return new LocomotionEvent(STATE_DONE);
    }

    /**
     * A fail event carries a code and message, while its progress stays null, so getProgress is
     * only meaningful when isInProgress is true.
     */
    public static LocomotionEvent fail(int code, String message) {
        LocomotionEvent event = new LocomotionEvent(STATE_FAIL);
        event.code = code;
        event.message = message;

        return event;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeParcelable(progress, flags);
        dest.writeInt(code);
        dest.writeString(message);
    }

    public boolean isDone() {
        return STATE_DONE == state;
    }

    public boolean isFail() {
        return STATE_FAIL == state;
    }

    public boolean isInProgress() {
        return STATE_PROGRESS == state;
    }

    public LocomotionProgress getProgress() {
        return progress;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
