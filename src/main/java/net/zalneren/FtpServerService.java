/*
 * Ties the server's lifetime to the worker service and to one static FtpServer reference.
 * isRunning builds a server from the loaded connection and publishes it in server only after start
 * succeeds; createNotifier then makes the foreground notification once; release clears the
 * reference and the notifier before stopping the server and leaving the foreground. Those three
 * methods synchronize on the service, while isServerRunning reads the volatile field without a
 * lock so other screens can ask at any time.
 */
package net.zalneren;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.service.BaseWorkerService;

import com.zenvevan.file.manager.R;

import netconfig.ClientFactory;

import notification.ServiceNotifier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * Runs the FTP server on the device (Apache FtpServer) for the saved "server" connection: its port,
 * user, password (or anonymous login) and folder. ServerEventHandler drives it: isRunning starts
 * the server when needed, createNotifier gives the foreground notification of a running server and
 * release stops it.
 */
public final class FtpServerService extends BaseWorkerService {
    /**
     * Broadcast through ServerEventHandler whenever isRunning cannot start the server.
     */
    public static final String ACTION_FAILED = "com.zenvevan.file.manager.action.FTPSERVER_FAILEDTOSTART";
    public static final int NOTIFICATION_ID = 20421;
    public static final String CHANNEL_ID = "ftp_server";

    /** The running server, shared so that the server page can tell whether it runs. */
    public static volatile FtpServer server;
    /**
     * Cached so that repeated createNotifier calls reuse one notification; release clears it so
     * the next run builds a fresh one.
     */
    private ServiceNotifier notifier;

    /** The foreground notification shown while the server runs. */
    public final class ServerNotifier implements ServiceNotifier {
        /**
         * Constructing it posts the notification: it creates the low-importance channel on API 26
         * and later, where channels are required, then calls startForeground.
         */
        ServerNotifier() {
            NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.start_ftp),
                        NotificationManager.IMPORTANCE_LOW));
            }
            // setPackage limits the stop broadcast to this app's own receivers; FLAG_IMMUTABLE is
            // required for pending intents on newer Android versions.
            Intent stop = new Intent(FtpServerReceiver.ACTION_STOP).setPackage(getPackageName());
            PendingIntent stopIntent = PendingIntent.getBroadcast(FtpServerService.this, 0, stop,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(FtpServerService.this, CHANNEL_ID)
                    : new Notification.Builder(FtpServerService.this);
            builder.setSmallIcon(R.drawable.ic_stat_download)
                    .setContentTitle(getString(R.string.ftp_status_running))
                    .setOngoing(true)
                    .addAction(0, getString(R.string.stop_ftp), stopIntent);
            // Shows the served folder as the notification text, or empty text when no connection
            // is loaded.
            builder.setContentText(FtpServerService.this.manager == null ? "" : FtpServerService.this.manager.path);
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    public static boolean isServerRunning() {
        // Reads the volatile field once, so a concurrent release can't null it between the null
        // check and isStopped.
        FtpServer running = server;
        return running != null && !running.isStopped();
    }

    @Override
    public ServerEventHandler createHandler(Looper looper, BaseWorkerService service) {
        return new ServerEventHandler(looper, service);
    }

    /** The notifier of the running server, made the first time it is asked for; null while stopped. */
    @Override
    public synchronized ServiceNotifier createNotifier() {
        // Returns null while stopped, so no foreground notification is made for a server that
        // failed or has not started.
        if (!isServerRunning()) return null;
        if (notifier == null) notifier = new ServerNotifier();
        return notifier;
    }

    /** Starts the server for the loaded connection unless it already runs; true when it runs. */
    @Override
    public synchronized boolean isRunning() {
        // A running server is reused, so calling this again never starts a second one.
        if (isServerRunning()) return true;
        NetworkConnection connection = manager;
        try {
            // A missing connection or folder is thrown into the same catch as any start failure,
            // so the caller simply sees false and ACTION_FAILED is broadcast.
            if (connection == null || TextUtils.isEmpty(connection.path)) throw new IllegalStateException("no server root");
            FtpServerFactory serverFactory = new FtpServerFactory();
            ClientFactory listenerFactory = new ClientFactory();
            // A port of 0 or less leaves ClientFactory's own port in place.
            if (connection.port > 0) listenerFactory.port = connection.port;
            serverFactory.addListener("default", listenerFactory.create());
            BaseUser user = new BaseUser();
            // Example: with anonymous login on, or with an empty username, the user is named
            // anonymous; anonymous login also sets the password to null.
            user.setName(connection.isAnonymousLogin || TextUtils.isEmpty(connection.username) ? "anonymous" : connection.username);
            user.setPassword(connection.isAnonymousLogin ? null : connection.password);
            user.setHomeDirectory(connection.path);
            // The single WritePermission authority lets the user write inside the home folder as
            // well as read.
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            serverFactory.getUserManager().save(user);
            FtpServer created = serverFactory.createServer();
            created.start();
            // Published only after start returns, so isServerRunning never reports a server that
            // failed to start.
            server = created;
            return true;
        } catch (Exception e) {
            ServerEventHandler.broadcastStatus(this, ACTION_FAILED);
            return false;
        }
    }

    @Override
    public synchronized void release() {
        FtpServer running = server;
        // Clearing the field before stop makes isServerRunning report stopped at once, and
        // resetting the notifier makes the next run build a new notification.
        server = null;
        notifier = null;
        if (running != null) running.stop();
        // Passing true also removes the notification.
        stopForeground(true);
    }
}
