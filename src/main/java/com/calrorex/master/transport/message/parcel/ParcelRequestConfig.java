/*
 * Fields are set only by Builder.build or the parcel constructor and have no setters, so a config
 * is read-only once made. Across a parcel each flag travels as one byte and the timeout as a long.
 * cancelPrevious and previousRequestId are stored independently; nothing here requires the id when
 * the flag is set.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a request is to be answered: whether the caller waits for a callback, whether it takes
 * sticky responses, and its timeout in milliseconds (0 for none). A cancel-previous request
 * carries the id of the request it cancels.
 */
public class ParcelRequestConfig implements Parcelable {

    public static final Creator<ParcelRequestConfig> CREATOR = new Creator<ParcelRequestConfig>() {
        @Override
        public ParcelRequestConfig createFromParcel(Parcel in) {
            return new ParcelRequestConfig(in);
        }

        @Override
        public ParcelRequestConfig[] newArray(int size) {
            return new ParcelRequestConfig[size];
        }
    };

    private boolean hasCallback;
    private boolean stickily;
    private long timeout;
    private boolean cancelPrevious;
    private String previousRequestId;

    /**
     * Private, so outside code gets instances only from Builder.build or the parcel creator.
     */
    private ParcelRequestConfig() {
    }

    private ParcelRequestConfig(Parcel in) {
        // Any nonzero byte reads as true, mirroring the 1 or 0 that writeToParcel writes. Fields
        // come in the order hasCallback, stickily, timeout, cancelPrevious, previousRequestId.
        hasCallback = in.readByte() != 0;
        stickily = in.readByte() != 0;
        timeout = in.readLong();
        cancelPrevious = in.readByte() != 0;
        previousRequestId = in.readString();
    }

    public boolean hasCallback() {
        return hasCallback;
    }

    public boolean isStickily() {
        return stickily;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isCancelPrevious() {
        return cancelPrevious;
    }

    public String getPreviousRequestId() {
        return previousRequestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasCallback ? 1 : 0));
        dest.writeByte((byte) (stickily ? 1 : 0));
        dest.writeLong(timeout);
        dest.writeByte((byte) (cancelPrevious ? 1 : 0));
        dest.writeString(previousRequestId);
    }

    @Override
    public String toString() {
        return "ParcelRequestConfig{" +
                "hasCallback=" + hasCallback +
                ", stickily=" + stickily +
                ", timeout=" + timeout +
                ", cancelPrevious=" + cancelPrevious +
                ", previousRequestId='" + previousRequestId + '\'' +
                '}';
    }

    /**
     * Shared and changed per call, so build copies the values.
     */
    public static class Builder {

        /**
         * Unset builder fields keep Java defaults, so a bare new Builder().build() gives no
         * callback, no sticky responses, timeout 0 and a null previous request id.
         */
        private boolean hasCallback;
        private boolean stickily;
        private long timeout;
        private boolean cancelPrevious;
        private String previousRequestId;

        public Builder setHasCallback(boolean hasCallback) {
            this.hasCallback = hasCallback;
            return this;
        }

        public Builder setStickily(boolean stickily) {
            this.stickily = stickily;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCancelPrevious(boolean cancelPrevious) {
            this.cancelPrevious = cancelPrevious;
            return this;
        }

        public Builder setPreviousRequestId(String previousRequestId) {
            this.previousRequestId = previousRequestId;
            return this;
        }

        public ParcelRequestConfig build() {
            // Each call makes a new config from the builder's current values. For example,
            // setTimeout(3000), build, then setTimeout(0), build yields two configs whose timeouts
            // are 3000 and 0.
            ParcelRequestConfig config = new ParcelRequestConfig();
            config.hasCallback = hasCallback;
            config.stickily = stickily;
            config.timeout = timeout;
            config.cancelPrevious = cancelPrevious;
            config.previousRequestId = previousRequestId;
            return config;
        }
    }
}
