/*
 * Parcelable request for language understanding, holding input text, version, session id, JSON
 * parameters, a JSON context list and a timeout. Apart from a Parcel, the Builder is the only way
 * to create one. build() replaces every null with an empty value and every negative timeout with
 * -1, so built options hold no null fields. Because the class has no setters, changing a field
 * means copying through Builder(UnderstandingOption) and building again.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.json.JsonArrayString;
import com.calrorex.json.JsonObjectString;

public class UnderstandingOption implements Parcelable {

    /**
     * Built through the private Builder with empty text, so EMPTY passes no validation check and
     * isEmpty() returns true for it. Its timeout ends as -1.
     */
    public static final UnderstandingOption EMPTY = new Builder().build();

    private String inputText;
    private String version;
    private String sessionId;
    private JsonObjectString parameters;
    private JsonArrayString contextList;
    private long timeoutMillis;

    private UnderstandingOption(String inputText) {
        this.inputText = inputText;
    }

    /**
     * Field order mirrors writeToParcel. The two JSON fields are read with their own classes'
     * loaders so the nested parcelables can be instantiated.
     */
    private UnderstandingOption(Parcel in) {
        inputText = in.readString();
        version = in.readString();
        sessionId = in.readString();
        parameters = in.readParcelable(JsonObjectString.class.getClassLoader());
        contextList = in.readParcelable(JsonArrayString.class.getClassLoader());
        timeoutMillis = in.readLong();
    }

    public String getInputText() {
        return inputText;
    }

    public String getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public JsonObjectString getParameters() {
        return parameters;
    }

    public JsonArrayString getContextList() {
        return contextList;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * True for null or empty text. Built options never have null text, so this effectively checks
     * for empty text, as with EMPTY.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(inputText);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputText);
        dest.writeString(version);
        dest.writeString(sessionId);
        dest.writeParcelable(parameters, flags);
        dest.writeParcelable(contextList, flags);
        dest.writeLong(timeoutMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnderstandingOption> CREATOR = new Creator<UnderstandingOption>() {
        @Override
        public UnderstandingOption createFromParcel(Parcel in) {
            return new UnderstandingOption(in);
        }

        @Override
        public UnderstandingOption[] newArray(int size) {
            return new UnderstandingOption[size];
        }
    };

    @Override
    public String toString() {
        return "UnderstandingOption{" +
                "inputText='" + inputText + '\'' +
                ", version='" + version + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", parameters=" + parameters +
                ", contextList=" + contextList +
                ", timeoutMillis=" + timeoutMillis +
                '}';
    }

    public static class Builder {

        private String inputText;
        private String version;
        private String sessionId;
        private JsonObjectString parameters;
        private JsonArrayString contextList;
        /**
         * A default of -1 means an untouched builder ends with the same timeout as any negative
         * value passed to setTimeoutMillis.
         */
        private long timeoutMillis = -1;

        private Builder() {
            inputText = "";
        }

        /**
         * @param inputText 输入文本
         */
        public Builder(String inputText) {
            // Rejects both null and empty text, although the message mentions only null.
            if (TextUtils.isEmpty(inputText)) {
                throw new IllegalArgumentException("Illegal inputText argument which is null.");
            }

            this.inputText = inputText;
        }

        /**
         * There is no null check, so a null option throws NullPointerException here. Fields are
         * copied by reference, so the JSON objects are shared with the source option.
         */
        public Builder(UnderstandingOption option) {
            inputText = option.inputText;
            version = option.version;
            sessionId = option.sessionId;
            parameters = option.parameters;
            contextList = option.contextList;
            timeoutMillis = option.timeoutMillis;
        }

        /**
         * @param version 版本
         * @return builder
         */
        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * 语音理解多轮请传入
         *
         * @param sessionId sessionId
         * @return builder
         */
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * 个性化语音请求参数
         *
         * @param parameters 参数
         * @return builder
         */
        public Builder setParameters(JsonObjectString parameters) {
            this.parameters = parameters;
            return this;
        }

        /**
         * 动态传入或修改语义结果，包含对上次语义结果集合的修改和补充
         *
         * @param contextList contextList
         * @return builder
         */
        public Builder setContextList(JsonArrayString contextList) {
            this.contextList = contextList;
            return this;
        }

        /**
         * 语音理解的超时时间，单位：毫秒。参数为负代表使用默认值
         *
         * @param timeoutMillis 超时时间
         * @return builder
         */
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public UnderstandingOption build() {
            UnderstandingOption understandingOption = new UnderstandingOption(inputText);
            // Overwrites the value the constructor set, so a null copied from a parceled option
            // becomes an empty string.
            understandingOption.inputText = inputText == null ? "" : inputText;
            understandingOption.version = version == null ? "" : version;
            understandingOption.sessionId = sessionId == null ? "" : sessionId;
            understandingOption.parameters = parameters == null ? JsonObjectString.EMPTY_OBJECT : parameters;
            understandingOption.contextList = contextList == null ? JsonArrayString.EMPTY_ARRAY : contextList;
            // Normalizes the timeout: -500 becomes -1, while 0 and 3000 stay as they are, so -1 is
            // the only negative value a built option can hold.
            understandingOption.timeoutMillis = timeoutMillis < 0 ? -1 : timeoutMillis;
            return understandingOption;
        }
    }
}
