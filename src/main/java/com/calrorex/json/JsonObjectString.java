/*
 * Wraps JSON object text so it travels through a Parcel as a string and is parsed at most once,
 * when first needed. Built from a string, the text is parsed lazily by validate; built from a
 * JSONObject, the text is produced lazily by getContent. The instance lock guards both caches. A
 * failed parse is remembered and rethrown by every validate call, whereas getJsonObject swallows
 * it and returns an empty object.
 */
package com.calrorex.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectString implements Parcelable {

    /**
     * Shared instance that holds its JSONObject directly, so mutating the object returned by
     * getJsonObject changes it for every user of this constant.
     */
    public static final JsonObjectString EMPTY_OBJECT = JsonObjectString.from(new JSONObject());

    public static final Creator<JsonObjectString> CREATOR = new Creator<JsonObjectString>() {

        @Override
        public JsonObjectString createFromParcel(Parcel in) {
            return new JsonObjectString(in);
        }

        @Override
        public JsonObjectString[] newArray(int size) {
            return new JsonObjectString[size];
        }
    };

    private String content;

    private transient JSONObject jsonObject;

    private transient boolean validated;
    private transient boolean fromJsonObject;
    private transient JSONException verificationException;

    private JsonObjectString(String content) {
        this.content = content;
        this.validated = false;
        this.fromJsonObject = false;
    }

    private JsonObjectString(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        this.validated = true;
        this.fromJsonObject = true;
    }

    private JsonObjectString(Parcel in) {
        // Restores the text only; the flags stay false, so the object is reparsed on first access.
        content = in.readString();
    }

    public static JsonObjectString from(String jsonString) {
        return new JsonObjectString(jsonString);
    }

    public static JsonObjectString from(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new IllegalArgumentException("Illegal argument jsonObject which is null.");
        }

        return new JsonObjectString(jsonObject);
    }

    public void validate() throws JSONException {
        synchronized (this) {
            if (!validated) {
                validated = true;
                // A null string, which from(String) accepts, yields an empty object and a stored
                // error.
                if (content == null) {
                    jsonObject = new JSONObject();
                    verificationException = new JSONException("Json object string is null.");
                } else {
                    try {
                        jsonObject = new JSONObject(content);
                    } catch (JSONException e) {
                        jsonObject = new JSONObject();
                        verificationException = e;
                    }
                }
            }

            if (verificationException != null) {
                throw verificationException;
            }
        }
    }

    public String getContent() {
        synchronized (this) {
            if (fromJsonObject && content == null) {
                content = jsonObject.toString();
            }

            return content;
        }
    }

    public JSONObject getJsonObject() {
        synchronized (this) {
            try {
                // Re-entering the same lock is allowed. The empty fallback means callers never get
                // null here.
                validate();
            } catch (JSONException e) {
                // Do Nothing.
            }

            return jsonObject;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ensures text exists before writing; an instance built from a null string writes null.
        getContent();

        dest.writeString(content);
    }

    @Override
    public String toString() {
        return getContent();
    }
}
