/*
 * Holds the final outcome of a recognition: the recognised text and an optional understanding
 * result. Instances come only from Builder or from a Parcel, because the plain constructor is
 * private. Builder.build replaces a null text with "" and a missing understanding result with
 * UnderstandingResult.EMPTY. The separate withUnderstandingResult flag therefore records whether
 * one was actually supplied.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognitionResult implements Parcelable {

    public static final Creator<RecognitionResult> CREATOR = new Creator<RecognitionResult>() {

        @Override
        public RecognitionResult createFromParcel(Parcel in) {
            return new RecognitionResult(in);
        }

        @Override
        public RecognitionResult[] newArray(int size) {
            return new RecognitionResult[size];
        }
    };

    private String text;
    /**
     * Needed because understandingResult is never null after build, so an absent result cannot be
     * detected by a null check.
     */
    private boolean withUnderstandingResult;
    private UnderstandingResult understandingResult;

    private RecognitionResult(String text) {
        this.text = text;
    }

    /**
     * The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true; the field
     * order matches writeToParcel.
     */
    private RecognitionResult(Parcel in) {
        text = in.readString();
        withUnderstandingResult = in.readByte() != 0;
        understandingResult = in.readParcelable(UnderstandingResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (withUnderstandingResult ? 1 : 0));
        dest.writeParcelable(understandingResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public boolean withUnderstandingResult() {
        return withUnderstandingResult;
    }

    public UnderstandingResult getUnderstandingResult() {
        return understandingResult;
    }

    @Override
    public String toString() {
        return "RecognitionResult{" +
                "text='" + text + '\'' +
                ", withUnderstandingResult=" + withUnderstandingResult +
                ", understandingResult=" + understandingResult +
                '}';
    }

    public static class Builder {

        private String text;
        private boolean withUnderstandingResult;
        private UnderstandingResult understandingResult;

        public Builder(String text) {
            this.text = text;
        }

        /**
         * The flag follows the argument: passing null clears it and passing a result sets it, and
         * the last call wins.
         */
        public Builder setUnderstandingResult(UnderstandingResult understandingResult) {
            this.understandingResult = understandingResult;
            this.withUnderstandingResult = understandingResult != null;

            return this;
        }

        /**
         * With no understanding result set, the instance holds UnderstandingResult.EMPTY and
         * withUnderstandingResult() returns false; with text null, getText() returns "".
         */
        public RecognitionResult build() {
            RecognitionResult recognitionResult = new RecognitionResult(text == null ? "" : text);

            recognitionResult.withUnderstandingResult = withUnderstandingResult;
            recognitionResult.understandingResult = understandingResult == null ? UnderstandingResult.EMPTY : understandingResult;

            return recognitionResult;
        }

        @Override
        public String toString() {
            return "RecognitionResult.Builder{" +
                    "text='" + text + '\'' +
                    ", withUnderstandingResult=" + withUnderstandingResult +
                    ", understandingResult=" + understandingResult +
                    '}';
        }
    }
}
