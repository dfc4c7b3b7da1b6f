/*
 * Feeds each service found by discovery into its owner's resolve queue; lost services are ignored.
 */
package app.nsd;

import android.net.nsd.NsdServiceInfo;

import app.discovery.DiscoveryListenerBase;

public final class ServiceDiscoveryListener extends DiscoveryListenerBase {
    public final NsdServiceResolver owner;

    public ServiceDiscoveryListener(NsdServiceResolver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        // resolveNext locks the same list again, which is allowed because Java monitors are
        // reentrant.
        synchronized (owner.pendingServices) {
            owner.pendingServices.add(serviceInfo);
            NsdServiceResolver.resolveNext(owner);
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {}

}
