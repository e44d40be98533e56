package com.calrorex.navigation;

/**
 * 监听位置变化的监听器。参见 {@link Navigator}。
 *
 * @see Navigator
 */
public interface LocationListener {

    /**
     * Called with the new location each time it changes. Register and unregister through
     * Navigator.
     */
    void onLocationChanged(Location location);
}
