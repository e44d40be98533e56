/*
 * Parcelable wrapper around a read-only list of SpeakingVoice entries. The list is never null
 * whether it is built from a caller's list or read from a Parcel. It is written and read as a
 * typed list.
 */
package com.calrorex.speech;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class SpeakingVoiceList implements Parcelable {

    public static final Parcelable.Creator<SpeakingVoiceList> CREATOR = new Parcelable.Creator<SpeakingVoiceList>() {

        @Override
        public SpeakingVoiceList createFromParcel(Parcel in) {
            return new SpeakingVoiceList(in);
        }

        @Override
        public SpeakingVoiceList[] newArray(int size) {
            return new SpeakingVoiceList[size];
        }
    };

    private List<SpeakingVoice> voiceList;

    /**
     * A null argument becomes an empty list. A non-null one is wrapped in an unmodifiable view, so
     * later changes to the caller's list still show through it.
     */
    public SpeakingVoiceList(List<SpeakingVoice> voiceList) {
        this.voiceList = voiceList == null ? Collections.<SpeakingVoice>emptyList()
                : Collections.unmodifiableList(voiceList);
    }

    private SpeakingVoiceList(Parcel in) {
        // Reads with SpeakingVoice.CREATOR to match writeTypedList, then wraps the result so it
        // cannot be modified.
        voiceList = Collections.unmodifiableList(in.createTypedArrayList(SpeakingVoice.CREATOR));
    }

    public List<SpeakingVoice> getVoiceList() {
        return voiceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(voiceList);
    }

    @Override
    public String toString() {
        return "SpeakingVoiceList{" +
                "voiceList=" + voiceList +
                '}';
    }
}
