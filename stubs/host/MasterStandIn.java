package host;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.calrorex.call.CallMasterCallable;
import com.calrorex.component.validate.ComponentValidator;
import com.calrorex.master.transport.connection.MasterConnection;
import com.calrorex.master.transport.message.MasterCallPaths;
import com.calrorex.master.transport.message.MasterGlobalCode;
import com.calrorex.master.transport.message.ParamBundleConstants;
import com.calrorex.master.transport.message.parcel.ParcelEvent;
import com.calrorex.master.transport.message.parcel.ParcelRequest;
import com.calrorex.master.transport.message.parcel.ParcelRequestConfig;
import com.calrorex.master.transport.message.parcel.ParcelRequestContext;
import com.calrorex.master.transport.message.parcel.ParcelResponse;
import com.calrorex.master.transport.message.parcel.ParcelableParam;
import com.calrorex.service.ServiceInfo;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Responder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the robot's master, the host program that routes every call between apps, skills
 * and the robot's device services. Plain, but it routes for real, over the SDK's Binder protocol
 * (MasterConnection): apps attach their Binder; "service" requests go to the app whose robot
 * manifest declares the service, else to the device stand-in of that name; "skills" requests go to
 * the SkillKeeper; "master" requests to the handler added for their path. Responses go back to
 * the requester by request id, and published events to the apps that subscribed to their action.
 * Everything runs on the master's own thread.
 */
public class MasterStandIn extends Binder {

    private static final String TAG = "MasterStandIn";

    public static final String RESPONDER_TYPE_SDK = "sdk-handler";

    private final Context mContext;
    private final Handler mHandler;
    private final Map<String, App> mApps = new LinkedHashMap<>();
    private final Map<String, DeviceStandIn> mDevices = new HashMap<>();
    private final Map<String, MasterPath> mPaths = new HashMap<>();
    private final Map<String, Call> mCalls = new HashMap<>();
    private final Map<String, ResponseListener> mOwnCalls = new HashMap<>();
    private final Map<String, Map<String, Set<Boolean>>> mSubscriptions = new HashMap<>();
    private final List<CallObserver> mCallObservers = new ArrayList<>();
    private SkillKeeper mSkillKeeper;

