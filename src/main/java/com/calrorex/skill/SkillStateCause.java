/*
 * Base for pause and stop causes: an int cause code plus an optional Condition. It is parcelled as
 * the int, then a one-byte presence flag, then the condition through ConditionParcelable. It can
 * also report whether a system decision rested on a named condition, found by searching simple and
 * or conditions recursively.
 */
package com.calrorex.skill;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorex.policy.Condition;
import com.calrorex.policy.ConditionParcelable;
import com.calrorex.policy.OrCondition;
import com.calrorex.policy.SimpleCondition;

/**
 * 技能生命周期改变原因
 */
public abstract class SkillStateCause implements Parcelable {

    /**
     * 由系统决策改变
     */
    public static final int BY_SYSTEM_DECISION = 1;

    /**
     * 由技能管理层变换
     */
    public static final int BY_SKILL_MANAGEMENT = 2;

    /**
     * Codes 1 and 2 are shared; subclasses add further values, and the same number (3) means
     * self-pause in SkillPauseCause and self-stop in SkillStopCause.
     */
    protected final int cause;
    protected Condition condition;

    protected SkillStateCause(int cause) {
        this.cause = cause;
    }

    protected SkillStateCause(Parcel in) {
        cause = in.readInt();
        // Reads in the order writeToParcel writes: int, flag byte, then the condition only when
        // the flag is 1.
        boolean hasCondition = in.readByte() == 1;
        if (hasCondition) {
            condition = new ConditionParcelable(in).getCondition();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cause);
        // A null condition writes flag 0 and nothing else, which the Parcel constructor reads back
        // as null.
        if (condition == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            new ConditionParcelable(condition).writeToParcel(dest, 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return 原因类型
     */
    public int getCause() {
        return cause;
    }

    /**
     * @return 是由那种 {@link Condition} 引起的状态改变
     */
    public Condition getSystemDecisionCondition() {
        return condition;
    }

    public boolean systemDecisionBasedOn(String conditionName) {
        if (null != condition) {
            return conditionBy(condition, conditionName);
        }

        return false;
    }

    public boolean causedBy(int cause) {
        return this.cause == cause;
    }

    /**
     * A simple condition matches on its name, and an or condition matches if any sub-condition
     * does, at any depth; other types never match. For example, or(simple "a", simple "b") with
     * name "b" returns true.
     */
    private boolean conditionBy(Condition condition, String conditionName) {
        if (null != condition) {
            if (condition.getType().equals("simple")) {
                SimpleCondition simpleCondition = (SimpleCondition) condition;
                // conditionName.equals is called here, so a null name throws once a simple
                // condition is reached.
                return conditionName.equals(simpleCondition.getName());
            } else if (condition.getType().equals("or")) {
                OrCondition orCondition = (OrCondition) condition;
                for (Condition cond : orCondition.getSubConditionList()) {
                    if (conditionBy(cond, conditionName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "SkillStateCause{"
                + "cause=" + cause
                + ",condition=" + condition
                + "}";
    }

}
