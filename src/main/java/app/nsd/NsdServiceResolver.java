/*
 * Queues services found by network service discovery and resolves them one at a time through
 * NsdManager, handing each resolved service to the scanner on its handler. Discovery listeners,
 * one per service type, append found services to pendingServices and call resolveNext. The resolve
 * callback then removes the head entry, clears the resolving flag and starts the next one. The
 * list's monitor guards both the list and the flag, and the head of the list is the service
 * currently being resolved.
 */
package app.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.zenvevan.file.manager.FileApp;

import app.tasks3.SwitchRunnable;
import lan.LanScanner;

import java.util.ArrayList;
import java.util.HashMap;

public final class NsdServiceResolver {

    public interface Listener { }

    public final NsdManager nsdManager;
    public boolean resolving = false;
    public final Listener listener;

    /**
     * Both outcomes remove index 0, the in-flight entry, so a failed resolve is dropped rather
     * than retried before the queue moves on.
     */
    public final NsdManager.ResolveListener resolveCallback = new NsdManager.ResolveListener() {
        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            synchronized (pendingServices) {
                pendingServices.remove(0);
                resolving = false;
                resolveNext(NsdServiceResolver.this);
            }
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            if (listener != null) {
                // The cast holds because the constructor only accepts a
                // LanScanner.ScannerListener; the result is posted so the scanner callback runs on
                // its handler's thread.
                LanScanner.ScannerListener scannerListener = (LanScanner.ScannerListener) listener;
                scannerListener.this$0.handler.post(new SwitchRunnable(14, scannerListener.this$0.callback, serviceInfo));
            }

            // The scanner is notified outside the lock, so posting never holds up discovery
            // threads waiting on the queue.
            synchronized (pendingServices) {
                pendingServices.remove(0);
                resolving = false;
                resolveNext(NsdServiceResolver.this);
            }
        }
    };

    public final ArrayList<NsdServiceInfo> pendingServices = new ArrayList<>();
    public final HashMap<String, ServiceDiscoveryListener> discoveryListeners = new HashMap<>();

    public NsdServiceResolver(LanScanner.ScannerListener listener) {
        this.listener = listener;
        nsdManager = (NsdManager) FileApp.instance.getSystemService(Context.NSD_SERVICE);
    }

    public void startDiscovery(String serviceType) {
        var discoveryListener = new ServiceDiscoveryListener(this);
        // A second request for the same type returns here, and the listener just built is
        // discarded without being registered.
        if (discoveryListeners.containsKey(serviceType)) return;
        discoveryListeners.put(serviceType, discoveryListener);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    // Starts resolving the first queued service unless a resolve is already running.
    public static void resolveNext(NsdServiceResolver svrs) {
        synchronized (svrs.pendingServices) {
            if (svrs.pendingServices.size() > 0) {
                // The flag keeps a second resolveService call from starting while one is still in
                // flight.
                if (!svrs.resolving) {
                    var serviceInfo = svrs.pendingServices.get(0);
                    svrs.resolving = true;

                    svrs.nsdManager.resolveService(serviceInfo, svrs.resolveCallback);
                }
            }
        }
    }
}
