/*
 * Runs the service side of this process: when the master asks, it creates or destroys service
 * instances by reflection, and it routes each path request to the matching OnCall method. Create,
 * destroy and call handling are each posted to one service event loop and so are handled in
 * arrival order, while the lifecycle hooks run on the main thread. A live service is pending,
 * available or unavailable; calls that arrive while it is pending are queued in its record and
 * posted again when its state changes or it is destroyed. Create and destroy results return
 * through a ServiceNotifyCallback on the caller's event loop.
 */
package com.calrorex.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.calrorex.annotation.CallAnnotationsLoader;
import com.calrorex.competition.CompetingItemDetail;
import com.calrorex.component.ComponentInfoSource;
import com.calrorex.concurrent.EventLoop;
import com.calrorex.concurrent.impl.HandlerThreadEventLoop;
import com.calrorex.exception.ServiceAccessCodes;
import com.calrorex.master.Unsafe;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.message.IPCResponder;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.transport.message.CallException;
import com.calrorex.ulog.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the services that are alive in this process. The master creates and destroys them, and
 * sends them their calls; all of that is handled on one service event loop, in arrival order.
 * onServiceCreate and onServiceDestroy run on the main thread, the OnCall methods on the service
 * event loop, since managers on the main thread may be waiting for them.
 */
public class ServiceLifecycle {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("ServiceLifecycle");

    /**
     * Pending holds calls back, available invokes them and unavailable fails them with the stored
     * reason; each new record starts pending.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_AVAILABLE = 1;
    private static final int STATE_UNAVAILABLE = 2;

    private final ComponentInfoSource mSource;
    private final Unsafe mUnsafe;
    private final Handler mMainThreadHandler;
    private final EventLoop mServiceEventLoop;

    /**
     * Responders of running calls, keyed by request id so that a later cancel request can find
     * them. The map is synchronized because entries are removed from the responder's unavailable
     * listener as well as added on the service loop.
     */
    private final Map<String, IPCResponder> mResponders =
            Collections.synchronizedMap(new HashMap<String, IPCResponder>());

    /**
     * Keyed by class name. Guarded by itself, together with the state of each LivingService.
     */
    private final HashMap<String, LivingService> mLivingServices = new HashMap<>();

    public ServiceLifecycle(Context context, ComponentInfoSource source, Unsafe unsafe) {
        mSource = source;
        mUnsafe = unsafe;
        mMainThreadHandler = mUnsafe.getHandlerOnMainThread();
        // A dedicated loop, apart from the main thread, that puts create, destroy and call
        // handling into a single sequence.
        mServiceEventLoop = new HandlerThreadEventLoop();
    }

    /**
     * Throws when the class isn't configured.
     */
    String getServiceName(Class<? extends RobotService> serviceClass) {
        ServiceInfo serviceInfo = mSource.getServiceInfo(serviceClass);

        if (null == serviceInfo) {
            throw new IllegalStateException("Service NOT configured in the xml file.");
        }

        return serviceInfo.getName();
    }

