package host;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Pair;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Android's registry of content observers, which lives as long as the process: the
 * SDK keeps an observer for as long as its settings have listeners, across tests, while Robolectric
 * forgets its own after each test. Everything else of the content resolver stays Robolectric's.
 */
@Implements(ContentResolver.class)
public class ContentObserversStandIn extends ShadowContentResolver {

    /**
     * Each observer with its URI and whether it observes the URIs below it.
     */
    private static final Map<ContentObserver, Pair<Uri, Boolean>> sObservers = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void registerContentObserver(Uri uri, boolean notifyForDescendants,
                                           ContentObserver observer) {
        synchronized (sObservers) {
            sObservers.put(observer, new Pair<>(uri, notifyForDescendants));
        }
    }

    @Implementation
    @Override
    protected void unregisterContentObserver(ContentObserver observer) {
        synchronized (sObservers) {
            sObservers.remove(observer);
        }
    }

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver origin, int flags) {
        super.notifyChange(uri, origin, flags);

        List<Map.Entry<ContentObserver, Pair<Uri, Boolean>>> observers;
        synchronized (sObservers) {
            observers = new ArrayList<>(sObservers.entrySet());
        }
        for (Map.Entry<ContentObserver, Pair<Uri, Boolean>> observer : observers) {
            Uri observed = observer.getValue().first;
            // Android notifies the origin when its deliverSelfNotifications() returns true, with
            // selfChange true; this stub never notifies the origin.
            if (observer.getKey() != origin && (observed.equals(uri) || observer.getValue().second
                    && uri.toString().startsWith(observed + "/"))) {
                observer.getKey().dispatchChange(false, uri);
            }
        }
    }
}
