/*
 * Base class for a skill. It resolves its name from the skill lifecycle service, opens a
 * DelegateContext when its callable is created, and forwards event subscription, system services
 * and directive dispatch to that context. Entering and leaving contexts, pausing and stopping go
 * straight to the lifecycle service, keyed by the skill's class or by the instance. The four
 * lifecycle hooks do nothing unless overridden.
 */
package com.calrorex.skill;

import android.text.TextUtils;

import com.calrorex.async.Promise;
import com.calrorex.context.DelegateContext;
import com.calrorex.context.RobotContext;
import com.calrorex.event.EventReceiver;
import com.calrorex.master.Unsafe;
import com.calrorex.skill.exception.DispatchException;

import java.util.List;

public abstract class RobotSkill implements RobotContext {

    private final Unsafe mUnsafe = Unsafe.get();
    private volatile String mName;
    private volatile DelegateContext mContextDelegate;

    public String getName() {
        // An empty name is looked up again by class on every call, so only a non-empty result is
        // kept.
        if (TextUtils.isEmpty(mName)) {
            mName = mUnsafe.getSkillLifecycle().getSkillName(getClass());
        }

        return mName;
    }

    /**
     * Must run before subscribe, unsubscribe, getSystemService or dispatchDirective, which all use
     * mContextDelegate; the context is opened with "skill" and this skill's name.
     */
    final void onCallableCreate() {
        mContextDelegate = new DelegateContext(mUnsafe, this, "skill", getName());
        mContextDelegate.open();
    }

    /**
     * Closes the context opened in onCallableCreate, but the delegate reference is kept.
     */
    final void onCallableDestroy() {
        mContextDelegate.close();
    }

    protected void onStart() {
    }

    protected void onResume(boolean directiveWillFollow) {
    }

    protected void onPause(SkillPauseCause pauseCause) {
    }

    protected void onStop(SkillStopCause stopCause) {
    }

    @Override
    public final void subscribe(EventReceiver receiver, String eventCode) {
        mContextDelegate.subscribe(receiver, eventCode);
    }

    @Override
    public final void unsubscribe(EventReceiver receiver) {
        mContextDelegate.unsubscribe(receiver);
    }

    /**
     * 进入 RobotSkill 的上下文，同一 RobotSkill 可进入多个上下文
     *
     * @param context 上下文
     * @return 进入上下文的结果
     */
    public boolean enterContext(String context) {
        // Null and empty context names are rejected before the lifecycle service is called.
        if (TextUtils.isEmpty(context)) {
            throw new IllegalArgumentException("Argument context is empty.");
        }

        return mUnsafe.getSkillLifecycle().enterContext(getClass(), context);
    }

    /**
     * 退出 RobotSkill 的上下文
     *
     * @param context 上下文
     * @return 退出上下文的结果
     */
    public boolean exitContext(String context) {
        if (TextUtils.isEmpty(context)) {
            throw new IllegalArgumentException("Argument context is empty.");
        }

        return mUnsafe.getSkillLifecycle().exitContext(getClass(), context);
    }

    /**
     * @return 已进入的上下文
     */
    public List<String> enteredContext() {
        return mUnsafe.getSkillLifecycle().enteredContext(getClass());
    }

    /**
     * 暂停自己
     */
    public final void pauseSelf() {
        mUnsafe.getSkillLifecycle().pauseSkill(this);
    }

    /**
     * 停止自己
     */
    public final void stopSelf() {
        mUnsafe.getSkillLifecycle().stopSkill(this);
    }

    @Override
    public <T> T getSystemService(String name) {
        return mContextDelegate.getSystemService(name);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action) {
        return mContextDelegate.dispatchDirective(action);
    }

    @Override
    public Promise<Void, DispatchException> dispatchDirective(String action, Object paramObj) {
        return mContextDelegate.dispatchDirective(action, paramObj);
    }
}
