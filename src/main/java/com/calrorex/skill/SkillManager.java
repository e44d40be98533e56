/*
 * Client-side access to skills: each query or command becomes a call through the global
 * CallMasterCallable to a "/master/..." path, with arguments and results carried in
 * ParcelableParam bundles. The list queries block and return an empty list when the call or the
 * unparcelling fails. Pause and stop instead return a Promise that an asynchronous response
 * callback settles. Directive dispatch checks the action/corpus pair, picks a marshaller by
 * content type and hands the work to a DirectiveDispatcher built in the constructor. Lifecycle
 * listeners share one list guarded by the instance monitor, and three event receivers are
 * subscribed only while that list is non-empty.
 */
package com.calrorex.skill;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrorex.async.AsyncTask;
import com.calrorex.async.ProgressivePromise;
import com.calrorex.async.Promise;
import com.calrorex.call.CallMasterCallable;
import com.calrorex.component.ComponentBaseInfo;
import com.calrorex.context.GlobalContext;
import com.calrorex.context.RobotContext;
import com.calrorex.event.EventReceiverContext;
import com.calrorex.event.LocalSubscriber;
import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.master.Unsafe;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.service.RobotService;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.skill.exception.SkillOperationException;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Event;
import com.calrorex.transport.message.EventReceiver;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SkillManager {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("SkillManager");

    /**
     * 技能服务名
     */
    public static final String SERVICE = "skill";

    /**
     * Taken once from Unsafe.get() in the constructor; it supplies the subscriber, call channels,
     * handlers, parameter cache and marshaller factories used below.
     */
    private final Unsafe mUnsafe;

    private final DirectiveDispatcher mDirectiveDispatcher;

    private final LocalSubscriber mSubscriberInternal;
    private final CallMasterCallable mCallMasterCallable;

    /**
     * Bound to the main looper; every lifecycle event is re-posted here before it is parsed, so
     * parsing and the walk over the listener list happen on that looper's thread.
     */
    private final Handler mHandler;

    /**
     * The same three receiver instances are passed to subscribe and later to unsubscribe, so
     * unsubscribing removes exactly the receivers this manager added.
     */
    private final SkillStartedReceiver mSkillStartedReceiver = new SkillStartedReceiver();
    private final SkillPausedReceiver mSkillPausedReceiver = new SkillPausedReceiver();
    private final SkillStoppedReceiver mSkillStoppedReceiver = new SkillStoppedReceiver();
    /**
     * Listeners in registration order; read and written only inside synchronized(this), including
     * the receivers' iteration, so register and unregister never change it mid-iteration.
     */
    private final LinkedList<SkillLifecycleCallbacks> mSkillLifecycleCallbacks = new LinkedList<>();

    /**
     * Asks the master which skill directives match an action or a corpus; the call blocks while
     * the instance lock is held.
     */
    public List<SkillDirective> resolveSkillDirectives(Directive directive) {
        // Because && binds tighter than ||, this throws only for a null directive or when both
        // fields are empty; action "x" with corpus "" passes.
        if (null == directive || TextUtils.isEmpty(directive.getAction()) && TextUtils.isEmpty(directive.getCorpus()))
            throw new IllegalArgumentException("resolveSkillDirectives skillIntent error.");

        String action = directive.getAction();
        String corpus = directive.getCorpus();

        synchronized (this) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("skill-call-path", action);
                bundle.putString("skill-call-corpus", corpus);
                // Synchronous call; a CallException, or a reply that cannot be unparcelled as a
                // SkillDirectiveList, falls through to the empty list below.
                Response r = mCallMasterCallable.call("/master/resolve/skill/directives",
                        ParcelableParam.create(bundle));
                SkillDirectiveList skillDirectiveList =
                        ParcelableParam.from(r.getParam(), SkillDirectiveList.class).getParcelable();
                return skillDirectiveList.getSkillDirectiveList();
            } catch (CallException e) {
                LOGGER.e(e, "resolve  skill callInfos failed.");
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                LOGGER.e(e, "resolve  skill callInfos failed.");
            }

            // Collections.emptyList() is immutable, so callers must not add to the list returned
            // on failure.
            return Collections.emptyList();
        }
    }

    /**
     * 获取已启动的技能列表（暂停以及启动技能）
     *
     * @return 已启动技能列表
     */
    public List<SkillInfo> getStartedSkills() {
        synchronized (this) {
            try {
                // Holding the instance lock serialises this blocking call with the other queries,
                // the pause and stop commands and lifecycle event handling on this manager.
                Response r = mCallMasterCallable.call("/master/get/skill/started");
                SkillInfoList skillInfoList = ParcelableParam.from(r.getParam(), SkillInfoList.class)
                        .getParcelable();
                return skillInfoList.getSkillInfoList();
            } catch (CallException e) {
                LOGGER.e(e, "Get started skills failed.");
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                LOGGER.e(e, "Get started skills failed.");
            }

            // Failure is logged and reported as an empty list, so to a caller a failed call looks
            // the same as having no started skills.
            return Collections.emptyList();
        }
    }

    /**
     * 获取暂停的技能列表
     *
     * @return 暂停的技能列表
     */
    public List<SkillInfo> getPausedSkills() {
        synchronized (this) {
            try {
                // Same call-then-unparcel pattern as getStartedSkills, against the paused path;
                // failures also yield an empty list.
                Response r = mCallMasterCallable.call("/master/get/skill/paused");
                SkillInfoList skillInfoList = ParcelableParam.from(r.getParam(), SkillInfoList.class)
                        .getParcelable();
                return skillInfoList.getSkillInfoList();
            } catch (CallException e) {
                LOGGER.e(e, "Get running skills failed.");
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                LOGGER.e(e, "Get running skills failed.");
            }

            return Collections.emptyList();
        }
    }

    /**
     * 获取正在运行的技能列表
     *
     * @return 正在运行的技能列表
     */
    public List<SkillInfo> getRunningSkills() {
        synchronized (this) {
            try {
                // Same pattern again for the running path.
                Response r = mCallMasterCallable.call("/master/get/skill/running");
                SkillInfoList skillInfoList = ParcelableParam.from(r.getParam(), SkillInfoList.class)
                        .getParcelable();
                return skillInfoList.getSkillInfoList();
            } catch (CallException e) {
                LOGGER.e(e, "Get running skills failed.");
            } catch (ParcelableParam.InvalidParcelableParamException e) {
                LOGGER.e(e, "Get running skills failed.");
            }

            return Collections.emptyList();
        }
    }

    /**
     * 暂停技能
     *
     * @param packageName 技能包名
     * @param skillName   技能名字
     */
    public Promise<Void, SkillOperationException> pauseSkill(String packageName, String skillName) {
        //这两个字段都是必须的，校验技能名和包名
        synchronized (this) {
            // Both names are required; null or "" for either throws AssertionError before any call
            // is made.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(skillName)) {
                throw new AssertionError("packageName or skillName is empty!!!");
            }
            // ComponentBaseInfo takes the skill name first and the package name second.
            ComponentBaseInfo baseInfo = new ComponentBaseInfo(skillName, packageName);
            // Returns without waiting for the master; the promise settles when the response
            // callback runs.
            return operateSkillLocked(baseInfo, "/master/sdk/pause/skill");
        }
    }

    /**
     * 停止技能
     *
     * @param packageName 技能包名
     * @param skillName   技能名字
     */
    public Promise<Void, SkillOperationException> stopSkill(String packageName, String skillName) {
        //这两个字段都是必须的，校验技能名和包名
        synchronized (this) {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(skillName)) {
                throw new AssertionError("packageName or skillName is empty!!!");
            }
            ComponentBaseInfo baseInfo = new ComponentBaseInfo(skillName, packageName);
            // Identical to pauseSkill apart from the master path.
            return operateSkillLocked(baseInfo, "/master/sdk/stop/skill");
        }
    }

    /**
     * Both callers invoke this while holding the instance lock. It wraps one asynchronous master
     * call in an AsyncTask whose promise resolves with null on any response, or rejects with a
     * SkillOperationException built from the CallException.
     */
    private Promise<Void, SkillOperationException> operateSkillLocked(final ComponentBaseInfo baseInfo,
                                                                      final String masterPath) {
        AsyncTask<Void, SkillOperationException> task = new AsyncTask<Void, SkillOperationException>() {

            // Handle of the in-flight call, stored so onCancel can abort it; null until onStart
            // has issued the call.
            Cancelable mCancelable;

            @Override
            protected void onStart() {
                Bundle bundle = new Bundle();
                // The master receives the skill identity as a single ComponentBaseInfo under this
                // key.
                bundle.putParcelable("component-base-info", baseInfo);
                mCancelable = mCallMasterCallable.call(masterPath, ParcelableParam.create(bundle),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Request req, Response res) {
                                // Any response counts as success; its content is not read.
                                resolve(null);
                            }

                            @Override
                            public void onFailure(Request req, CallException e) {
                                LOGGER.e(e, "operateSkill failed.");
                                // The code, message and cause are copied from the CallException,
                                // so callers see the failure details through the promise.
                                reject(new SkillOperationException(e.getCode(), e.getMessage(), e));
                            }
                        });
            }

            @Override
            protected void onCancel() {
                // The null check covers a cancel that arrives before onStart has stored the
                // handle.
                if (mCancelable != null) {
                    mCancelable.cancel();
                }
            }
        };

        task.start();
        return task.promise();
    }

    /**
     * Private constructor: gathers shared collaborators and builds a DirectiveDispatcher labelled
     * with the kind of context that owns this manager.
     */
    private SkillManager(RobotContext context) {
        mUnsafe = Unsafe.get();
        mSubscriberInternal = mUnsafe.getSubscriberInternal();
        mCallMasterCallable = mUnsafe.getGlobalCallMasterCallable();
        // Looper.getMainLooper() ties mHandler to the main thread whichever thread builds the
        // manager.
        mHandler = new Handler(Looper.getMainLooper());
        mDirectiveDispatcher = new DirectiveDispatcher(
                mUnsafe.getIpcByMasterCallable(),
                mUnsafe.getSkillParamCache(),
                mUnsafe.getHandlerOnMainThread(),
                resolveRequestContext(context)
        );
    }

    /**
     * Maps the owning context to a request-context label. The checks run in order, so a context
     * that is both a RobotSkill and a GlobalContext is labelled "skill".
     */
    private String resolveRequestContext(RobotContext context) {
        if (context instanceof RobotSkill) {
            return "skill";
        }

        if (context instanceof RobotService) {
            return "service";
        }

        if (context instanceof EventReceiverContext) {
            return "event-receiver";
        }

        if (context instanceof GlobalContext) {
            return "global-context";
        }

        // Any other context type makes construction fail, since the constructor calls this.
        throw new IllegalStateException("Internal error. Unknown context type.");
    }

    /**
     * 监听 {@link SkillInfo} 对应技能的生命周期
     *
     * @param callbacks 生命周期回调钩子
     */
    public void registerSkillLifecycleCallbacks(SkillLifecycleCallbacks callbacks) {
        // The whole registration runs under the instance lock, so the empty check, the
        // subscriptions and the add cannot interleave with unregister or with a receiver walking
        // the list.
        synchronized (this) {
            if (callbacks == null)
                throw new IllegalArgumentException("Illegal callbacks argument which is null.");

            // contains uses equals, so registering an equal listener twice throws
            // IllegalStateException instead of adding a duplicate.
            if (mSkillLifecycleCallbacks.contains(callbacks))
                throw new IllegalStateException("Illegal state. The callbacks has been registered.");

            // Subscriptions exist only while at least one listener is registered: the first
            // registration subscribes all three receivers, and removing the last listener
            // unsubscribes them.
            if (mSkillLifecycleCallbacks.isEmpty()) {
                mSubscriberInternal.subscribe(mSkillStartedReceiver, "calrorex.event.action.SKILL_STARTED");
                mSubscriberInternal.subscribe(mSkillPausedReceiver, "calrorex.event.action.SKILL_PAUSED");
                mSubscriberInternal.subscribe(mSkillStoppedReceiver, "calrorex.event.action.SKILL_STOPPED");
            }

            mSkillLifecycleCallbacks.add(callbacks);
        }
    }

    public void unregisterSkillLifecycleCallbacks(SkillLifecycleCallbacks callbacks) {
        synchronized (this) {
            if (callbacks == null)
                throw new IllegalArgumentException("Illegal callbacks argument which is null.");

            // Removing a listener that is not in the list leaves the list unchanged.
            mSkillLifecycleCallbacks.remove(callbacks);

            // Once the list is empty all three subscriptions are dropped, so lifecycle events stop
            // arriving until the next registration.
            if (mSkillLifecycleCallbacks.isEmpty()) {
                mSubscriberInternal.unsubscribe(mSkillStartedReceiver);
                mSubscriberInternal.unsubscribe(mSkillPausedReceiver);
                mSubscriberInternal.unsubscribe(mSkillStoppedReceiver);
            }
        }
    }

    /**
     * Handles SKILL_STARTED events, whose parameter is a SkillInfo parcelled directly rather than
     * inside a Bundle.
     */
    private class SkillStartedReceiver implements EventReceiver {

        @Override
        public void onReceive(final Event event) {
            // The event is moved onto the main looper before anything is parsed, and the work
            // there runs under the instance lock.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (SkillManager.this) {
                        try {
                            final SkillInfo skillInfo = ParcelableParam.from(event.getParam(), SkillInfo.class)
                                    .getParcelable();
                            // A missing SkillInfo is logged and the event is dropped, so no
                            // listener is notified.
                            if (skillInfo == null) {
                                LOGGER.e("Illegal skill started event. param is null.");
                                return;
                            }

                            // Each listener gets its own posted Runnable instead of being called
                            // inside this loop, so its callback is queued rather than run while
                            // the list is being iterated under the lock.
                            for (final SkillLifecycleCallbacks skillLifecycleCallbacks : mSkillLifecycleCallbacks) {
                                mUnsafe.getHandlerOnMainThread().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        skillLifecycleCallbacks.onSkillStarted(skillInfo);
                                    }
                                });
                            }
                        } catch (ParcelableParam.InvalidParcelableParamException e) {
                            LOGGER.e(e, "Illegal skill started event.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles SKILL_PAUSED events; the parameter is a Bundle with the SkillInfo under "skill-info"
     * and a SkillPauseCause under "skill-state-cause".
     */
    private class SkillPausedReceiver implements EventReceiver {

        @Override
        public void onReceive(final Event event) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (SkillManager.this) {
                        try {
                            Bundle param = ParcelableParam.from(event.getParam(), Bundle.class)
                                    .getParcelable();
                            // The Bundle needs a class loader that can see SkillInfo and
                            // SkillPauseCause before getParcelable can rebuild those custom
                            // Parcelables; the Runnable's own loader is used.
                            param.setClassLoader(this.getClass().getClassLoader());

                            final SkillInfo skillInfo = param.getParcelable("skill-info");
                            final SkillPauseCause pauseCause = param.getParcelable("skill-state-cause");
                            // Both values are required; if either is missing the event is logged
                            // and no listener is called.
                            if (skillInfo == null || pauseCause == null) {
                                LOGGER.e("Illegal skill started event. skillInfo or stopCause is null.");
                                return;
                            }

                            // Same per-listener posting as in the started receiver.
                            for (final SkillLifecycleCallbacks skillLifecycleCallbacks : mSkillLifecycleCallbacks) {
                                mUnsafe.getHandlerOnMainThread().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        skillLifecycleCallbacks.onSkillPaused(skillInfo, pauseCause);
                                    }
                                });
                            }
                        } catch (ParcelableParam.InvalidParcelableParamException e) {
                            LOGGER.e(e, "Illegal skill started event.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles SKILL_STOPPED events; same Bundle layout as the paused event, with a SkillStopCause
     * under "skill-state-cause".
     */
    private class SkillStoppedReceiver implements EventReceiver {

        @Override
        public void onReceive(final Event event) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (SkillManager.this) {
                        try {
                            Bundle param = ParcelableParam.from(event.getParam(), Bundle.class)
                                    .getParcelable();
                            // Set for the same reason as in the paused receiver, here so
                            // SkillStopCause can be rebuilt.
                            param.setClassLoader(this.getClass().getClassLoader());

                            final SkillInfo skillInfo = param.getParcelable("skill-info");
                            final SkillStopCause stopCause = param.getParcelable("skill-state-cause");
                            // The event is dropped unless both the SkillInfo and the stop cause
                            // are present.
                            if (skillInfo == null || stopCause == null) {
                                LOGGER.e("Illegal skill started event. skillInfo or stopCause is null.");
                                return;
                            }

                            for (final SkillLifecycleCallbacks skillLifecycleCallbacks : mSkillLifecycleCallbacks) {
                                mUnsafe.getHandlerOnMainThread().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        skillLifecycleCallbacks.onSkillStopped(skillInfo, stopCause);
                                    }
                                });
                            }
                        } catch (ParcelableParam.InvalidParcelableParamException e) {
                            LOGGER.e(e, "Illegal skill started event.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Dispatch with no result body. Exactly one of action and corpus must be non-empty: action "a"
     * with corpus "" passes, while both empty or both set throws IllegalArgumentException.
     */
    public Promise<Void, DispatchException> dispatchDirective(Directive directive) {
        if (TextUtils.isEmpty(directive.getAction()) && TextUtils.isEmpty(directive.getCorpus())) {
            throw new IllegalArgumentException("dispatchDirective error: both action and corpus are empty!!!");
        }
        if (!TextUtils.isEmpty(directive.getAction()) && !TextUtils.isEmpty(directive.getCorpus())) {
            throw new IllegalArgumentException("dispatchDirective error: both action and corpus are not empty!!!");
        }

        // With neither parameter bytes nor a parameter object there is nothing to marshal, so the
        // content type is not looked up and a null marshaller is passed.
        if (null == directive.getParamBytes() && null == directive.getParamObj()) {
            return mDirectiveDispatcher.dispatchDirectiveExternally(directive, null);
        }

        // A new marshaller is created from the factory registered for the directive's content
        // type; an unregistered type throws instead of dispatching.
        MarshallerFactory marshallerFactory = mUnsafe.getMarshallerFactory(directive.getContentType());
        if (null == marshallerFactory) {
            throw new IllegalArgumentException("dispatchDirective has not contentType: "
                    + directive.getContentType() + ", add it first in Master!");
        }

        return mDirectiveDispatcher.dispatchDirectiveExternally(directive, marshallerFactory.create());
    }

    /**
     * Unlike dispatchDirective, this requires a non-empty action and an empty corpus, and it looks
     * up a marshaller for the content type even when the directive carries no parameters.
     */
    public <T> Promise<T, DispatchException> dispatchDirectiveForResult(
            Directive directive, Class<T> bodyClazz) {
        if (TextUtils.isEmpty(directive.getAction())) {
            throw new IllegalArgumentException("dispatchDirectiveForResultExternally error: directive " +
                    "action are empty!!!");
        }

        // The check above already guarantees a non-empty action, so this line only rejects a
        // non-empty corpus.
        if (!TextUtils.isEmpty(directive.getAction()) && !TextUtils.isEmpty(directive.getCorpus())) {
            throw new IllegalArgumentException("dispatchDirectiveForResultExternally error: both " +
                    "action and corpus are not empty!!!");
        }

        MarshallerFactory marshallerFactory = mUnsafe.getMarshallerFactory(directive.getContentType());
        if (null == marshallerFactory) {
            throw new IllegalArgumentException("dispatchDirectiveForResultExternally has not contentType: "
                    + directive.getContentType() + ", add it first in Master!");
        }

        return mDirectiveDispatcher.dispatchDirectiveForResultExternally(directive, bodyClazz,
                marshallerFactory.create());
    }

    /**
     * Progressive variant with the same checks as dispatchDirectiveForResult; it takes separate
     * classes for the final result body and for each progress body.
     */
    public <D, P> ProgressivePromise<D, DispatchException, P> dispatchDirectiveForStickyResult(Directive directive,
                                                                                               Class<D> resultBodyClazz, Class<P> progressBodyClazz) {
        if (TextUtils.isEmpty(directive.getAction())) {
            throw new IllegalArgumentException("dispatchDirectiveForStickyResultExternally error: " +
                    "directive action are empty!!!");
        }

        if (!TextUtils.isEmpty(directive.getAction()) && !TextUtils.isEmpty(directive.getCorpus())) {
            throw new IllegalArgumentException("dispatchDirectiveForStickyResultExternally error: " +
                    "both action and corpus are not empty!!!");
        }

        MarshallerFactory marshallerFactory = mUnsafe.getMarshallerFactory(directive.getContentType());
        if (null == marshallerFactory) {
            throw new IllegalArgumentException("dispatchDirective has not contentType: "
                    + directive.getContentType() + ", add it first in Master!");
        }


        return mDirectiveDispatcher.dispatchDirectiveForStickyResultExternally(directive,
                resultBodyClazz, progressBodyClazz, marshallerFactory.create());
    }

}
