/*
 * Base for a started service that runs its work on a background HandlerThread. onCreate starts the
 * thread and gets the handler from createHandler. onStartCommand picks a server connection from an
 * optional root extra and sends a message with arg1 1, and onDestroy sends arg1 2 on the same
 * queue. Subclasses supply the handler, the notifier, the running check and the release step.
 */
package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import model.RootInfo;

import net.zalneren.NetworkConnection;
import net.zalneren.ServerEventHandler;

import notification.ServiceNotifier;

public abstract class BaseWorkerService extends Service {
    public ServerEventHandler handler;
    public RootInfo root;
    public NetworkConnection manager;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients reach the service only by starting it with
        // intents.
        return null;
    }

    @Override
    public final void onCreate() {
        HandlerThread thread = new HandlerThread("ServiceStartArguments", 10);
        // The thread must be started first; HandlerThread.getLooper returns null for a thread that
        // is not yet alive.
        thread.start();
        handler = createHandler(thread.getLooper(), this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates a sticky service; in that case no
        // connection is loaded and no start message is sent.
        if (intent == null) return START_REDELIVER_INTENT;
        Bundle extras = intent.getExtras();
        if (extras != null) root = extras.getParcelable("root");
        // root keeps its value from an earlier command when an intent has no extras; with no root
        // at all, the connection comes from loadFirstServer.
        if (root == null) {
            manager = NetworkConnection.loadFirstServer(getApplicationContext());
        } else {
            manager = NetworkConnection.loadByPath(getApplicationContext(), root);
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        handler.sendMessage(msg);
        // START_STICKY asks the system to recreate the service if it is killed, which leads to the
        // null-intent case above.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        Message msg = handler.obtainMessage();
        // The stop message queues behind any start messages already sent, so it runs after them;
        // the thread itself is not quit here.
        msg.arg1 = 2;
        handler.sendMessage(msg);
    }

    public abstract ServerEventHandler createHandler(Looper looper, BaseWorkerService service);

    public abstract ServiceNotifier createNotifier();

    public abstract boolean isRunning();

    public abstract void release();
}