    /**
     * Creates the service named by the request's bundle, unless it is alive already. Success
     * carries a Bundle with the service's competing items.
     */
    public void notifyServiceCreate(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final ServiceNotifyCallback callback) {
        // Posting rather than running inline queues the create behind every earlier request on the
        // service loop.
        mServiceEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifyServiceCreateInLoop(eventLoop, request, callback);
            }
        });
    }

    private void notifyServiceCreateInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            ServiceNotifyCallback callback) {
        ServiceInfo serviceInfo = readServiceInfo(eventLoop, request, callback);
        if (serviceInfo == null) {
            return;
        }

        LivingService livingService;
        // The lock covers only the lookup; because create and destroy both run on the service
        // loop, no second create or destroy for the same class can interleave with the reflection
        // below.
        synchronized (mLivingServices) {
            livingService = mLivingServices.get(serviceInfo.getClassName());
        }

        // A repeated create for a service already alive skips construction and just reports its
        // competing items again.
        if (livingService == null) {
            try {
                Class<?> serviceClass = Class.forName(serviceInfo.getClassName());
                // The check runs before instantiation, so a system service in an app without the
                // permission is never constructed and the master gets CODE_FORBIDDEN.
                if (RobotSystemService.class.isAssignableFrom(serviceClass)
                        && !mSource.requestSystemServicePermission()) {
                    callbackFailure(eventLoop, callback, new CallException(
                            ServiceAccessCodes.CODE_FORBIDDEN,
                            "System service permission NOT requested. service="
                                    + serviceInfo.getName()));
                    return;
                }

                // Any failure here or in building the method map, including a class that isn't a
                // RobotService, lands in the catch below and is reported as INTERNAL_ERROR.
                RobotService service = (RobotService) serviceClass.newInstance();
                livingService = new LivingService(service,
                        CallAnnotationsLoader.getServiceMethodMap(service.getClass()));
            } catch (Exception e) {
                LOGGER.e(e, "Create service %s failed.", serviceInfo.getClassName());
                callbackFailure(eventLoop, callback, new CallException(
                        MasterGlobalCode.INTERNAL_ERROR,
                        "Can NOT create service. serviceClass=" + serviceInfo.getClassName()));
                return;
            }

            // The record is stored before the main-thread hooks run, so calls arriving in between
            // find it pending and are held back rather than failed.
            synchronized (mLivingServices) {
                mLivingServices.put(serviceInfo.getClassName(), livingService);
            }

            final RobotService service = livingService.service;
            // onCallableCreate goes first because it opens the context delegate that subscribe,
            // getSystemService and dispatchDirective use; a plain service is then made available
            // at once.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.onCallableCreate();
                    service.onServiceCreate();
                    // Only a system service reports its availability itself.
                    if (!(service instanceof RobotSystemService)) {
                        onServiceAvailable(service);
                    }
                }
            });
        }

        // For a service that isn't a system service the list stays empty; success is reported
        // right after the hooks are posted, without waiting for them to run.
        ArrayList<CompetingItemDetail> competingItems = new ArrayList<>();
        if (livingService.service instanceof RobotSystemService) {
            competingItems.addAll(((RobotSystemService) livingService.service).getCompetingItems());
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList(
                ParamBundleConstants.KEY_COMPETING_ITEM_DETAIL_LIST, competingItems);
        callbackSuccess(eventLoop, callback, result);
    }

    /**
     * Destroys the service named by the request's bundle. A service that is not alive counts as
     * destroyed. Its record is dropped at once, so held-back and later calls fail.
     */
    public void notifyServiceDestroy(
            final EventLoop eventLoop,
            final ParcelRequest request,
            final ServiceNotifyCallback callback) {
        mServiceEventLoop.post(new Runnable() {
            @Override
            public void run() {
                notifyServiceDestroyInLoop(eventLoop, request, callback);
            }
        });
    }

    private void notifyServiceDestroyInLoop(
            EventLoop eventLoop,
            ParcelRequest request,
            ServiceNotifyCallback callback) {
        ServiceInfo serviceInfo = readServiceInfo(eventLoop, request, callback);
        if (serviceInfo == null) {
            return;
        }

        final LivingService livingService;
        synchronized (mLivingServices) {
            // Dropping the record first means every call reposted below, or arriving later, finds
            // no record and fails with "Service destroyed".
            livingService = mLivingServices.remove(serviceInfo.getClassName());
        }

        if (livingService != null) {
            // Held-back calls are reposted rather than dropped, so each one still gets a failure
            // reply.
            postPendingCalls(livingService);
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onServiceDestroy runs before onCallableDestroy, so the hook can still use
                    // the context delegate while it cleans up.
                    livingService.service.onServiceDestroy();
                    livingService.service.onCallableDestroy();
                }
            });
        }
        // Success is reported even when no record existed, so destroying twice does no harm.
        callbackSuccess(eventLoop, callback, null);
    }

    /**
     * Calls back the failure itself and returns null when the request names no configured
     * service.
     */
    private ServiceInfo readServiceInfo(
            EventLoop eventLoop,
            ParcelRequest request,
            ServiceNotifyCallback callback) {
        String serviceName;
        try {
            // The service name is read from a Bundle inside the request param; a param that isn't
            // such a Bundle throws here and becomes CODE_INTERNAL_ERROR.
            serviceName = ParcelableParam.from(request.getParam(), Bundle.class)
                    .getParcelable().getString(ParamBundleConstants.KEY_SERVICE_NAME);
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            callbackFailure(eventLoop, callback, new CallException(
                    ServiceAccessCodes.CODE_INTERNAL_ERROR, "Illegal argument."));
            return null;
        }

        // An unconfigured name is reported as CODE_NOT_IMPLEMENTED, and callers must still stop on
        // the null return, because the failure has already been posted.
        ServiceInfo serviceInfo = mSource.getServiceInfo(serviceName);
        if (serviceInfo == null) {
            callbackFailure(eventLoop, callback, new CallException(
                    ServiceAccessCodes.CODE_NOT_IMPLEMENTED,
                    "Service NOT found. service=" + serviceName));
        }
        return serviceInfo;
    }

    void onServiceAvailable(RobotService service) {
        changeState(service, STATE_AVAILABLE, null);
    }

    void onServiceUnavailable(RobotService service, String reason) {
        changeState(service, STATE_UNAVAILABLE, reason);
    }

    /**
     * A service that has been destroyed meanwhile is left as it is.
     */
    private void changeState(RobotService service, int state, String reason) {
        LivingService livingService;
        synchronized (mLivingServices) {
            // Records are keyed by class name, so the identity check ignores a state report from
            // an old instance after the same class has been destroyed and created again.
            livingService = mLivingServices.get(service.getClass().getName());
            if (livingService == null || livingService.service != service) {
                LOGGER.w("Service %s is NOT alive.", service.getClass().getName());
                return;
            }

            livingService.state = state;
            livingService.unavailableReason = reason;
        }
        // Runs outside this lock; postPendingCalls takes the lock again to take the queue.
        postPendingCalls(livingService);
    }

    /**
     * The held-back calls are posted, not run here, so they are dispatched again on the service
     * event loop after the caller has finished.
     */
    private void postPendingCalls(LivingService livingService) {
        List<Runnable> pendingCalls;
        synchronized (mLivingServices) {
            // Copying and clearing under the lock that also guards queuing means each held-back
            // call is taken by exactly one repost.
            pendingCalls = new ArrayList<>(livingService.pendingCalls);
            livingService.pendingCalls.clear();
        }

        for (Runnable pendingCall : pendingCalls) {
            // Each reposted call goes back through callInLoop and reads the new state; after
            // onServiceUnavailable(s, "busy"), for example, each one fails with
            // CODE_NOT_IMPLEMENTED and the message "busy".
            mServiceEventLoop.post(pendingCall);
        }
    }

    public void handlePathRequest(final ParcelRequest request) {
        mServiceEventLoop.post(new Runnable() {
            @Override
            public void run() {
                handlePathRequestInLoop(request);
            }
        });
    }

    private void handlePathRequestInLoop(final ParcelRequest request) {
        // Created before any lookup, so even a request for an unknown service receives a failure
        // reply.
        final IPCResponder responder = new IPCResponder(mUnsafe.getMasterConnection(), request);
        // The responder named in the request context is the name of the target service.
        ServiceInfo serviceInfo = mSource.getServiceInfo(request.getContext().getResponder());
        if (serviceInfo == null) {
            responder.respondFailure(ServiceAccessCodes.CODE_NOT_IMPLEMENTED,
                    "Service NOT found. service=" + request.getContext().getResponder());
            return;
        }

        // A cancel request only cancels the responder of the earlier request it names.
        if (request.getConfig().isCancelPrevious()) {
            // Has no effect when the earlier request has already finished and left the map; no
            // reply is sent for the cancel request on this path.
            IPCResponder previousResponder =
                    mResponders.get(request.getConfig().getPreviousRequestId());
            if (previousResponder != null) {
                previousResponder.cancel(mMainThreadHandler);
            }
            return;
        }

        LivingService livingService;
        synchronized (mLivingServices) {
            livingService = mLivingServices.get(serviceInfo.getClassName());
        }
        if (livingService == null) {
            responder.respondFailure(ServiceAccessCodes.CODE_INTERNAL_ERROR,
                    "Service NOT created. service=" + serviceInfo.getName());
            return;
        }

        // Paths map to the OnCall methods that CallAnnotationsLoader collected when the record was
        // created.
        Method method = livingService.methods.get(request.getPath());
        if (method == null) {
            responder.respondFailure(ServiceAccessCodes.CODE_NOT_IMPLEMENTED,
                    "Path NOT implemented. path=" + request.getPath());
            return;
        }

        // Only a call that found its method is timed and registered; a call held back while
        // pending is already being timed and can be cancelled.
        responder.startTimeoutTimingIfCan();
        mResponders.put(request.getId(), responder);
        // When the responder becomes unavailable its entry goes away, so the map does not keep
        // finished calls and a later cancel for that id does nothing.
        responder.setUnavailableListener(new IPCResponder.UnavailableListener() {
            @Override
            public void onUnavailable() {
                mResponders.remove(request.getId());
            }
        });

        callInLoop(serviceInfo.getClassName(), method, request, responder);
    }

    /**
     * Holds the call back while the service is pending, fails it while the service is unavailable
     * or no longer alive, and else invokes the method here, on the service event loop.
     */
    private void callInLoop(
            final String className,
            final Method method,
            final ParcelRequest request,
            final IPCResponder responder) {
        LivingService livingService;
        // These defaults matter only when no record exists, in which case the destroyed branch
        // below replies.
        int state = STATE_PENDING;
        String reason = null;
        synchronized (mLivingServices) {
            livingService = mLivingServices.get(className);
            if (livingService != null) {
                state = livingService.state;
                reason = livingService.unavailableReason;
                // The queued runnable re-enters this method with the already resolved method, so
                // the record and its state are looked up again when it runs.
                if (state == STATE_PENDING) {
                    livingService.pendingCalls.add(new Runnable() {
                        @Override
                        public void run() {
                            callInLoop(className, method, request, responder);
                        }
                    });
                    return;
                }
            }
        }

        if (livingService == null) {
            responder.respondFailure(ServiceAccessCodes.CODE_INTERNAL_ERROR,
                    "Service destroyed. serviceClass=" + className);
            return;
        }
        if (state == STATE_UNAVAILABLE) {
            responder.respondFailure(ServiceAccessCodes.CODE_NOT_IMPLEMENTED, reason);
            return;
        }

        try {
            // Runs on the service event loop, so a slow OnCall method delays every later create,
            // destroy and call in this process.
            method.invoke(livingService.service, request, responder);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps what the OnCall method threw, so the cause is what
            // gets logged and sent back.
            LOGGER.e(e.getCause(), "Call %s failed.", request.getPath());
            responder.respondFailure(MasterGlobalCode.INTERNAL_ERROR,
                    "Call failed. " + e.getCause());
        } catch (IllegalAccessException e) {
            LOGGER.e(e, "Call %s failed.", request.getPath());
            responder.respondFailure(MasterGlobalCode.INTERNAL_ERROR, "Call failed. " + e);
        }
    }

    private void callbackSuccess(
            EventLoop eventLoop,
            final ServiceNotifyCallback callback,
            final Parcelable result) {
        // The callback runs on the loop the caller passed in rather than on the service loop.
        eventLoop.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void callbackFailure(
            EventLoop eventLoop,
            final ServiceNotifyCallback callback,
            final CallException e) {
        eventLoop.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Receives the outcome of a create or destroy notification, on the event loop that the caller
     * passed in.
     */
    public interface ServiceNotifyCallback {

        /**
         * @param result for a create, a Bundle holding the service's competing items under
         *               ParamBundleConstants.KEY_COMPETING_ITEM_DETAIL_LIST; null for a destroy.
         */
        void onSuccess(Parcelable result);

        void onFailure(CallException exception);
    }

    /**
     * One live service instance, its OnCall methods by path, its availability and the calls held
     * back while it is pending.
     */
    private static final class LivingService {

        final RobotService service;
        final Map<String, Method> methods;
        final List<Runnable> pendingCalls = new ArrayList<>();
        /**
         * state, unavailableReason and pendingCalls are read and changed only while holding the
         * mLivingServices lock.
         */
        int state = STATE_PENDING;
        String unavailableReason;

        LivingService(RobotService service, Map<String, Method> methods) {
            this.service = service;
            this.methods = methods;
        }
    }
}
