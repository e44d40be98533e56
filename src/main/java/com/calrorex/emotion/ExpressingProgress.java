/*
 * Progress report for an expression call, used as the progress type of
 * EmotionManager.expressSerially. All state lives in BaseProgress; this class only builds it from
 * a parcel or from its builder.
 */
package com.calrorex.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class ExpressingProgress extends BaseProgress  {

    /**
     * {@inheritDoc}
     */
    public static final Creator<ExpressingProgress> CREATOR = new Creator<ExpressingProgress>() {

        @Override
        public ExpressingProgress createFromParcel(Parcel in) {
            return new ExpressingProgress(in);
        }

        @Override
        public ExpressingProgress[] newArray(int size) {
            return new ExpressingProgress[size];
        }
    };

    protected ExpressingProgress(Parcel in) {
        super(in);
    }

    protected ExpressingProgress(GenericBuilder builder) {
        super(builder);
    }

    /**
     * Supplies this Builder as GenericBuilder's type argument and makes build produce an
     * ExpressingProgress from the progress string given to the constructor.
     */
    public static class Builder extends GenericBuilder<Builder> {

        public Builder(String progress) {
            super(progress);
        }

        @Override
        public ExpressingProgress build() {
            return new ExpressingProgress(this);
        }
    }
}
