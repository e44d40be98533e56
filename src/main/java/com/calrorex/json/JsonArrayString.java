/*
 * Wraps JSON array text so it can cross a Parcel as a plain string and be parsed at most once,
 * when first needed. An instance starts from either a string, which validate parses lazily, or a
 * JSONArray, which getContent serializes lazily; both results are cached under the instance lock.
 * A parse failure is stored and rethrown by every later validate call, while getJsonArray hides it
 * and returns an empty array instead.
 */
package com.calrorex.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayString implements Parcelable {

    public static final JsonArrayString EMPTY_ARRAY = JsonArrayString.from(new JSONArray());

    public static final Creator<JsonArrayString> CREATOR = new Creator<JsonArrayString>() {

        @Override
        public JsonArrayString createFromParcel(Parcel in) {
            return new JsonArrayString(in);
        }

        @Override
        public JsonArrayString[] newArray(int size) {
            return new JsonArrayString[size];
        }
    };

    private String content;

    /**
     * Cached parse result; it is never null after validate, even when parsing fails.
     */
    private transient JSONArray jsonArray;

    private transient boolean validated;
    private transient boolean fromJsonArray;
    private transient JSONException verificationException;

    private JsonArrayString(String content) {
        this.content = content;
        this.validated = false;
        this.fromJsonArray = false;
    }

    private JsonArrayString(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.validated = true;
        this.fromJsonArray = true;
    }

    private JsonArrayString(Parcel in) {
        // Only the text is restored and validated stays false, so the receiving side reparses on
        // first use.
        content = in.readString();
    }

    public static JsonArrayString from(String jsonString) {
        return new JsonArrayString(jsonString);
    }

    public static JsonArrayString from(JSONArray jsonArray) {
        if (jsonArray == null) {
            throw new IllegalArgumentException("Argument jsonArray is null.");
        }

        return new JsonArrayString(jsonArray);
    }

    public void validate() throws JSONException {
        synchronized (this) {
            if (!validated) {
                validated = true;
                if (content == null) {
                    jsonArray = new JSONArray();
                    verificationException = new JSONException("Json array string is null.");
                } else {
                    try {
                        jsonArray = new JSONArray(content);
                    } catch (JSONException e) {
                        jsonArray = new JSONArray();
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
            if (fromJsonArray && content == null) {
                // Serialized only once, so changes made to the held JSONArray afterwards do not
                // reach the cached text.
                content = jsonArray.toString();
            }

            return content;
        }
    }

    public JSONArray getJsonArray() {
        synchronized (this) {
            try {
                validate();
            } catch (JSONException e) {
                // Do Nothing.
            }

            return jsonArray;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fills content first for instances built from a JSONArray, which otherwise have no text
        // to write.
        getContent();

        dest.writeString(content);
    }

    @Override
    public String toString() {
        return getContent();
    }
}
