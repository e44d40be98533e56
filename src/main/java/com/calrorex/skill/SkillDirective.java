/*
 * Describes one directive a skill exposes. The CallInfo base holds the parent component, path and
 * description, and this class adds three behavior flags, an optional speech context and an
 * optional word list. Instances are built through the public constructor plus setCorpusList, or
 * rebuilt from a Parcel through CREATOR. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them, after the base class's own fields.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrorex.component.CallInfo;
import com.calrorex.component.ComponentInfo;
import com.calrorex.component.StringResource;

import java.util.Collections;
import java.util.List;

public class SkillDirective extends CallInfo implements Parcelable {

    /**
     * Null or empty means isContextCall returns false.
     */
    private String speechContext;
    /**
     * Held as an unmodifiable view, or null when never set or parcelled as null; the view still
     * shows later changes made through the caller's original list.
     */
    private List<String> corpusList;
    private boolean retainCall;
    private boolean triggerPause;
    private boolean triggerStop;

    public SkillDirective(ComponentInfo parentComponent, String path,
                          StringResource description, boolean retainCall, boolean triggerPause,
                          boolean triggerStop, String speechContext) {
        super(parentComponent, path, description);

        this.retainCall = retainCall;
        this.triggerPause = triggerPause;
        this.triggerStop = triggerStop;
        this.speechContext = speechContext;
    }

    public void setCorpusList(List<String> corpusList) {
        if (corpusList != null) {
            // Only the wrapper is read-only; a null argument is ignored, so an earlier list stays
            // in place instead of being cleared.
            this.corpusList = Collections.unmodifiableList(corpusList);
        }
    }

    public List<String> getCorpusList() {
        return corpusList;
    }

    public String getSpeechContext() {
        return speechContext;
    }

    public boolean isContextCall() {
        // TextUtils.isEmpty treats null and "" alike, so either yields false.
        return !TextUtils.isEmpty(speechContext);
    }

    public boolean isStopCall() {
        return triggerStop;
    }

    public boolean isPauseCall() {
        return triggerPause;
    }

    public boolean isRetainCall() {
        return retainCall;
    }

    public static final Creator<SkillDirective> CREATOR = new Creator<SkillDirective>() {
        @Override
        public SkillDirective createFromParcel(Parcel in) {
            return new SkillDirective(in);
        }

        @Override
        public SkillDirective[] newArray(int size) {
            return new SkillDirective[size];
        }
    };

    private SkillDirective(Parcel in) {
        // Base fields come first because writeToParcel calls super before writing anything else;
        // swapping any read below shifts every later field.
        super(in);
        retainCall = in.readByte() != 0;
        triggerPause = in.readByte() != 0;
        triggerStop = in.readByte() != 0;
        speechContext = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a missing
        // list stays null and is not wrapped.
        corpusList = in.createStringArrayList();
        if (corpusList != null) {
            corpusList = Collections.unmodifiableList(corpusList);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (retainCall ? 1 : 0));
        dest.writeByte((byte) (triggerPause ? 1 : 0));
        dest.writeByte((byte) (triggerStop ? 1 : 0));
        dest.writeString(speechContext);
        dest.writeStringList(corpusList);
    }

    @Override
    public String toString() {
        return "SkillDirective{" +
                "retain=" + retainCall +
                ", triggerPause=" + triggerPause +
                ", triggerStop=" + triggerStop +
                ", parentComponent=" + getParentComponent().getName() +
                ", path='" + getPath() + '\'' +
                ", speechContext='" + getSpeechContext() + '\'' +
                ", description=" + getDescription() +
                ", corpusList=" + corpusList +
                '}';
    }
}