    public MasterStandIn(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread("MasterStandIn");
        thread.start();
        mHandler = new Handler(thread.getLooper());

        addPath(MasterCallPaths.PATH_SUBSCRIBE_EVENT, new MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = bundleOf(request, responder);
                if (bundle != null) {
                    boolean internal = bundle.getBoolean(ParamBundleConstants.KEY_IS_INTERNAL_EVENT);
                    for (String action : bundle.getStringArrayList(ParamBundleConstants.KEY_EVENT_ACTIONS)) {
                        Set<Boolean> kinds = subscribers(action).get(from);
                        if (kinds == null) {
                            kinds = new HashSet<>();
                            subscribers(action).put(from, kinds);
                        }
                        kinds.add(internal);
                    }
                    responder.respondSuccess();
                }
            }
        });
        addPath(MasterCallPaths.PATH_UNSUBSCRIBE_EVENT, new MasterPath() {
            @Override
            public void onCall(String from, ParcelRequest request, Responder responder) {
                Bundle bundle = bundleOf(request, responder);
                if (bundle != null) {
                    boolean internal = bundle.getBoolean(ParamBundleConstants.KEY_IS_INTERNAL_EVENT);
                    for (String action : bundle.getStringArrayList(ParamBundleConstants.KEY_EVENT_ACTIONS)) {
                        Set<Boolean> kinds = subscribers(action).get(from);
                        if (kinds != null && kinds.remove(internal) && kinds.isEmpty()) {
                            subscribers(action).remove(from);
                        }
                    }
                    responder.respondSuccess();
                }
            }
        });
    }

    public Context context() {
        return mContext;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void addPath(String path, MasterPath handler) {
        mPaths.put(path, handler);
    }

    public void addDevice(DeviceStandIn device) {
        device.attach(this);
        mDevices.put(device.name(), device);
    }

    public void addCallObserver(CallObserver observer) {
        mCallObservers.add(observer);
    }

    public void setSkillKeeper(SkillKeeper skillKeeper) {
        mSkillKeeper = skillKeeper;
    }

    /**
     * The manifest reader of an attached app, or null.
     */
    public ComponentValidator components(String pkg) {
        App app = mApps.get(pkg);
        return app == null ? null : app.components;
    }

    public List<String> apps() {
        return new ArrayList<>(mApps.keySet());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == MasterConnection.TRANSACTION_ATTACH) {
            final String pkg = data.readString();
            final IBinder binder = data.readStrongBinder();
            post(new Runnable() {
                @Override
                public void run() {
                    attach(pkg, binder);
                }
            });
            return true;
        }

        if (code == MasterConnection.TRANSACTION_MESSAGE) {
            final String from = data.readString();
            final Parcelable msg = data.readParcelable(getClass().getClassLoader());
            post(new Runnable() {
                @Override
                public void run() {
                    onMessage(from, msg);
                }
            });
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    private void attach(final String pkg, IBinder binder) {
        ComponentValidator components;
        try {
            components = new ComponentValidator(mContext.createPackageContext(pkg, 0));
        } catch (Exception e) {
            Log.e(TAG, "Can not read the robot manifest of " + pkg, e);
            return;
        }
        final App app = new App(binder, components);
        for (ServiceInfo info : components.getServiceInfoList()) {
            app.creating.add(info.getName());
        }
        mApps.put(pkg, app);
        Log.i(TAG, "App attached. pkg=" + pkg);

        for (ServiceInfo info : components.getServiceInfoList()) {
            Bundle bundle = new Bundle();
            bundle.putString(ParamBundleConstants.KEY_SERVICE_NAME, info.getName());
            final String service = info.getName();
            request(pkg, com.calrorex.master.transport.connection.handler.FromMasterRequestHandler.PATH_CREATE_SERVICE,
                    bundle, new ResponseListener() {
                        @Override
                        public void onResponse(ParcelResponse response) {
                            app.creating.remove(service);
                            Log.i(TAG, "Service " + service + " created: " + response);
                        }
                    });
        }
    }

    /**
     * Whether the app is attached and has answered the creation of each service it declares.
     */
    public boolean servicesCreated(String pkg) {
        App app = mApps.get(pkg);
        return app != null && app.creating.isEmpty();
    }

    private void onMessage(String from, Parcelable msg) {
        if (msg instanceof ParcelRequest) {
            onRequest(from, (ParcelRequest) msg);
        } else if (msg instanceof ParcelResponse) {
            onResponse((ParcelResponse) msg);
        } else if (msg instanceof ParcelEvent) {
            publish((ParcelEvent) msg);
        }
    }

    private void onRequest(String from, ParcelRequest request) {
        ParcelRequestConfig config = request.getConfig();
        if (config.isCancelPrevious()) {
            Call call = mCalls.get(config.getPreviousRequestId());
            if (call != null) {
                cancel(call);
            }
            return;
        }

        String responderType = request.getContext().getResponderType();
        if (CallMasterCallable.RESPONDER_TYPE_MASTER.equals(responderType)) {
            MasterPath path = mPaths.get(request.getPath());
            Responder responder = new MasterResponder(this, from, request, null);
            if (path == null) {
                responder.respondFailure(MasterGlobalCode.BAD_REQUEST, "Unknown master path " + request.getPath());
            } else {
                path.onCall(from, request, responder);
            }
        } else if ("service".equals(responderType)) {
            routeService(from, request);
        } else if ("skills".equals(responderType) && mSkillKeeper != null) {
            mSkillKeeper.route(from, request);
        } else {
            new MasterResponder(this, from, request, null).respondFailure(MasterGlobalCode.BAD_REQUEST,
                    "Unknown responder type " + responderType);
        }
    }

    private void routeService(String from, ParcelRequest request) {
        String service = request.getContext().getResponder();
        for (Map.Entry<String, App> app : mApps.entrySet()) {
            if (app.getValue().components.getServiceInfo(service) != null) {
                forward(from, request, app.getKey());
                return;
            }
        }

        DeviceStandIn device = mDevices.get(service);
        if (device == null) {
            new MasterResponder(this, from, request, null).respondFailure(MasterGlobalCode.BAD_REQUEST,
                    "Service not found. service=" + service);
            return;
        }

        Call call = startCall(from, request);
        call.responder = new MasterResponder(this, from, request, call);
        device.onCall(request, call.responder);
    }

    /**
     * Sends a request on to the app that answers it, and routes its answers back to the requester.
     * The request keeps its id.
     */
    public void forward(String from, ParcelRequest request, String to) {
        Call call = startCall(from, request);
        call.target = to;
        send(to, request);
    }

    private Call startCall(String from, ParcelRequest request) {
        Call call = new Call(from, request);
        mCalls.put(request.getId(), call);
        for (CallObserver observer : mCallObservers) {
            observer.onCallStarted(call);
        }
        return call;
    }

    void endCall(String requestId) {
        Call call = mCalls.remove(requestId);
        if (call != null) {
            for (CallObserver observer : mCallObservers) {
                observer.onCallEnded(call);
            }
        }
    }

    /**
     * Cancels a running call where it is answered; the requester is not told.
     */
    public void cancel(Call call) {
        if (call.responder != null) {
            call.responder.cancel();
        } else {
            send(call.target, new ParcelRequest(call.request.getContext(),
                    new ParcelRequestConfig.Builder().setCancelPrevious(true)
                            .setPreviousRequestId(call.request.getId()).build(),
                    call.request.getPath(), null));
        }
        endCall(call.request.getId());
    }

    /**
     * Fails a running call to its requester, and cancels it where it is answered.
     */
    public void interrupt(Call call, CallException e) {
        send(call.from, new ParcelResponse(call.request, e));
        cancel(call);
    }

    private void onResponse(ParcelResponse response) {
        ResponseListener listener = mOwnCalls.remove(response.getRequestId());
        if (listener != null) {
            listener.onResponse(response);
            return;
        }

        Call call = mCalls.get(response.getRequestId());
        if (call == null) {
            return;
        }
        send(call.from, response);
        if (response.getKind() != ParcelResponse.KIND_STICKY) {
            endCall(response.getRequestId());
        }
    }

    /**
     * Sends the master's own request to an app ("sdk-handler"); the listener gets the answer on
     * the master's thread.
     */
    public void request(String pkg, String path, Parcelable param, ResponseListener listener) {
        ParcelRequest request = new ParcelRequest(
                new ParcelRequestContext.Builder(RESPONDER_TYPE_SDK).setRequesterType("master").build(),
                new ParcelRequestConfig.Builder().setHasCallback(true).build(),
                path, param == null ? null : ParcelableParam.create(param));
        mOwnCalls.put(request.getId(), listener);
        send(pkg, request);
    }

    public void publish(String action, Parcelable param) {
        publish(new ParcelEvent(action, param == null ? null : ParcelableParam.create(param)));
    }

    private void publish(ParcelEvent event) {
        for (String pkg : new ArrayList<>(subscribers(event.getAction()).keySet())) {
            send(pkg, event);
        }
    }

    private Map<String, Set<Boolean>> subscribers(String action) {
        Map<String, Set<Boolean>> subscribers = mSubscriptions.get(action);
        if (subscribers == null) {
            subscribers = new HashMap<>();
            mSubscriptions.put(action, subscribers);
        }
        return subscribers;
    }

    void send(String pkg, Parcelable msg) {
        App app = mApps.get(pkg);
        if (app == null) {
            Log.w(TAG, "No app " + pkg + " for " + msg);
            return;
        }

        Parcel data = Parcel.obtain();
        try {
            data.writeString(CallMasterCallable.RESPONDER_TYPE_MASTER);
            data.writeParcelable(msg, 0);
            app.binder.transact(MasterConnection.TRANSACTION_MESSAGE, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.e(TAG, "Send to " + pkg + " failed.", e);
        } finally {
            data.recycle();
        }
    }

    /**
     * The request's Bundle param, or null after answering BAD_REQUEST.
     */
    public static Bundle bundleOf(ParcelRequest request, Responder responder) {
        try {
            Bundle bundle = ParcelableParam.from(request.getParam(), Bundle.class).getParcelable();
            bundle.setClassLoader(MasterStandIn.class.getClassLoader());
            return bundle;
        } catch (ParcelableParam.InvalidParcelableParamException e) {
            responder.respondFailure(MasterGlobalCode.BAD_REQUEST, e.getMessage());
            return null;
        }
    }

    private static class App {

        final IBinder binder;
        final ComponentValidator components;
        final Set<String> creating = Collections.synchronizedSet(new HashSet<String>());

        App(IBinder binder, ComponentValidator components) {
            this.binder = binder;
            this.components = components;
        }
    }

    /**
     * A routed call while it runs: who asked, the request as the answerer got it, and the app
     * that answers it, or the responder of the device stand-in that does.
     */
    public static class Call {

        public final String from;
        public final ParcelRequest request;
        String target;
        MasterResponder responder;

        Call(String from, ParcelRequest request) {
            this.from = from;
            this.request = request;
        }
    }

    /**
     * Answers one /master/... path.
     */
    public interface MasterPath {

        void onCall(String from, ParcelRequest request, Responder responder);
    }

    public interface ResponseListener {

        void onResponse(ParcelResponse response);
    }

    /**
     * Told on the master's thread when a routed call starts and when it ends.
     */
    public interface CallObserver {

        void onCallStarted(Call call);

        void onCallEnded(Call call);
    }
}
