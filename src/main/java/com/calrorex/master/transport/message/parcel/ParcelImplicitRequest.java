/*
 * A request addressed by matching rules instead of a path. It hands ParcelRequest a null path,
 * writes its rule map after all the base fields, and reads it back from the same position.
 */
package com.calrorex.master.transport.message.parcel;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * A request with no path, matched by the master against its rules, e.g. "speechCorpus".
 */
public class ParcelImplicitRequest extends ParcelRequest {

    public static final Creator<ParcelImplicitRequest> CREATOR = new Creator<ParcelImplicitRequest>() {
        @Override
        public ParcelImplicitRequest createFromParcel(Parcel in) {
            return new ParcelImplicitRequest(in);
        }

        @Override
        public ParcelImplicitRequest[] newArray(int size) {
            return new ParcelImplicitRequest[size];
        }
    };

    private final HashMap<String, String> mMatchingRules;

    public ParcelImplicitRequest(ParcelRequestContext context, ParcelRequestConfig config,
                                 Map<String, String> matchingRules, AbstractParam param) {
        super(context, config, null, param);
        // Copying into a HashMap detaches the rules from the caller's map and gives
        // writeSerializable a serializable type; a null map throws here.
        mMatchingRules = new HashMap<>(matchingRules);
    }

    @SuppressWarnings("unchecked")
    private ParcelImplicitRequest(Parcel in) {
        super(in);
        mMatchingRules = (HashMap<String, String>) in.readSerializable();
    }

    public Map<String, String> getMatchingRules() {
        // Returns the held map itself, so a change made through it shows up in what is later
        // parcelled.
        return mMatchingRules;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mMatchingRules);
    }
}
