/*
 * Keeps the app in the foreground while tasks run by showing an ongoing notification on a quiet
 * channel. Callers start the service, or send stop command 1, through sendCommand. Each start,
 * whether it creates the service or repeats a command, re-creates the channel and re-posts the
 * notification before the command is read. The static isRunning flag is true from onCreate until
 * onDestroy, and volatile makes changes visible to other threads.
 */
package com.zenvevan.file.manager.task;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import config.BuildFlags;

public class TaskRunningService extends Service {

    public final NotificationManagerCompat notifier;

    public static volatile boolean isRunning;

    public TaskRunningService() {
        super();
        notifier = NotificationManagerCompat.from(FileApp.instance);
    }

    /**
     * On Android O and later the intent goes through startForegroundService. That is why
     * onStartCommand calls startForeground on every delivery, even one carrying the stop command.
     * A refused start is only logged.
     */
    public static void sendCommand(int cmd, FileApp app) {
        Intent intent = new Intent(app, TaskRunningService.class);
        intent.putExtra("extra.command", cmd);
        try {
            if (BuildFlags.isAtLeastO) {
                app.startForegroundService(intent);
            } else {
                app.startService(intent);
            }
        } catch (Exception e) {
            Log.e("TaskRunningService", "start: failed." + e);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        createChannel();
        showForegroundNotification();
        isRunning = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // true also removes the foreground notification.
        stopForeground(true);
        isRunning = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        createChannel();
        showForegroundNotification();
        if (intent != null) {
            int command = intent.getIntExtra("extra.command", -1);
            // Command 1 stops the service; any other value, including the -1 default for a missing
            // extra, leaves it running.
            if (command == 1) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void createChannel() {
        if (BuildFlags.isAtLeastO) {
            CharSequence name = getString(R.string.channel_file_task_running);
            NotificationChannel ch = new NotificationChannel("task_running_keep_alive", name, NotificationManager.IMPORTANCE_DEFAULT);
            ch.enableLights(false);
            ch.enableVibration(false);
            // A single zero entry, together with disabled lights and vibration and a null sound,
            // keeps the channel silent. Creating a channel whose id already exists does not add a
            // second channel.
            ch.setVibrationPattern(new long[]{0});
            ch.setSound(null, null);
            notifier.createNotificationChannel(ch);
        }
    }

    public final void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "task_running_keep_alive");
        builder.setSmallIcon(R.drawable.ic_noti_small);
        builder.setTicker(getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setGroupSummary(false);
        builder.setGroup("RunningTask");
        builder.setContentText(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.task_running_desc));
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        // Reusing one fixed id on every call replaces the notification rather than stacking new
        // ones.
        startForeground(2021112616, builder.build());
    }
}
