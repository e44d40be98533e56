/*
 * Parcelable description of an understood intent: an action name, JSON parameters and a score.
 * Callers create instances through Builder, whose build() turns a null action into "" and null
 * parameters into JsonObjectString.EMPTY_OBJECT. The score passes through unchanged. A copy
 * constructor on Builder allows deriving a modified intent. writeToParcel and the Parcel
 * constructor transfer the three fields in the same order.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.json.JsonObjectString;

public class SpeechIntent implements Parcelable {

    /**
     * Built by the private Builder: action "", parameters JsonObjectString.EMPTY_OBJECT, score 0.
     */
    public static final SpeechIntent EMPTY = new Builder().build();

    public static final Parcelable.Creator<SpeechIntent> CREATOR = new Parcelable.Creator<SpeechIntent>() {

        @Override
        public SpeechIntent createFromParcel(Parcel in) {
            return new SpeechIntent(in);
        }

        @Override
        public SpeechIntent[] newArray(int size) {
            return new SpeechIntent[size];
        }
    };

    private String action;
    private JsonObjectString parameters;
    private float score;

    private SpeechIntent() {
    }

    /**
     * Reads action, parameters and score in the order writeToParcel writes them.
     */
    private SpeechIntent(Parcel in) {
        action = in.readString();
        parameters = in.readParcelable(JsonObjectString.class.getClassLoader());
        score = in.readFloat();
    }

    public String getAction() {
        return action;
    }

    public JsonObjectString getParameters() {
        return parameters;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeParcelable(parameters, flags);
        dest.writeFloat(score);
    }

    @Override
    public String toString() {
        return "SpeechIntent{" +
                "action='" + action + '\'' +
                ", parameters=" + parameters +
                ", score=" + score +
                '}';
    }

    public static class Builder {

        /**
         * The "" default survives only with the private no-arg constructor; the public one
         * overwrites it, possibly with null, which build turns back into "".
         */
        private String action = "";
        private JsonObjectString parameters;
        private float score;

        public Builder(String action) {
            this.action = action;
        }

        private Builder() {
        }

        /**
         * Copies field references, so the new intent shares the same parameters object as the
         * source.
         */
        public Builder(SpeechIntent speechIntent) {
            action = speechIntent.getAction();
            parameters = speechIntent.getParameters();
            score = speechIntent.getScore();
        }

        public Builder setAction(String action) {
            this.action = action;

            return this;
        }

        public Builder setParameters(JsonObjectString parameters) {
            this.parameters = parameters;

            return this;
        }

        public Builder setScore(float score) {
            this.score = score;

            return this;
        }

        /**
         * The score is not range-checked and is copied as given, for example -2.5 or 7.
         */
        public SpeechIntent build() {
            SpeechIntent result = new SpeechIntent();

            result.action = action == null ? "" : action;
            result.parameters = parameters == null ? JsonObjectString.EMPTY_OBJECT : parameters;
            result.score = score;

            return result;
        }

        @Override
        public String toString() {
            return "SpeechIntent.Builder{" +
                    "action='" + action + '\'' +
                    ", parameters=" + parameters +
                    ", score=" + score +
                    '}';
        }
    }
}
