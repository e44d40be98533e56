package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.calrorex.master.transport.connection.MasterConnection;

import host.device.AudioStandIn;
import host.device.EmotionStandIn;
import host.device.LightStandIn;
import host.device.LocomotionStandIn;
import host.device.MotionStandIn;
import host.device.NavMapStandIn;
import host.device.NavigationStandIn;
import host.device.PartStandIn;
import host.device.SensorStandIn;
import host.device.ServoStandIn;
import org.robolectric.Robolectric;

/**
 * The host's part in this process: the master stand-in with its keepers, handed to Robolectric as
 * the Binder of the master's service, and the robot's resource package. Started once; every later
 * app of the run binds to the same master (Robolectric forgets the package after each test, so it
 * is installed again for each app).
 */
public final class Host {

    private static MasterStandIn sMaster;

    private Host() {
    }

    public static synchronized MasterStandIn start(Application application) {
        if (sMaster == null) {
            sMaster = new MasterStandIn(application);
            new SkillKeeper(sMaster);
            new CompetitionKeeper(sMaster);
            new PolicyKeeper(sMaster);
            sMaster.addDevice(new AudioStandIn());
            sMaster.addDevice(new EmotionStandIn());
            sMaster.addDevice(new LightStandIn());
            sMaster.addDevice(new MotionStandIn());
            sMaster.addDevice(new ServoStandIn());
            sMaster.addDevice(new SensorStandIn());
            sMaster.addDevice(new PartStandIn());
            sMaster.addDevice(new LocomotionStandIn());
            sMaster.addDevice(new NavigationStandIn());
            sMaster.addDevice(new NavMapStandIn());
        }

        shadowOf(application).setComponentNameAndServiceForBindService(
                MasterConnection.MASTER_SERVICE, sMaster);
        RobotResources.install(application);
        installProviders(application);
        return sMaster;
    }

    /**
     * Creates the app's content providers before its Application.onCreate, as Android does when
     * it starts the app's process. Robolectric would create each only at its first use, which
     * blocks for good on the main thread where a provider waits for work it posted there, as
     * SpeechContentProvider does.
     */
    @SuppressWarnings("unchecked")
    private static void installProviders(Application application) {
        try {
            ProviderInfo[] providers = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(
                        (Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized MasterStandIn master() {
        return sMaster;
    }
}
