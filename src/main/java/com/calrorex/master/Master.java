/*
 * Fills the process-wide Unsafe holder and starts the connection to the master. initialize sets
 * the main-thread handler and marshalling first and releases the component-validation latch. It
 * then builds the connection, callables, subscribers, lifecycles and manager registry, in an order
 * where each part gets the ones it depends on. The connection's pipeline initializer reads those
 * parts from Unsafe only when it runs, and connect is started last. addMarshallerFactory writes
 * into the same holder and can be called again later to add content types.
 */
package com.calrorex.master;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.calrorex.audio.AudioManager;
import com.calrorex.call.CallMasterCallable;
import com.calrorex.call.IPCByMasterCallable;
import com.calrorex.competition.CompetitionObservable;
import com.calrorex.component.validate.ComponentValidator;
import com.calrorex.context.GlobalContext;
import com.calrorex.emotion.EmotionManager;
import com.calrorex.event.LocalSubscriber;
import com.calrorex.light.LightManager;
import com.calrorex.locomotion.LocomotionConstants;
import com.calrorex.locomotion.LocomotionManager;
import com.calrorex.manager.ServiceManager;
import com.calrorex.manager.SystemServiceRegistry;
import com.calrorex.marshall.MarshallerFactory;
import com.calrorex.marshall.parcelable.ParcelableMarshallerFactory;
import com.calrorex.master.log.MasterLoggerFactory;
import com.calrorex.master.transport.connection.ConnectionInitializer;
import com.calrorex.master.transport.connection.MasterConnection;
import com.calrorex.master.transport.connection.handler.FromMasterRequestHandler;
import com.calrorex.master.transport.connection.handler.MessageSplitter;
import com.calrorex.master.transport.connection.handler.PathRequestHandler;
import com.calrorex.master.transport.connection.handler.RequestHandler;
import com.calrorex.motion.MotionManager;
import com.calrorex.navigation.NavigationManager;
import com.calrorex.orchestration.DefaultOrchestrationParser;
import com.calrorex.orchestration.DefaultTrackPlayerFactory;
import com.calrorex.orchestration.OrchestrationManager;
import com.calrorex.part.PartManager;
import com.calrorex.sensor.SensorManager;
import com.calrorex.service.ServiceLifecycle;
import com.calrorex.servo.ServoManager;
import com.calrorex.skill.SkillLifecycle;
import com.calrorex.speech.SpeechManager;
import com.calrorex.transport.connection.Connection;
import com.calrorex.transport.connection.OutgoingCallback;
import com.calrorex.ulog.Logger;

/**
 * Sets up the SDK in this process and connects it to the master.
 */
public final class Master {

    private static final Logger LOGGER = MasterLoggerFactory.getLogger("Master");

    private Master() {
    }

