package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calrorex.master.transport.connection.MasterConnection;

/**
 * The host's part in this process: the master stand-in with its keepers, handed to Robolectric as
 * the Binder of the master's service. Started once; every later app of the run binds to the same
 * master.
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
        }

        shadowOf(application).setComponentNameAndServiceForBindService(
                MasterConnection.MASTER_SERVICE, sMaster);
        return sMaster;
    }

    public static synchronized MasterStandIn master() {
        return sMaster;
    }
}
