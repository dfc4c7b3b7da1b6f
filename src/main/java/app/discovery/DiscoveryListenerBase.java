package app.discovery;

import android.net.nsd.NsdManager;

/**
 * A {@link NsdManager.DiscoveryListener} with empty implementations of the discovery start/stop
 * callbacks. Subclasses only implement the service found/lost callbacks.
 */
public abstract class DiscoveryListenerBase implements NsdManager.DiscoveryListener {

    /**
     * All four are final and empty, so discovery start and stop results, including failures and
     * their error codes, are silently ignored.
     */
    @Override
    public final void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }
}
