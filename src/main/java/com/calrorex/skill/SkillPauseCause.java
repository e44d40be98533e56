/*
 * Pause-specific state cause: it adds cause value 3 for a skill that pauses itself, and a
 * Parcelable CREATOR that relies on the parent's parcel format. Its Builder checks the cause code
 * and attaches an optional Condition.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.policy.Condition;

/**
 * 技能暂停原因，技能状态改变原因
 */
public class SkillPauseCause extends SkillStateCause {

    /**
     * 由技能自身暂停
     */
    public static final int BY_PAUSING_SELF = 3;

    /**
     * 由技能自身暂停
     */
    public static final SkillPauseCause DEFAULT = new Builder(BY_PAUSING_SELF).build();

    /**
     * @param cause 暂停原因
     */
    private SkillPauseCause(int cause) {
        super(cause);
    }

    protected SkillPauseCause(Parcel in) {
        super(in);
    }

    /**
     * Instances are rebuilt through SkillStateCause(Parcel), so the read order is fixed by the
     * parent's writeToParcel.
     */
    public static final Creator<SkillPauseCause> CREATOR = new Creator<SkillPauseCause>() {
        @Override
        public SkillPauseCause createFromParcel(Parcel in) {
            return new SkillPauseCause(in);
        }

        @Override
        public SkillPauseCause[] newArray(int size) {
            return new SkillPauseCause[size];
        }
    };

    @Override
    public String toString() {
        return "SkillPauseCause{"
                + "cause=" + getCause()
                + ",condition=" + getSystemDecisionCondition()
                + "}";
    }

    /**
     * 技能暂停原因构造者类
     */
    public static class Builder {

        private final int cause;
        private Condition condition;

        /**
         * @param cause 暂停原因
         */
        public Builder(int cause) {
            // Valid causes are 1 to 3 (BY_SYSTEM_DECISION, BY_SKILL_MANAGEMENT, BY_PAUSING_SELF);
            // 0 or 4, for example, throws.
            if (cause < BY_SYSTEM_DECISION || cause > BY_PAUSING_SELF) {
                throw new IllegalArgumentException("Argument cause < 1 or > 3");
            }
            this.cause = cause;
        }

        /**
         * 设置技能暂停规则控制的条件
         *
         * @param condition 条件
         * @return Builder
         */
        public Builder setCondition(Condition condition) {
            this.condition = condition;
            return this;
        }

        /**
         * 根据 {@code cause} 和 {@code condition} 创建技能暂停原因
         *
         * @return 技能暂停原因
         */
        public SkillPauseCause build() {
            SkillPauseCause pauseCause = new SkillPauseCause(cause);
            // Sets the parent's protected condition field directly because the constructor takes
            // only the cause; it stays null unless setCondition was called.
            pauseCause.condition = condition;

            return pauseCause;
        }
    }

}
