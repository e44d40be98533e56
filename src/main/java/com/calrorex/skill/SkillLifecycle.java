/*
 * Tracks the skills alive in this process and drives their lifecycle and directive calls from
 * requests sent by the master. Lifecycle notifications and path requests are each posted onto one
 * private event loop, parsed there, and matched to a LivingSkill in a map keyed by class name and
 * guarded by a read-write lock. A missing skill is built by reflection only for a start
 * notification. The caller's callback is posted to the caller's own event loop, while calls into
 * the skill's lifecycle and directive methods are posted to the main thread, so skill code runs in
 * posting order. Directive calls are routed through a table of annotated methods loaded once, with
 * one ResultReplier per request kept for cancellation, and outgoing calls tell the master about
 * context changes and SDK-side pause or stop requests.
 */
package com.calrorex.skill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.calrorex.annotation.CallAnnotationsLoader;
import com.calrorex.call.CallMasterCallable;
import com.calrorex.call.SkillMethod;
import com.calrorex.component.ComponentBaseInfo;
import com.calrorex.component.ComponentInfo;
import com.calrorex.component.ComponentInfoSource;
import com.calrorex.concurrent.EventLoop;
import com.calrorex.concurrent.impl.HandlerThreadEventLoop;
import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.master.SkillParamCache;
import com.calrorex.master.Unsafe;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.IPCResponder;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.skill.exception.DispatchException;
import com.calrorex.transport.connection.Connection;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Param;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.ulog.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One instance serves every skill of the process: mLivingSkills holds per-skill state, mRepliers
 * holds per-request state, and mCalls is shared by every dispatch once it is loaded.
 */
public class SkillLifecycle {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("SkillLifecycle");

    private final Context mContext;

    /**
     * Resolves SkillInfo by class or by name, and the directive configuration by action path.
     */
    private final ComponentInfoSource mSource;
    /**
     * Supplies the main-thread handler, master callable, param cache, marshallers and master
     * connection used below.
     */
    private final Unsafe mUnsafe;
    private final HashMap<String, ResultReplier> mRepliers = new HashMap<>();
    private final Handler mMainThreadHandler;
    private final CallMasterCallable mCallable;

    private final SkillParamCache mSkillParamCache;
    /**
     * Private loop that serializes lifecycle notifications and path requests, so a start, a
     * directive and a stop for the same skill are handled one after another in arrival order.
     */
    private final EventLoop mSkillEventLoop;

    private final Object mCallMapLock = new Object();
    /**
     * Filled by loadCalls with the action path to SkillMethod table; null until the first
     * lifecycle notification is handled.
     */
    private Map<String /* actionPath */, SkillMethod> mCalls;

    /**
     * Skills created and not yet destroyed, keyed by fully qualified class name; a stopped skill
     * is removed, so the next start builds a new LivingSkill.
     */
    private final HashMap<String, LivingSkill> mLivingSkills = new HashMap<>();
    /**
     * Lookups take the read lock; create, destroy and the context methods take the write lock.
     */
    private final ReentrantReadWriteLock mLivingSkillsLock = new ReentrantReadWriteLock();

    /**
     * Reads its handler, master callable and param cache once from unsafe; no skill is created
     * here.
     */
    public SkillLifecycle(Context context, ComponentInfoSource source, Unsafe unsafe) {
        mContext = context;
        mSource = source;
        mUnsafe = unsafe;
        mMainThreadHandler = mUnsafe.getHandlerOnMainThread();
        mCallable = mUnsafe.getGlobalCallMasterCallable();
        mSkillParamCache = mUnsafe.getSkillParamCache();
        mSkillEventLoop = new HandlerThreadEventLoop();

    }

    /**
     * Registers a newly constructed skill; throws IllegalStateException when the class has no
     * SkillInfo or a LivingSkill with the same class name is already in the map.
     */
    private LivingSkill onSkillCreate(Class<? extends RobotSkill> skillClass, RobotSkill skill) {
        mLivingSkillsLock.writeLock().lock();
        try {
            SkillInfo skillInfo = mSource.getSkillInfo(skillClass);

            if (null == skillInfo) {
                throw new IllegalStateException("Skill NOT configured in the xml file.");
            }

            LivingSkill livingSkill = new LivingSkill(skillClass, skillInfo.getName(), skill);
            if (mLivingSkills.put(skillClass.getName(), livingSkill) != null) {
                throw new IllegalStateException("Skill lifecycle error. onCreate has been invoked. skillClass="
                        + skillClass.getName());
            }

            return livingSkill;
        } finally {
            mLivingSkillsLock.writeLock().unlock();
        }
    }

