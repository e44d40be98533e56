/*
 * Carries one progress report from a running recognition: one of three progress names, a decibel
 * level, a text result and an understanding result. Callers create instances through Builder,
 * whose build() swaps in non-negative or non-null defaults before anything is read. Instances
 * cross process boundaries through writeToParcel and the Parcel constructor. Both handle the
 * superclass fields first and then the three local fields in the same order. legalProgresses hands
 * BaseProgress the three progress names declared here.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.parcelable.BaseProgress;

public class RecognitionProgress extends BaseProgress {

    /**
     * Required by Android to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RecognitionProgress> CREATOR = new Parcelable.Creator<RecognitionProgress>() {

        @Override
        public RecognitionProgress createFromParcel(Parcel in) {
            return new RecognitionProgress(in);
        }

        @Override
        public RecognitionProgress[] newArray(int size) {
            return new RecognitionProgress[size];
        }
    };

    public static final String PROGRESS_RECOGNIZING = "recognizing";
    public static final String PROGRESS_RECOGNITION_TEXT_RESULT = "recognition_text_result";
    public static final String PROGRESS_UNDERSTANDING_RESULT = "understanding_result";

    private int decibel;
    private String textResult;
    private UnderstandingResult understandingResult;

    /**
     * super(in) must run first because writeToParcel writes the superclass fields before decibel,
     * text and understanding result.
     */
    protected RecognitionProgress(Parcel in) {
        super(in);

        decibel = in.readInt();
        textResult = in.readString();
        understandingResult = in.readParcelable(UnderstandingResult.class.getClassLoader());
    }

    /**
     * Leaves the three fields at Java defaults; Builder.build assigns them right after this
     * constructor returns.
     */
    protected RecognitionProgress(GenericBuilder builder) {
        super(builder);
    }

    public int getDecibel() {
        return decibel;
    }

    public String getTextResult() {
        return textResult;
    }

    public UnderstandingResult getUnderstandingResult() {
        return understandingResult;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or fields will be read
     * into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(decibel);
        dest.writeString(textResult);
        dest.writeParcelable(understandingResult, flags);
    }

    @Override
    protected String[] legalProgresses() {
        return new String[] { PROGRESS_RECOGNIZING, PROGRESS_RECOGNITION_TEXT_RESULT, PROGRESS_UNDERSTANDING_RESULT };
    }

    @Override
    public String toString() {
        return "RecognitionProgress{" +
                "progress=" + getProgress() +
                ", decibel=" + decibel +
                ", textResult='" + textResult + '\'' +
                ", understandingResult=" + understandingResult +
                '}';
    }

    public static class Builder extends BaseProgress.GenericBuilder<Builder> {

        private int decibel;
        private String textResult;
        private UnderstandingResult understandingResult;

        public Builder(String progress) {
            super(progress);
        }

        public Builder setDecibel(int decibel) {
            this.decibel = decibel;

            return this;
        }

        public Builder setTextResult(String textResult) {
            this.textResult = textResult;

            return this;
        }

        public Builder setUnderstandingResult(UnderstandingResult understandingResult) {
            this.understandingResult = understandingResult;

            return this;
        }

        @Override
        public RecognitionProgress build() {
            RecognitionProgress recognitionProgress = new RecognitionProgress(this);

            recognitionProgress.decibel = decibel < 0 ? 0 : decibel;
            recognitionProgress.textResult = textResult == null ? "" : textResult;
            recognitionProgress.understandingResult = understandingResult == null ? UnderstandingResult.EMPTY : understandingResult;

            return recognitionProgress;
        }
    }
}
