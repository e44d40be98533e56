/*
 * Extends SkillStateCause with a cause fixed to BY_SYSTEM_DECISION when made through Builder, plus
 * an optional Condition. All stored state lives in the base class, which also handles parcelling.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.policy.Condition;

public class SkillForbiddenReason extends SkillStateCause {

    public static class Builder {

        private final int cause;
        private Condition condition;

        public Builder() {
            // This is the only cause Builder can produce, and there is no setter for it.
            this.cause = BY_SYSTEM_DECISION;
        }

        public Builder setCondition(Condition condition) {
            this.condition = condition;
            return this;
        }

        public SkillForbiddenReason build() {
            SkillForbiddenReason reason = new SkillForbiddenReason(cause);
            // Assigned after construction; if setCondition was never called, the condition stays
            // null.
            reason.condition = condition;
            return reason;
        }

    }

    private SkillForbiddenReason(int cause) {
        super(cause);
    }

    protected SkillForbiddenReason(Parcel in) {
        // Adds no fields of its own, so reading is left entirely to SkillStateCause.
        super(in);
    }

    @Override
    public String toString() {
        return "ForbiddenReason{" +
                "cause=" + getCause() +
                ",condition=" + getSystemDecisionCondition() +
                '}';
    }

    public static final Parcelable.Creator<SkillForbiddenReason> CREATOR = new Parcelable.Creator<SkillForbiddenReason>() {
        @Override
        public SkillForbiddenReason createFromParcel(Parcel in) {
            return new SkillForbiddenReason(in);
        }

        @Override
        public SkillForbiddenReason[] newArray(int size) {
            return new SkillForbiddenReason[size];
        }
    };
}
