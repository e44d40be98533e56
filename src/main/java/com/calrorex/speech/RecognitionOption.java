/*
 * Parcelable set of options for one recognition request: mode, distance range, a JSON extension,
 * and whether and how to run understanding. Instances come either from Builder, which checks mode
 * and distance range and replaces a null extension or understanding option with its EMPTY value,
 * or from a Parcel. The fields have no setters, and the parcel constructor must read them in the
 * order writeToParcel writes them.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.json.JsonObjectString;

public class RecognitionOption implements Parcelable {

    public static final int MODE_SINGLE = 1;

    public static final int MODE_CONTINUOUS = 2;

    public static final int DISTANCE_RANGE_NEAR_FIELD = 1;

    public static final int DISTANCE_RANGE_FAR_FIELD = 2;

    public static final int DISTANCE_RANGE_CLOSE_TALK = 3;

    /**
     * Built through the private no-argument Builder, so mode stays 0, which the public
     * Builder(int) would reject; distance range is near field, extension and understanding option
     * are EMPTY, and withUnderstanding is false.
     */
    public static final RecognitionOption EMPTY = new Builder().build();

    public static final Creator<RecognitionOption> CREATOR = new Creator<RecognitionOption>() {
        @Override
        public RecognitionOption createFromParcel(Parcel in) {
            return new RecognitionOption(in);
        }

        @Override
        public RecognitionOption[] newArray(int size) {
            return new RecognitionOption[size];
        }
    };

    private int mode;
    private int distanceRange;
    private JsonObjectString extension;
    private boolean withUnderstanding;
    private UnderstandingOption understandingOption;

    private RecognitionOption(int mode) {
        this.mode = mode;
    }

    /**
     * Reads int, int, parcelable, byte, parcelable in exactly the order writeToParcel writes them;
     * changing either side alone misassigns fields.
     */
    private RecognitionOption(Parcel in) {
        mode = in.readInt();
        distanceRange = in.readInt();
        extension = in.readParcelable(JsonObjectString.class.getClassLoader());
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // as true.
        withUnderstanding = in.readByte() != 0;
        understandingOption = in.readParcelable(UnderstandingOption.class.getClassLoader());
    }

    public int getMode() {
        return mode;
    }

    public int getDistanceRange() {
        return distanceRange;
    }

    public JsonObjectString getExtension() {
        return extension;
    }

    public boolean withUnderstanding() {
        return withUnderstanding;
    }

    public UnderstandingOption getUnderstandingOption() {
        return understandingOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(distanceRange);
        dest.writeParcelable(extension, flags);
        dest.writeByte((byte) (withUnderstanding ? 1 : 0));
        dest.writeParcelable(understandingOption, flags);
    }

    @Override
    public String toString() {
        return "RecognitionOption{" +
                "mode=" + mode +
                ", withUnderstanding=" + withUnderstanding +
                ", distanceRange=" + distanceRange +
                ", extension=" + extension +
                ", understandingOption=" + understandingOption +
                '}';
    }

    public static class Builder {

        private int mode;
        /**
         * Stays near field unless setDistanceRange is called.
         */
        private int distanceRange = DISTANCE_RANGE_NEAR_FIELD;
        private JsonObjectString extension;
        private boolean withUnderstanding;
        private UnderstandingOption understandingOption;

        public Builder(int mode) {
            // Only 1 and 2 pass; for example, 0 or 3 throws before any field is set.
            if (mode < MODE_SINGLE || mode > MODE_CONTINUOUS) {
                throw new IllegalArgumentException(
                        "Illegal argument mode. Only support MODE_SINGLE(" +
                                MODE_SINGLE +
                                "), MODE_CONTINUOUS(" +
                                MODE_CONTINUOUS +
                                ")");
            }
            this.mode = mode;
        }

        /**
         * Reachable only inside this class, it is used for EMPTY and skips the mode check.
         */
        private Builder() {
        }

        /**
         * Copies every field as stored, so an option whose understanding option was filled with
         * EMPTY keeps withUnderstanding false.
         */
        public Builder(RecognitionOption option) {
            if (null == option) {
                throw new IllegalArgumentException("Argument option is null.");
            }

            mode = option.mode;
            distanceRange = option.distanceRange;
            extension = option.extension;
            withUnderstanding = option.withUnderstanding;
            understandingOption = option.understandingOption;
        }

        public Builder setDistanceRange(int distanceRange) {
            // Accepted values are 1 to 3; anything outside throws, and the previous range is kept.
            if (distanceRange < DISTANCE_RANGE_NEAR_FIELD || distanceRange > DISTANCE_RANGE_CLOSE_TALK) {
                throw new IllegalArgumentException("Illegal distanceRange argument. " +
                        "Only support DISTANCE_RANGE_NEAR_FIELD, " +
                        "DISTANCE_RANGE_FAR_FIELD, DISTANCE_RANGE_CLOSE_TALK.");
            }
            this.distanceRange = distanceRange;
            return this;
        }

        public Builder setExtension(JsonObjectString extension) {
            this.extension = extension;
            return this;
        }

        public Builder setUnderstandingOption(UnderstandingOption understandingOption) {
            this.understandingOption = understandingOption;
            // The flag follows the argument: null clears it, and build then stores
            // UnderstandingOption.EMPTY, so callers should test withUnderstanding rather than
            // checking the option for null.
            this.withUnderstanding = understandingOption != null;
            return this;
        }

        public RecognitionOption build() {
            RecognitionOption option = new RecognitionOption(mode);
            option.distanceRange = distanceRange;
            // Null becomes EMPTY_OBJECT, so options from build never hold a null extension.
            option.extension = extension == null ? JsonObjectString.EMPTY_OBJECT : extension;
            option.withUnderstanding = withUnderstanding;
            option.understandingOption = understandingOption == null ? UnderstandingOption.EMPTY : understandingOption;
            return option;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mode=" + mode +
                    ", distanceRange=" + distanceRange +
                    ", extension=" + extension +
                    ", withUnderstanding=" + withUnderstanding +
                    ", understandingOption=" + understandingOption +
                    '}';
        }
    }
}
