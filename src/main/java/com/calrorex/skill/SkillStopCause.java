/*
 * Stop-specific state cause with codes 3 (the skill stopped itself) and 4 (internal error), and a
 * Parcelable CREATOR that relies on the parent's parcel format. Its Builder checks the cause code
 * and attaches an optional Condition.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.policy.Condition;

/**
 * 技能停止原因，技能状态改变原因
 */
public class SkillStopCause extends SkillStateCause implements Parcelable {

    /**
     * 由技能自身停止
     */
    public static final int BY_STOPPING_SELF = 3;

    /**
     * 由引擎内部问题停止
     */
    public static final int BY_INTERNAL_ERROR = 4;

    /**
     * 默认停止原因：由技能自身停止
     */
    public static final SkillStopCause DEFAULT = new Builder(BY_STOPPING_SELF).build();

    /**
     * @param cause 停止原因
     */
    private SkillStopCause(int cause) {
        super(cause);
    }

    protected SkillStopCause(Parcel in) {
        super(in);
    }

    /**
     * Delegates to SkillStateCause(Parcel), so fields are read in the order the parent writes
     * them.
     */
    public static final Parcelable.Creator<SkillStopCause> CREATOR = new Parcelable.Creator<SkillStopCause>() {
        @Override
        public SkillStopCause createFromParcel(Parcel in) {
            return new SkillStopCause(in);
        }

        @Override
        public SkillStopCause[] newArray(int size) {
            return new SkillStopCause[size];
        }
    };

    @Override
    public String toString() {
        return "SkillStopCause{"
                + "cause=" + getCause()
                + ",condition=" + getSystemDecisionCondition()
                + "}";
    }

    /**
     * 技能停止原因构造者类
     */
    public static class Builder {

        private final int cause;
        private Condition condition;

        /**
         * @param cause 停止原因，有效取值为 {@link #BY_SYSTEM_DECISION}、{@link SkillStateCause#BY_SKILL_MANAGEMENT}、<br>
         * {@link #BY_STOPPING_SELF} 以及 {@link #BY_INTERNAL_ERROR}
         */
        public Builder(int cause) {
            // Accepts 1 to 4, one value wider than the pause builder because of BY_INTERNAL_ERROR;
            // 0 or 5, for example, throws. Value 3 is the same number as
            // SkillPauseCause.BY_PAUSING_SELF, so the class of the cause tells the two apart.
            if (cause < BY_SYSTEM_DECISION || cause > BY_INTERNAL_ERROR) {
                throw new IllegalArgumentException("Argument cause < 1 or > 4");
            }
            this.cause = cause;
        }

        /**
         * 设置技能停止规则控制的条件
         *
         * @param condition 条件
         * @return Builder
         */
        public Builder setCondition(Condition condition) {
            this.condition = condition;
            return this;
        }

        /**
         * 根据 {@code cause} 和 {@code condition} 创建技能停止原因
         *
         * @return 技能停止原因
         */
        public SkillStopCause build() {
            SkillStopCause stopCause = new SkillStopCause(cause);
            // Sets the parent's protected condition field directly; it stays null when
            // setCondition was never called, which parcels as a 0 flag byte.
            stopCause.condition = condition;

            return stopCause;
        }
    }
}
