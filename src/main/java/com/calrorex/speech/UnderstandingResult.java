/*
 * Carries one speech-understanding result (session, input text, language, intent, fulfillment and
 * context lists) between processes as a Parcelable. Instances come only from the Builder or from a
 * Parcel, since both constructors are private and the fields have no setters. build() swaps every
 * null string for "" and every null object for its type's EMPTY constant, so a built result never
 * holds null. writeToParcel and the Parcel constructor must keep the same field order.
 * Builder(UnderstandingResult) copies a result so a caller can change some fields and build again.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.json.JsonArrayString;

// 语音理解结果，即意图
public class UnderstandingResult implements Parcelable {

    /**
     * Built from a Builder with nothing set: five empty strings, sessionIncomplete false, and the
     * EMPTY constants of the list, intent and fulfillment types. All callers share this one
     * instance, and none can change it because the class has no setters.
     */
    public static final UnderstandingResult EMPTY = new Builder().build();

    /**
     * Used by Android to rebuild results from a Parcel; newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<UnderstandingResult> CREATOR = new Creator<UnderstandingResult>() {
        @Override
        public UnderstandingResult createFromParcel(Parcel in) {
            return new UnderstandingResult(in);
        }

        @Override
        public UnderstandingResult[] newArray(int size) {
            return new UnderstandingResult[size];
        }
    };

    private String sessionId;

    private String source;

    private String inputText;

    private String language;

    private String version;

    // 多轮对话状态位，true表示多轮对话未结束
    private boolean sessionIncomplete;

    private JsonArrayString contextList;

    private SpeechIntent intent;

    private SpeechFulfillment speechFulfillment;

    private JsonArrayString fulfillmentList;

    /**
     * Left empty because build() fills every field.
     */
    private UnderstandingResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, one byte, then
     * four Parcelables. Changing the order or count on one side alone would shift every later
     * read. The byte maps 0 to false and any other value to true.
     */
    private UnderstandingResult(Parcel in) {
        sessionId = in.readString();
        source = in.readString();
        inputText = in.readString();
        language = in.readString();
        version = in.readString();
        sessionIncomplete = in.readByte() != 0;
        // Each Parcelable is read with its own class's loader so the receiving process can find
        // its class.
        contextList = in.readParcelable(JsonArrayString.class.getClassLoader());
        intent = in.readParcelable(SpeechIntent.class.getClassLoader());
        speechFulfillment = in.readParcelable(SpeechFulfillment.class.getClassLoader());
        fulfillmentList = in.readParcelable(JsonArrayString.class.getClassLoader());
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSource() {
        return source;
    }

    public String getInputText() {
        return inputText;
    }

    public String getLanguage() {
        return language;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSessionIncomplete() {
        return sessionIncomplete;
    }

    public JsonArrayString getContextList() {
        return contextList;
    }

    public SpeechIntent getIntent() {
        return intent;
    }

    public SpeechFulfillment getSpeechFulfillment() {
        return speechFulfillment;
    }

    public JsonArrayString getFulfillmentList() {
        return fulfillmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the boolean as one byte, 1 or 0, to mirror the Parcel constructor; the flags are
     * passed on to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(source);
        dest.writeString(inputText);
        dest.writeString(language);
        dest.writeString(version);
        dest.writeByte((byte) (sessionIncomplete ? 1 : 0));
        dest.writeParcelable(contextList, flags);
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(speechFulfillment, flags);
        dest.writeParcelable(fulfillmentList, flags);
    }

    @Override
    public String toString() {
        return "UnderstandingResult{" +
                "sessionId='" + sessionId + '\'' +
                ", source='" + source + '\'' +
                ", inputText='" + inputText + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", sessionIncomplete=" + sessionIncomplete +
                ", contextList=" + contextList +
                ", intent=" + intent +
                ", speechFulfillment=" + speechFulfillment +
                ", fulfillmentList=" + fulfillmentList +
                '}';
    }

    /**
     * Mutable collector for a result: each setter stores its argument as given, including null,
     * and returns this for chaining. Nothing is checked until build(), which substitutes defaults.
     */
    public static class Builder {

        private String sessionId;

        private String source;

        private String inputText;

        private String language;

        private String version;

        private boolean sessionIncomplete;

        private JsonArrayString contextList;

        private SpeechIntent intent;

        private SpeechFulfillment speechFulfillment;

        private JsonArrayString fulfillmentList;

        public Builder() {
        }

        /**
         * Copies every field of an existing result by reference, so the new builder and the source
         * share the same list, intent and fulfillment objects. Passing null throws
         * NullPointerException on the first field read.
         */
        public Builder(UnderstandingResult understandingResult) {
            sessionId = understandingResult.sessionId;
            source = understandingResult.source;
            inputText = understandingResult.inputText;
            language = understandingResult.language;
            version = understandingResult.version;
            sessionIncomplete = understandingResult.sessionIncomplete;
            contextList = understandingResult.contextList;
            intent = understandingResult.getIntent();
            speechFulfillment = understandingResult.speechFulfillment;
            fulfillmentList = understandingResult.fulfillmentList;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setSessionIncomplete(boolean sessionIncomplete) {
            this.sessionIncomplete = sessionIncomplete;
            return this;
        }

        public Builder setContextList(JsonArrayString contextList) {
            this.contextList = contextList;
            return this;
        }

        public Builder setIntent(SpeechIntent speechIntent) {
            intent = speechIntent;
            return this;
        }

        public Builder setSpeechFulfillment(SpeechFulfillment speechFulfillment) {
            this.speechFulfillment = speechFulfillment;
            return this;
        }

        public Builder setFulfillmentList(JsonArrayString fulfillmentList) {
            this.fulfillmentList = fulfillmentList;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several results. Example: a
         * builder with only inputText set gives a result whose other strings are "", whose intent
         * is SpeechIntent.EMPTY and whose sessionIncomplete is false.
         */
        public UnderstandingResult build() {
            UnderstandingResult understandingResult = new UnderstandingResult();

            understandingResult.sessionId = sessionId != null ? sessionId : "";
            understandingResult.source = source != null ? source : "";
            understandingResult.inputText = inputText != null ? inputText : "";
            understandingResult.language = language != null ? language : "";
            understandingResult.version = version != null ? version : "";
            understandingResult.sessionIncomplete = sessionIncomplete;
            understandingResult.contextList = contextList != null ? contextList : JsonArrayString.EMPTY_ARRAY;
            understandingResult.intent = intent != null ? intent : SpeechIntent.EMPTY;
            understandingResult.speechFulfillment = speechFulfillment != null ? speechFulfillment :
                    SpeechFulfillment.EMPTY;
            understandingResult.fulfillmentList = fulfillmentList != null ? fulfillmentList :
                    JsonArrayString.EMPTY_ARRAY;

            return understandingResult;
        }

        /**
         * Shows the raw builder fields, so unset ones print as null rather than the defaults
         * build() would apply.
         */
        @Override
        public String toString() {
            return "UnderstandingResult.Builder{" +
                    "sessionId='" + sessionId + '\'' +
                    ", source='" + source + '\'' +
                    ", inputText='" + inputText + '\'' +
                    ", language='" + language + '\'' +
                    ", version='" + version + '\'' +
                    ", sessionIncomplete=" + sessionIncomplete +
                    ", contextList=" + contextList +
                    ", intent=" + intent +
                    ", speechFulfillment=" + speechFulfillment +
                    ", fulfillmentList=" + fulfillmentList +
                    '}';
        }
    }
}
