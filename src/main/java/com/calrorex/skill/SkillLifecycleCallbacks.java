package com.calrorex.skill;

/**
 * Notified when a skill starts, pauses or stops. Pause and stop also pass the cause.
 */
public interface SkillLifecycleCallbacks {

    /**
     * 技能启动回调
     *
     * @param skillInfo 技能信息
     */
    void onSkillStarted(SkillInfo skillInfo);

    /**
     * 技能暂停回调
     *
     * @param skillInfo     技能信息
     * @param pauseCause 暂停原因
     */
    void onSkillPaused(SkillInfo skillInfo, SkillPauseCause pauseCause);

    /**
     * 技能停止回调
     *
     * @param skillInfo     技能信息对象
     * @param stopCause 停止原因
     */
    void onSkillStopped(SkillInfo skillInfo, SkillStopCause stopCause);
}