    /**
     * Builds the SDK's parts, registers the managers and binds to the master. Called once, by
     * ServiceModules.initialize, with the application context.
     */
    public static void initialize(Context appContext) {
        final Unsafe unsafe = Unsafe.get();
        unsafe.mAppContext = appContext;
        unsafe.mHandlerOnMainThread = new Handler(Looper.getMainLooper());
        unsafe.mSkillParamCache = new SkillParamCache();
        // Registers the parcelable marshallers through the same public method apps use, so that
        // content type is available before any call is made.
        addMarshallerFactory(new ParcelableMarshallerFactory());

        unsafe.mComponentInfoSource = new ComponentValidator(appContext);
        // Releases every thread blocked in Unsafe.waitUntilComponentsValidated, now that the
        // validator exists.
        unsafe.mComponentsValidated.countDown();

        // The callback reads the lifecycles, the IPC callable, both subscribers and the
        // competition observable when it runs, not when it is created. All of them are assigned
        // below, before connect is called at the end.
        final MasterConnection connection = new MasterConnection(appContext, new ConnectionInitializer() {
            @Override
            public void onConnectionInitialize(Connection connection) {
                connection.pipeline().add(new MessageSplitter(
                        new RequestHandler(
                                new PathRequestHandler(unsafe.mSkillLifecycle, unsafe.mServiceLifecycle),
                                new FromMasterRequestHandler(unsafe.mSkillLifecycle,
                                        unsafe.mServiceLifecycle, unsafe.mCompetitionObservable)),
                        unsafe.mIpcByMasterCallable,
                        unsafe.mSubscriber, unsafe.mSubscriberInternal));
            }
        });
        unsafe.mMasterConnection = connection;
        // Built in dependency order: the IPC callable needs the connection, the master callable
        // wraps it with the main-thread handler, and both subscribers share that callable,
        // differing only in the internal flag.
        unsafe.mIpcByMasterCallable = new IPCByMasterCallable(connection);
        unsafe.mGlobalCallMasterCallable =
                new CallMasterCallable(unsafe.mIpcByMasterCallable, unsafe.mHandlerOnMainThread);
        unsafe.mSubscriber = new LocalSubscriber(unsafe.mGlobalCallMasterCallable, false);
        unsafe.mSubscriberInternal = new LocalSubscriber(unsafe.mGlobalCallMasterCallable, true);

        unsafe.mSkillLifecycle = new SkillLifecycle(appContext, unsafe.mComponentInfoSource, unsafe);
        unsafe.mServiceLifecycle = new ServiceLifecycle(appContext, unsafe.mComponentInfoSource, unsafe);
        unsafe.mCompetitionObservable = new CompetitionObservable(
                unsafe.mGlobalCallMasterCallable, unsafe.mHandlerOnMainThread);

        // The global context is made before the registry, because the orchestration entry needs it
        // for its track player factory.
        unsafe.mGlobalContext = new GlobalContext(unsafe);
        unsafe.mSystemServiceRegistry = newSystemServiceRegistry(appContext, unsafe.mGlobalContext);
        unsafe.mServiceManager = new ServiceManager(unsafe);

        // The outcome is only logged; initialize does not report a failed connect to its caller.
        connection.connect(new OutgoingCallback() {
            @Override
            public void onSuccess() {
                LOGGER.i("Connected to the master.");
            }

            @Override
            public void onFailure(Exception e) {
                LOGGER.e(e, "Connect to the master failed.");
            }
        });
    }

    /**
     * Maps each service name to its manager class name. Speech also gets the app context, and
     * orchestration gets a Pair of track player factory and parser as its extra argument.
     * Locomotion is registered under LocomotionConstants.SERVICE_LOCOMOTION, the same value as
     * LocomotionManager.SERVICE.
     */
    private static SystemServiceRegistry newSystemServiceRegistry(Context appContext,
                                                                  GlobalContext globalContext) {
        SystemServiceRegistry registry = new SystemServiceRegistry();
        registry.registerService(AudioManager.SERVICE, AudioManager.class.getName());
        registry.registerService(EmotionManager.SERVICE, EmotionManager.class.getName());
        registry.registerService(LightManager.SERVICE, LightManager.class.getName());
        registry.registerService(MotionManager.SERVICE, MotionManager.class.getName());
        registry.registerService(ServoManager.SERVICE, ServoManager.class.getName());
        registry.registerService(SensorManager.SERVICE, SensorManager.class.getName());
        registry.registerService(PartManager.SERVICE, PartManager.class.getName());
        registry.registerService(LocomotionConstants.SERVICE_LOCOMOTION, LocomotionManager.class.getName());
        registry.registerService(NavigationManager.SERVICE, NavigationManager.class.getName());
        registry.registerService(SpeechManager.SERVICE, SpeechManager.class.getName(), appContext);
        registry.registerService(OrchestrationManager.SERVICE, OrchestrationManager.class.getName(),
                new Pair<>(new DefaultTrackPlayerFactory(globalContext),
                        new DefaultOrchestrationParser(appContext)));
        return registry;
    }

    /**
     * Adds the factory of marshallers for its content type, so directive params and results of
     * that type can be sent and read. A later factory for the same type replaces the earlier.
     */
    public static void addMarshallerFactory(MarshallerFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Argument factory is null.");
        }

        // Keyed by the factory's content type, so a put for a type already present replaces its
        // factory. ConcurrentHashMap throws NullPointerException if contentType() returns null.
        Unsafe.get().mMarshallerFactories.put(factory.contentType(), factory);
    }
}