    /**
     * Returns the skill instance, or null when no LivingSkill is registered for the class, which
     * includes a skill that was stopped and destroyed.
     */
    public RobotSkill getLivingSkill(Class<? extends RobotSkill> skillClass) {
        mLivingSkillsLock.readLock().lock();
        try {
            LivingSkill livingSkill = mLivingSkills.get(skillClass.getName());
            if (null == livingSkill) {
                return null;
            }
            return livingSkill.getSkill();
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }
    }

    /**
     * Removes the entry for the class and throws when there is none, so destroying the same skill
     * twice fails on the second call.
     */
    private void onSkillDestroy(Class<? extends RobotSkill> skillClass) {
        mLivingSkillsLock.writeLock().lock();
        try {
            if (mLivingSkills.remove(skillClass.getName()) == null) {
                throw new IllegalStateException(
                        "Skill lifecycle error. onCreate was NOT invoked. skillClass="
                                + skillClass.getName());
            }
        } finally {
            mLivingSkillsLock.writeLock().unlock();
        }
    }

    /**
     * Adds a context name to the skill's set and tells the master asynchronously. Returns false
     * when the skill is not registered, is stopped or already holds the context; true only means
     * the local set changed, since the master's answer is just logged.
     */
    boolean enterContext(Class<? extends RobotSkill> skillClass, String context) {
        mLivingSkillsLock.writeLock().lock();
        try {
            final LivingSkill livingSkill = mLivingSkills.get(skillClass.getName());

            if (livingSkill == null || livingSkill.isStopped()) {
                LOGGER.e("Skill did NOT created or Stopped. skillClass=" + skillClass.getName());
                return false;
            }

            if (!livingSkill.onEnterContext(context)) {
                LOGGER.w("context already added. context=" + context);
                return false;
            }

            final Bundle paramBundle = new Bundle();
            paramBundle.putString("skill-name", livingSkill.skillName);
            paramBundle.putString("context", context);

            // The callbacks only log, so a failed master call leaves the context in the local set.
            mCallable.call(
                    "/master/skill/context/enter",
                    ParcelableParam.create(paramBundle),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Request request, Response response) {
                            LOGGER.w("context added. context=" + context);
                        }

                        @Override
                        public void onFailure(Request request, CallException exception) {
                            LOGGER.e(exception, "Add context for skill failed. skillClass="
                                    + livingSkill.skillClass.getName() + ", context=" + context);
                        }
                    }
            );
        } finally {
            mLivingSkillsLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Counterpart of enterContext: removes a context and notifies the master. Only a missing skill
     * or an absent context returns false; a stopped skill still in the map is accepted.
     */
    boolean exitContext(Class<? extends RobotSkill> skillClass, String context) {
        mLivingSkillsLock.writeLock().lock();
        try {
            final LivingSkill livingSkill = mLivingSkills.get(skillClass.getName());

            if (livingSkill == null) {
                LOGGER.e("Skill did NOT created. skillClass=" + skillClass.getName());
                return false;
            }

            if (!livingSkill.onExitContext(context)) {
                LOGGER.w("context already removed. context=" + context);
                return false;
            }

            final Bundle paramBundle = new Bundle();
            paramBundle.putString("skill-name", livingSkill.skillName);
            paramBundle.putString("context", context);

            mCallable.call(
                    "/master/skill/context/exit",
                    ParcelableParam.create(paramBundle),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Request request, Response response) {
                            LOGGER.w("context removed. context=" + context);
                        }

                        @Override
                        public void onFailure(Request request, CallException exception) {
                            LOGGER.e(exception, "Remove context for skill failed. skillClass="
                                    + livingSkill.skillClass.getName() + ", context=" + context);
                        }
                    }
            );
        } finally {
            mLivingSkillsLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Returns a copy so callers can iterate without holding the lock, or null when the skill is
     * not in the map.
     */
    List<String> enteredContext(Class<? extends RobotSkill> skillClass) {
        mLivingSkillsLock.writeLock().lock();
        try {
            final LivingSkill livingSkill = mLivingSkills.get(skillClass.getName());

            if (livingSkill == null) {
                LOGGER.e("Skill did NOT created or Stopped. skillClass=" + skillClass.getName());
                return null;
            }

            return new ArrayList<>(livingSkill.contextSet);
        } finally {
            mLivingSkillsLock.writeLock().unlock();
        }
    }

    /**
     * The name comes from mSource alone, so it resolves even when the skill is not alive; an
     * unconfigured class throws IllegalStateException.
     */
    String getSkillName(Class<? extends RobotSkill> skillClass) {
        mLivingSkillsLock.readLock().lock();
        try {
            SkillInfo skillInfo = mSource.getSkillInfo(skillClass);

            if (null == skillInfo) {
                throw new IllegalStateException("Skill NOT configured in the xml file.");
            }

            return skillInfo.getName();
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }
    }

    /**
     * Handler.post queues in order, so runnables posted here run on the main thread in the order
     * they are posted.
     */
    private void runInMainThread(Runnable runnable) {
        mMainThreadHandler.post(runnable);
    }

    /**
     * Returns at once; parsing and the skill's start happen on mSkillEventLoop, and callback is
     * later posted to eventLoop.
     */
    public void notifySkillStart(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final SkillNotifyCallback callback) {
        mSkillEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifySkillStartInLoop(eventLoop, request, callback);
            }
        });
    }

    private void notifySkillStartInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            SkillNotifyCallback callback) {
        ComponentBaseInfo skillBaseInfo;

        try {
            // The request param must be a ParcelableParam holding a Bundle; anything else is
            // answered with -11 to the caller.
            final Bundle bundle =
                    ParcelableParam.from(request.getParam(), Bundle.class).getParcelable();
            // The class loader is set before reading Parcelable values so that ComponentBaseInfo
            // and the cause classes can be unparcelled from the IPC bundle.
            bundle.setClassLoader(getClass().getClassLoader());

            skillBaseInfo = bundle.getParcelable("component-base-info");
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(-11, "Illegal argument."));
            return;
        }

        // onCallableCreate is posted ahead of onSkillStart in the same runnable, so the skill is
        // set up before onStart. A second start for a skill that is already alive reuses it and
        // its callable scope, and onSkillStart returns early while it is running.
        notifySkillOperation(eventLoop, skillBaseInfo, callback, new SkillOperation() {
            @Override
            public void onOperate(final LivingSkill livingSkill) {
                runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // state is 0 only for a LivingSkill that has never been started, because
                        // no SkillState constant is 0.
                        if (0 == livingSkill.state) {
                            livingSkill.skill.onCallableCreate();
                        }
                        livingSkill.onSkillStart();
                    }
                });
            }
        }, false);
    }

    public void notifySkillResume(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final SkillNotifyCallback callback) {
        mSkillEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifySkillResumeInLoop(eventLoop, request, callback);
            }
        });
    }

    /**
     * Same flow as start, but directive-will-follow defaults to true when the key is absent.
     */
    private void notifySkillResumeInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            SkillNotifyCallback callback) {
        ComponentBaseInfo skillBaseInfo;
        boolean directiveWillFollow;

        try {
            final Bundle bundle = ParcelableParam.from(
                    request.getParam(),
                    Bundle.class
            ).getParcelable();
            bundle.setClassLoader(getClass().getClassLoader());

            skillBaseInfo = bundle.getParcelable("component-base-info");
            directiveWillFollow = bundle.getBoolean("directive-will-follow", true);
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(-11, "Illegal argument."));
            return;
        }

        // With ignoreIfNotCreate true, a skill that is not in the map is not created: the caller
        // gets success and no skill method runs.
        notifySkillOperation(eventLoop, skillBaseInfo, callback, new SkillOperation() {
            @Override
            public void onOperate(final LivingSkill livingSkill) {
                runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        livingSkill.onSkillResume(directiveWillFollow);
                    }
                });
            }
        }, true);
    }

    public void notifySkillPause(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final SkillNotifyCallback callback) {
        mSkillEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifySkillPauseInLoop(eventLoop, request, callback);
            }
        });
    }

    private void notifySkillPauseInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            SkillNotifyCallback callback) {
        ComponentBaseInfo skillBaseInfo;
        SkillPauseCause pauseCause;

        try {
            final Bundle bundle = ParcelableParam.from(
                    request.getParam(),
                    Bundle.class
            ).getParcelable();
            bundle.setClassLoader(getClass().getClassLoader());

            skillBaseInfo = bundle.getParcelable("component-base-info");
            // The cause is read from the same skill-state-cause key that stop uses, typed here as
            // SkillPauseCause.
            pauseCause = bundle.getParcelable("skill-state-cause");

            // Both values are checked for null before dispatch, so notifySkillOperation never sees
            // a null skillBaseInfo from this path.
            if (skillBaseInfo == null || pauseCause == null) {
                callbackFailure(
                        eventLoop,
                        callback,
                        new CallException(
                                -11,
                                "Illegal argument. skillBaseInfo is null or pauseCause is null."
                        )
                );
                return;
            }
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(-11, "Illegal argument."));
            return;
        }

        notifySkillOperation(eventLoop, skillBaseInfo, callback, new SkillOperation() {
            @Override
            public void onOperate(final LivingSkill livingSkill) {
                runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        livingSkill.onSkillPause(pauseCause);
                    }
                });
            }
        }, true);
    }

    public void notifySkillStop(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final SkillNotifyCallback callback) {
        mSkillEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifySkillStopInLoop(eventLoop, request, callback);
            }
        });
    }

    private void notifySkillStopInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            SkillNotifyCallback callback) {
        try {
            final Bundle bundle = ParcelableParam.from(
                    request.getParam(),
                    Bundle.class
            ).getParcelable();
            bundle.setClassLoader(getClass().getClassLoader());

            final ComponentBaseInfo skillBaseInfo =
                    bundle.getParcelable("component-base-info");
            final SkillStopCause stopCause = bundle.getParcelable("skill-state-cause");

            if (skillBaseInfo == null || stopCause == null) {
                callbackFailure(
                        eventLoop,
                        callback,
                        new CallException(
                                -11,
                                "Illegal argument. skillBaseInfo or stopCause is null."
                        )
                );
                return;
            }

            notifySkillOperation(eventLoop, skillBaseInfo, callback, new SkillOperation() {
                @Override
                public void onOperate(final LivingSkill livingSkill) {
                    // The entry is removed on the skill loop before onSkillStop is posted. A path
                    // request handled in between finds no entry and gets Skill has stopped, while
                    // directive methods already queued on the main thread still run before onStop.
                    onSkillDestroy(livingSkill.skillClass);
                    runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            livingSkill.onSkillStop(stopCause);
                        }
                    });
                }
            }, true);
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(-11, "Illegal argument."));
        }
    }

    /**
     * Shared tail of the four notifications. It loads the call table, resolves SkillInfo by
     * component name and looks up the LivingSkill by class name. Success is posted to the caller
     * before the operation runs, so it reports that the notification was accepted, not that the
     * skill callback finished.
     */
    private void notifySkillOperation(
            EventLoop eventLoop,
            ComponentBaseInfo skillBaseInfo,
            SkillNotifyCallback callback,
            SkillOperation operation,
            boolean ignoreIfNotCreate) {
        // The first notification blocks the skill loop here until components are validated.
        loadCalls();

        SkillInfo skillInfo = mSource.getSkillInfo(skillBaseInfo.getName());
        if (skillInfo == null) {
            callbackFailure(
                    eventLoop,
                    callback,
                    new CallException(-11, skillBaseInfo.getName() + " skill NOT found.")
            );
            return;
        }

        LivingSkill livingSkill;

        mLivingSkillsLock.readLock().lock();
        try {
            // Only this loop calls onSkillCreate, so this lookup and the create below cannot race
            // with another create.
            livingSkill = mLivingSkills.get(skillInfo.getClassName());
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }

        if (livingSkill != null) {
            callbackSuccess(eventLoop, callback);

            operation.onOperate(livingSkill);
            return;
        }

        if (ignoreIfNotCreate) {
            callbackSuccess(eventLoop, callback);
            return;
        }

        try {
            // Class.forName plus newInstance needs an accessible no-argument constructor. Any
            // exception here, including the IllegalStateException from onSkillCreate, is reported
            // with INTERNAL_ERROR and then rethrown as IllegalStateException on the skill loop.
            final RobotSkill skill =
                    (RobotSkill) Class.forName(skillInfo.getClassName()).newInstance();
            livingSkill = onSkillCreate(skill.getClass(), skill);

            callbackSuccess(eventLoop, callback);

            operation.onOperate(livingSkill);
            return;
        } catch (Exception e) {
            callbackFailure(eventLoop, callback,
                    new CallException(MasterGlobalCode.INTERNAL_ERROR, "Can NOT start skill. skillClass="
                            + skillInfo.getClassName()));
            throw new IllegalStateException(skillInfo.getClassName() + " can not construct!!!");
        }
    }

    /**
     * Callbacks go to the caller's eventLoop, not to the skill loop or the main thread.
     */
    private void callbackSuccess(EventLoop eventLoop, final SkillNotifyCallback callback) {
        eventLoop.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void callbackFailure(
            EventLoop eventLoop,
            final SkillNotifyCallback callback,
            final CallException e) {
        eventLoop.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Entry point for directive calls from the master; handling runs on mSkillEventLoop behind any
     * pending lifecycle notification.
     */
    public void handlePathRequest(final ParcelRequest request) {
        mSkillEventLoop.post(new Runnable() {
            @Override
            public void run() {
                handlePathRequestInLoop(request);
            }
        });
    }

    /**
     * The replier is made first so each failure below is sent back over the master connection.
     */
    private void handlePathRequestInLoop(final ParcelRequest request) {
        final ResultReplier replier = newRemoteResultReplier(
                mUnsafe.getMasterConnection(),
                request
        );
        // The responder is the skill name, looked up the same way as the component name in
        // notifySkillOperation.
        String responder = request.getContext().getResponder();
        ComponentInfo componentInfo = mSource.getSkillInfo(responder);
        if (componentInfo == null) {
            replier.replyFailure(new DispatchException(DispatchException.CODE_INTERNAL_ERROR,
                    "skill NOT found."));
            return;
        }

        // A cancel-previous request only cancels the replier stored under the previous request id,
        // via the main-thread handler. It is not dispatched to the skill and its own replier is
        // not used; if the earlier replier is already gone, nothing happens.
        if (request.getConfig().isCancelPrevious()) {
            ResultReplier previousReplier =
                    mRepliers.get(request.getConfig().getPreviousRequestId());
            if (previousReplier != null) {
                previousReplier.cancel(mMainThreadHandler);
            }
            return;
        }

        final LivingSkill livingSkill;
        mLivingSkillsLock.readLock().lock();
        try {
            // The request names the skill, but the map is keyed by class name, hence the SkillInfo
            // step above.
            livingSkill = mLivingSkills.get(componentInfo.getClassName());
            if (livingSkill == null) {
                LOGGER.e("livingSkill is null, should not happen here:"
                        + componentInfo.getClassName() + ", request:" + request);
                replier.replyFailure(new DispatchException(DispatchException.CODE_ILLEGAL_STATE,
                        "Skill has stopped."));
                return;
            }
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }
        // Called after the read lock is released; removal from the map only happens on this same
        // loop, so the skill cannot be destroyed before this dispatch runs.
        invokeSkillRequestInLoop(livingSkill.getSkill(), request, replier);
    }

    private void invokeSkillRequestInLoop(
            final RobotSkill skill,
            final ParcelRequest request,
            final ResultReplier replier) {
        replier.startTimeoutTimingIfCan();

        // Repliers are kept by request id so a later cancel-previous request can find them. The
        // entry is dropped when the responder reports it is unavailable; that removal is posted
        // to this loop too, so the map is only touched here.
        mRepliers.put(request.getId(), replier);
        replier.setUnavailableListener(new IPCResponder.UnavailableListener() {
            @Override
            public void onUnavailable() {
                mSkillEventLoop.post(new Runnable() {
                    @Override
                    public void run() {
                        mRepliers.remove(request.getId());
                    }
                });
            }
        });

        Directive directive;
        try {
            // An empty param means the directive was cached locally under the request id
            Param param = request.getParam();
            if (!"EmptyParam".equals(param.getType())) {
                directive = ParcelableParam.from(
                        param, Directive.class).getParcelable();
            } else {
                directive = mSkillParamCache.getDirective(request.getId());
            }

        } catch (ParcelableParam.InvalidParcelableParamException e) {
            replier.replyFailure(new DispatchException(DispatchException.CODE_ILLEGAL_ARGUMENTS,
                    "receiver ParcelableParam error!!!"));
            return;
        }

        // Null arrives, for instance, when the cache holds nothing for this request id.
        if (directive == null) {
            replier.replyFailure(
                    new DispatchException(DispatchException.CODE_ILLEGAL_ARGUMENTS,
                            "directive is null, check dispatchDirective!!!"));
            return;
        }
        replier.setDirective(directive);

        final Directive directiveF = directive;

        // mCalls must already be loaded by a lifecycle notification. An unknown path is answered
        // with -1003.
        final SkillMethod method = mCalls.get(request.getPath());
        if (method == null) {
            replier.replyFailure(
                    new DispatchException(DispatchException.CODE_NOT_FOUND,
                            request.getPath() + " Not implemented!!!"));
            return;
        }

        // An in-process directive hands over its object as is; otherwise bytes are unmarshalled
        // into the method's customParamType with the marshaller for the content type. When the
        // method declares no custom type or the directive has no bytes, param stays null and the
        // method is still invoked.
        Object param = null;
        if (directiveF.inProcess()) {
            param = directiveF.getParamObj();
        } else {
            if (null != method.customParamType && null != directiveF.getParamBytes()) {
                MarshallerFactory marshallerFactory =
                        mUnsafe.getMarshallerFactory(directiveF.getContentType());

                // An unknown content type is answered as an illegal argument before the skill sees
                // the request.
                if (null == marshallerFactory) {
                    replier.replyFailure(new DispatchException(DispatchException.CODE_ILLEGAL_ARGUMENTS,
                            "receiver can not handle contentType:" + directiveF.getContentType()));
                    return;
                }

                try {
                    param = marshallerFactory.create().unmarshall(
                            directiveF.getParamBytes(),
                            method.customParamType
                    );
                } catch (IOException e) {
                    replier.replyFailure(
                            new DispatchException(DispatchException.CODE_ILLEGAL_ARGUMENTS,
                                    "can not unmarshall param!!!"));
                    return;
                }
            }
        }

        final Object paramF = param;
        // The method runs on the main thread and answers through the replier; reflection errors
        // are rethrown there as IllegalStateException.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invokeMethod(skill, directiveF, paramF, replier);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        //此处应该判断暂停和取消能力
        SkillDirective skillDirective = mSource.getSkillDirective(request.getPath());
        // This runs on the skill loop right after the invoke was posted, so any pause or stop it
        // posts to the main thread is queued behind the directive method and runs after it.
        pauseOrStopSkillIfNeeded(skill, skillDirective);
    }

    /**
     * Double-checked load: the table is fetched once, after mUnsafe reports components validated,
     * and later calls skip the lock once mCalls is set.
     */
    private void loadCalls() {
        if (null == mCalls) {
            synchronized (mCallMapLock) {
                if (null == mCalls) {
                    mUnsafe.waitUntilComponentsValidated();
                    mCalls = CallAnnotationsLoader.getSkillMethodMap();
                }
            }
        }
    }

    /**
     * A pause call pauses the skill, a stop call stops and destroys it, otherwise nothing changes.
     * Pause is checked first, so a path flagged both ways only pauses.
     */
    private void pauseOrStopSkillIfNeeded(
            final RobotSkill skill,
            SkillDirective skillDirective) {
        if (skillDirective.isPauseCall()) {
            pauseSkillSdkSideInLoop(skill);
        } else if (skillDirective.isStopCall()) {
            stopSkillSdkSideInLoop(skill);
        }
    }

    /**
     * Each request gets its own replier bound to the master connection and that request.
     */
    private ResultReplier newRemoteResultReplier(Connection connection, ParcelRequest request) {
        return new ResultReplier(
                new IPCResponder(connection, request),
                mUnsafe
        );
    }

    /**
     * Pauses a skill after one of its own directives. Throws when the skill is not in the map,
     * skips when it is already paused, and runs the pause on the main thread with the DEFAULT
     * cause.
     */
    private void pauseSkillSdkSideInLoop(final RobotSkill skill) {
        final SkillInfo skillInfo = mSource.getSkillInfo(skill.getClass());

        if (null == skillInfo) {
            throw new AssertionError("skill != null");
        }

        mLivingSkillsLock.readLock().lock();
        try {
            if (!mLivingSkills.containsKey(skillInfo.getClassName())) {
                throw new IllegalStateException("Skill NOT start. skillName=" + skillInfo.getName());
            }
            final LivingSkill livingSkill = mLivingSkills.get(skillInfo.getClassName());
            // isPaused reads the state now, before earlier main-thread posts have run;
            // LivingSkill.onSkillPause checks again, so a second pause posted meanwhile does
            // nothing.
            if (livingSkill.isPaused()) {
                LOGGER.i("skill has paused.");
                return;
            }

            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    livingSkill.onSkillPause(SkillPauseCause.DEFAULT);
                }
            });
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }
    }

    /**
     * Stops a skill after one of its own directives: onSkillStop with the DEFAULT cause is posted
     * to the main thread, then the entry is removed. An already stopped skill returns before the
     * removal.
     */
    private void stopSkillSdkSideInLoop(final RobotSkill skill) {
        final SkillInfo skillInfo = mSource.getSkillInfo(skill.getClass());

        if (null == skillInfo) {
            throw new AssertionError("skill != null");
        }

        LivingSkill livingSkill;
        mLivingSkillsLock.readLock().lock();
        try {
            if (!mLivingSkills.containsKey(skillInfo.getClassName())) {
                throw new IllegalStateException("Skill NOT start. skillName=" + skillInfo.getName());
            }
            livingSkill = mLivingSkills.get(skillInfo.getClassName());
            if (livingSkill.isStopped()) {
                LOGGER.i("skill has stopped.");
                return;
            }

            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    livingSkill.onSkillStop(SkillStopCause.DEFAULT);
                }
            });
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }

        // Called after the read lock is released because onSkillDestroy takes the write lock, and
        // a ReentrantReadWriteLock does not let a thread holding the read lock acquire the write
        // lock.
        onSkillDestroy(livingSkill.skillClass);
    }

    /**
     * Asks the master to act on this skill through actionPath, sending its name and package as
     * component-base-info. Nothing is sent when the skill is not in the map or is already stopped,
     * and only a failure gets logged.
     */
    private void operateSkill(final RobotSkill skill, String actionPath) {
        final SkillInfo skillInfo = mSource.getSkillInfo(skill.getClass());

        if (null == skillInfo) {
            throw new AssertionError("skill != null");
        }

        mLivingSkillsLock.readLock().lock();
        try {
            if (!mLivingSkills.containsKey(skillInfo.getClassName())) {
                LOGGER.e("Skill did NOT created or Stopped. skillClass="
                        + skillInfo.getClassName());
                return;
            }
            // The map check and the stopped check share one read-lock hold, so the entry cannot be
            // removed between them.
            if (mLivingSkills.get(skillInfo.getClassName()).isStopped()) {
                LOGGER.i("skill %s has stopped.", skillInfo.getClassName());
                return;
            }
        } finally {
            mLivingSkillsLock.readLock().unlock();
        }

        ComponentBaseInfo baseInfo = new ComponentBaseInfo(
                skillInfo.getName(), skillInfo.getPackageName());
        final Bundle paramBundle = new Bundle();
        paramBundle.putParcelable("component-base-info", baseInfo);
        mCallable.call(
                actionPath,
                ParcelableParam.create(paramBundle),
                new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                    }

                    @Override
                    public void onFailure(Request request, CallException exception) {
                        LOGGER.e(exception, "Stop skill %s failed.", skillInfo.getClassName());
                    }
                }
        );
    }

    /**
     * Only sends the request; no LivingSkill state changes here.
     */
    void pauseSkill(RobotSkill skill) {
        operateSkill(skill, "/master/sdk/pause/skill");
    }

    /**
     * Like pauseSkill, this leaves the map entry and the skill's state untouched.
     */
    void stopSkill(RobotSkill skill) {
        operateSkill(skill, "/master/sdk/stop/skill");
    }

    /**
     * Work run on the skill loop once a LivingSkill is found or created; the implementations post
     * the skill calls to the main thread.
     */
    private interface SkillOperation {

        void onOperate(LivingSkill livingSkill);

    }

    /**
     * Reports whether a lifecycle notification was accepted; both methods run on the caller's
     * event loop.
     */
    public interface SkillNotifyCallback {

        void onSuccess();

        void onFailure(CallException exception);

    }

    /**
     * Values stored in LivingSkill.state; 0, the field's default, is the state before the first
     * start.
     */
    private static final class SkillState {

        static final int STATE_RUNNING = 1;

        static final int STATE_PAUSED = 2;

        static final int STATE_STOPPED = 3;

    }

    /**
     * Per-skill record of instance, configured name, state and entered contexts. Each method is
     * synchronized on the instance, so every lifecycle guard is checked and its transition made
     * under one monitor.
     */
    static class LivingSkill {

        Class<? extends RobotSkill> skillClass;
        String skillName;
        RobotSkill skill;
        /**
         * Wall-clock start time in milliseconds, set on start and reset to 0 on stop; only
         * toString reads it.
         */
        long startedAt;
        volatile int state;
        /**
         * Context names added through enterContext; cleared on stop.
         */
        HashSet<String> contextSet;

        LivingSkill(Class<? extends RobotSkill> skillClass, String skillName, RobotSkill skill) {
            this.skillClass = skillClass;
            this.skillName = skillName;
            this.skill = skill;
            this.contextSet = new HashSet<>();
        }

        /**
         * Calls onStart unless already running. The time and state are set after onStart returns,
         * so an exception in onStart leaves the state unchanged.
         */
        synchronized void onSkillStart() {
            if (state == SkillState.STATE_RUNNING) {
                return;
            }
            skill.onStart();
            startedAt = System.currentTimeMillis();
            state = SkillState.STATE_RUNNING;
        }

        /**
         * Any state other than running, including 0, leads to onResume; a running skill is left
         * alone.
         */
        synchronized void onSkillResume(boolean directiveWillFollow) {
            if (state == SkillState.STATE_RUNNING) {
                return;
            }

            skill.onResume(directiveWillFollow);
            state = SkillState.STATE_RUNNING;
        }

        /**
         * Pauses from any state but paused, including a skill that was never started.
         */
        synchronized void onSkillPause(SkillPauseCause pauseCause) {
            if (state == SkillState.STATE_PAUSED) {
                return;
            }

            skill.onPause(pauseCause);
            state = SkillState.STATE_PAUSED;
        }

        /**
         * Order is startedAt reset, onStop, onCallableDestroy, then the state and contexts change;
         * a repeated stop returns early, so onCallableDestroy runs once per stop.
         */
        synchronized void onSkillStop(SkillStopCause stopCause) {
            if (state == SkillState.STATE_STOPPED) {
                return;
            }

            startedAt = 0L;
            skill.onStop(stopCause);
            skill.onCallableDestroy();
            state = SkillState.STATE_STOPPED;
            clearContext();
        }

        synchronized boolean isStopped() {
            return state == SkillState.STATE_STOPPED;
        }

        synchronized boolean isPaused() {
            return state == SkillState.STATE_PAUSED;
        }

        synchronized boolean isRunning() {
            return state == SkillState.STATE_RUNNING;
        }

        synchronized void clearContext() {
            contextSet.clear();
        }

        /**
         * Returns false for a context already present so callers skip the master call, true after
         * adding it.
         */
        synchronized boolean onEnterContext(String context) {
            if (contextSet.contains(context)) {
                return false;
            }

            contextSet.add(context);
            return true;
        }

        /**
         * Returns false when the context is absent, true after removing it.
         */
        synchronized boolean onExitContext(String context) {
            if (!contextSet.contains(context)) {
                return false;
            }

            contextSet.remove(context);
            return true;
        }

        public Class<? extends RobotSkill> getSkillClass() {
            return skillClass;
        }

        public RobotSkill getSkill() {
            return skill;
        }

        @Override
        public String toString() {
            return "LivingSkill{" + "skillClass=" + skillClass + ", skillName='" + skillName + '\''
                    + ", skill=" + skill + ", startedAt=" + startedAt + ", contextSet=" + contextSet
                    + '}';
        }
    }

}
