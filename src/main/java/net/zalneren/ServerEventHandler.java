/*
 * Handler that drives a BaseWorkerService from messages on the given looper, choosing the action
 * by msg.arg1. Value 1 checks the service after a start, and value 2 releases and stops it. Each
 * case may send a broadcast, limited to the app's package, that carries the service's root. The
 * service is held through a WeakReference, so messages that arrive after it has been collected are
 * dropped.
 */
package net.zalneren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.service.BaseWorkerService;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class ServerEventHandler extends Handler {
    public final WeakReference<BaseWorkerService> serviceRef;

    public ServerEventHandler(Looper looper, BaseWorkerService service) {
        super(looper);
        Intrinsics.checkNotNullParameter(looper, "looper");
        Intrinsics.checkNotNullParameter(service, "service");
        serviceRef = new WeakReference(service);
    }

    /**
     * setPackage limits delivery to receivers in the app's own package. Receivers read the root
     * under the extra "root".
     */
    public static void broadcastStatus(BaseWorkerService service, String action) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putParcelable("root", service.root);
        intent.setPackage("com.zenvevan.file.manager");
        intent.putExtras(extras);
        service.sendBroadcast(intent);
    }

    @Override
    public final void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        BaseWorkerService service = serviceRef.get();
        if (service == null) {
            return;
        }
        // Any arg1 other than 1 or 2 is ignored.
        switch (msg.arg1) {
            case 1:
                // Acts only when createNotifier returns null, and then calls it a second time. For
                // example, null followed by non-null on a running service sends the started
                // broadcast. A non-running service, or null on both calls, stops the service. A
                // non-null first result does nothing.
                if (service.createNotifier() == null) {
                    if (!service.isRunning() || service.createNotifier() == null) {
                        service.stopSelf();
                        return;
                    } else {
                        broadcastStatus(service, "com.zenvevan.file.manager.action.FTPSERVER_STARTED");
                        return;
                    }
                }
                return;
            case 2:
                // release runs only when createNotifier returns non-null. stopSelf and the stopped
                // broadcast happen in every case.
                if (service.createNotifier() != null) {
                    service.release();
                }
                service.stopSelf();
                broadcastStatus(service, "com.zenvevan.file.manager.action.FTPSERVER_STOPPED");
                return;
        }
    }
}
