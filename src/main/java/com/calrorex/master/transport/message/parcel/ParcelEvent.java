/*
 * An event is made in one process and rebuilt in another. The public constructor stamps a fresh
 * random UUID and the current wall-clock time. The parcel constructor restores id, action, time
 * and param exactly as writeToParcel wrote them.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.transport.message.Event;

import java.util.UUID;

/**
 * An event that crosses processes: its action and param, with an id and the time it was made.
 */
public class ParcelEvent implements Event, Parcelable {

    public static final Creator<ParcelEvent> CREATOR = new Creator<ParcelEvent>() {
        @Override
        public ParcelEvent createFromParcel(Parcel in) {
            return new ParcelEvent(in);
        }

        @Override
        public ParcelEvent[] newArray(int size) {
            return new ParcelEvent[size];
        }
    };

    private final String mId;
    private final String mAction;
    private final long mWhen;
    private final AbstractParam mParam;

    public ParcelEvent(String action, AbstractParam param) {
        mId = UUID.randomUUID().toString();
        mAction = action;
        mWhen = System.currentTimeMillis();
        // A null param is swapped for an EmptyParam, so a locally made event never returns null
        // from getParam and always has a param to write.
        mParam = param == null ? new EmptyParam() : param;
    }

    private ParcelEvent(Parcel in) {
        mId = in.readString();
        mAction = in.readString();
        mWhen = in.readLong();
        // Must match the write order in writeToParcel: id, action, time, then param.
        mParam = in.readParcelable(AbstractParam.class.getClassLoader());
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public long getWhen() {
        return mWhen;
    }

    @Override
    public AbstractParam getParam() {
        return mParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mAction);
        dest.writeLong(mWhen);
        dest.writeParcelable(mParam, flags);
    }

    @Override
    public String toString() {
        return "ParcelEvent{action='" + mAction + "', param=" + mParam + '}';
    }
}
