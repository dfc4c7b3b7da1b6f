/*
 * Finds receiving devices with NSD while the screen is started, and hands the shared files to
 * TransferService for the device the user taps. onCreate reads the EXTRA_STREAM list and closes at
 * once if it is missing or empty. onStart begins discovery with a new DiscoveryCallback and onStop
 * stops it. The callback resolves found services one at a time and adds each resolved one, on the
 * main thread, to deviceMap and the adapter the list shows.
 */
package com.zenvevan.file.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.discovery.DiscoveryListenerBase;
import app.scheduler.DispatchRunnable;
import app.transfer.ui.ShareDeviceAdapter;

import com.zenvevan.file.manager.service.TransferService;
import com.zenvevan.file.manager.transfer.model.PeerAddress;

import concurrent.ThreadHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * "Send to device": lists the devices on the LAN whose transfer tab is open (found over NSD) and
 * sends the chosen files (EXTRA_STREAM) to the one tapped.
 */
public final class ShareDeviceActivity extends AppCompatActivity {
    public static final String ACTION_TRANSFER = "com.zenvevan.file.manager.Action.TRANSFER";

    /** Found devices by service name. */
    public final HashMap<String, PeerAddress> deviceMap = new HashMap<>();
    public ShareDeviceAdapter deviceAdapter;
    public ArrayList<Uri> uris;
    private NsdManager nsdManager;
    private DiscoveryCallback discoveryCallback;

    /** NSD discovery of receiving devices: found ones are resolved and listed, lost ones removed. */
    public final class DiscoveryCallback extends DiscoveryListenerBase {
        public final ShareDeviceActivity outer = ShareDeviceActivity.this;
        /**
         * Services found while a resolve is running wait here. resolving stays true from the start
         * of one resolve until the queue is found empty. Both are changed under the queue's lock
         * because NSD callbacks may arrive off the main thread.
         */
        private final ArrayDeque<NsdServiceInfo> pending = new ArrayDeque<>();
        private boolean resolving;

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            // Only one resolve runs at a time, since NsdManager on older platforms fails a second
            // resolve started while one is still in progress.
            synchronized (pending) {
                if (resolving) {
                    pending.add(serviceInfo);
                    return;
                }
                resolving = true;
            }
            resolve(serviceInfo);
        }

        private void resolveNext() {
            NsdServiceInfo next;
            synchronized (pending) {
                next = pending.poll();
                if (next == null) {
                    resolving = false;
                    return;
                }
            }
            resolve(next);
        }

        private void resolve(NsdServiceInfo serviceInfo) {
            nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                    // A failed resolve still moves on to the next queued service, so one failure
                    // does not stall the rest.
                    resolveNext();
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    PeerAddress peer = new PeerAddress(info.getServiceName(), info.getHost(), info.getPort());
                    // The map and adapter are touched only on the main thread. The containsKey
                    // check drops a service name that was already resolved, so each device appears
                    // once.
                    ThreadHelper.runOnMain(() -> {
                        if (deviceMap.containsKey(info.getServiceName())) return;
                        deviceMap.put(info.getServiceName(), peer);
                        deviceAdapter.add(peer);
                    });
                    // resolveNext runs right after posting, not after the main-thread add, so the
                    // next resolve can start before this device shows in the list.
                    resolveNext();
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            ThreadHelper.runOnMain(new DispatchRunnable(8, this, serviceInfo));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // With nothing to send, the screen closes before the list or the NSD manager is set up.
        if (uris == null || uris.isEmpty()) {
            finish();
            return;
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.loading);
        list.setEmptyView(empty);
        deviceAdapter = new ShareDeviceAdapter(this);
        list.setAdapter(deviceAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent send = new Intent(this, TransferService.class).setAction(TransferService.ACTION_SEND)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .putExtra(TransferService.EXTRA_PEER, deviceAdapter.getItem(position));
            startService(send);
            finish();
        });
        setContentView(list);
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without an NSD manager no discovery starts, and onStop then finds no callback to stop.
        if (nsdManager == null) return;
        // A fresh callback on each start begins with an empty queue and resolving false.
        discoveryCallback = new DiscoveryCallback();
        nsdManager.discoverServices(TransferService.SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryCallback);
    }

    @Override
    protected void onStop() {
        if (nsdManager != null && discoveryCallback != null) {
            try {
                // stopServiceDiscovery throws IllegalArgumentException for a listener it does not
                // know, such as one whose discovery never started. That case is ignored, and the
                // callback is cleared so the next onStart makes a new one.
                nsdManager.stopServiceDiscovery(discoveryCallback);
            } catch (IllegalArgumentException ignored) {
            }
            discoveryCallback = null;
        }
        super.onStop();
    }
}
