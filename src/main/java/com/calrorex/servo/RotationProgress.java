/*
 * Extends BaseProgress with a session id so that progress reports can be tied to one rotation run.
 * The Builder follows BaseProgress's generic builder and fills in the session id after the base
 * constructor has run, mapping null to an empty string. The parcel form writes the base fields
 * first and the session id last, and the Parcel constructor reads them back in that order.
 */
package com.calrorex.servo;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

/**
 * 旋转进展
 */
public class RotationProgress extends BaseProgress {

    /**
     * 本次旋转的编号
     */
    private String sessionId;

    public static class Builder extends GenericBuilder<Builder> {

        private String sessionId;

        public Builder(String status) {
            super(status);
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @Override
        public RotationProgress build() {
            RotationProgress rotationProgress = new RotationProgress(this);
            // Set after construction because the public constructor only hands the builder up to
            // BaseProgress and does not read sessionId.
            rotationProgress.sessionId = this.sessionId == null ? "" : this.sessionId;

            return rotationProgress;
        }
    }

    /**
     * An object made directly through this constructor keeps a null session id; only build fills
     * it in.
     */
    public RotationProgress(RotationProgress.Builder builder) {
        super(builder);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written before the session id, mirroring the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sessionId);
    }

    protected RotationProgress(Parcel in) {
        super(in);
        this.sessionId = in.readString();
    }

    public static final Parcelable.Creator<RotationProgress> CREATOR =
            new Parcelable.Creator<RotationProgress>() {
                @Override
                public RotationProgress createFromParcel(Parcel source) {
                    return new RotationProgress(source);
                }

                @Override
                public RotationProgress[] newArray(int size) {
                    return new RotationProgress[size];
                }
            };

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "RotationProgress{" +
                "progress='" + getProgress() + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
