/*
 * Builds and posts the system notification for one task. show posts an initial notification,
 * creating the file_task channel on Oreo and later. updateNotification and updateText replace its
 * content, rate-limited through a main-looper Handler. Each instance takes its own id from a
 * shared counter and uses it both for notify and as the PendingIntent request code, so different
 * tasks do not overwrite each other's notification or click intent. Tapping opens
 * ShowDialogActivity for the task unless a custom intent is passed.
 */
package task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.progress.TaskProgressInfo;
import app.support.SupportUtils;
import app.task.TaskRunnable;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.ui.dialog.ShowDialogActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.atomic.AtomicInteger;

import config.BuildFlags;

/**
 * Notification for a long-running task
 */
public final class TaskNotification {
    public final CharSequence title;

    public final long taskId;

    public final int notificationId;

    public final NotificationManagerCompat manager = NotificationManagerCompat.from(FileApp.instance);

    /**
     * incrementAndGet runs before the value is used, so the first notification id handed out is
     * 5002.
     */
    public static final AtomicInteger notificationIds = new AtomicInteger(5001);

    /**
     * Text of the last update, compared by updateNotification to skip repeated non-ongoing
     * updates.
     */
    @Nullable
    public CharSequence lastText;

    public long lastUpdate;

    /**
     * Bound to the main looper, so delayed refreshes run on the main thread whichever thread calls
     * updateNotification.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public TaskNotification(long taskId, String title) {
        notificationId = notificationIds.incrementAndGet();
        lastText = null;
        this.title = title;
        this.taskId = taskId;
    }

    /**
     * Display the notification
     */
    public final void show() {
        // must create a channel on api 26 above
        if (BuildFlags.hasOreo) {
            // Creating a channel whose id already exists does not duplicate it, so show can run
            // once for every task.
            NotificationChannel channel = new NotificationChannel("file_task",
                            FileApp.instance.getString(R.string.channel_file_task),
                            android.app.NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Notification notification = buildNotification(FileApp.instance.getString(R.string.calulating),
                false, null, null);
        manager.notify(notificationId, notification);
    }

    public final void updateText(String text) {
        // Passes ongoing true, which buildNotification turns into a notification that can be
        // swiped away and cancels itself when tapped.
        updateNotification(text, true, null, null);
    }

    /**
     * update the running notification with new information
     */
    public final void updateNotification(String text, boolean ongoing, TaskProgressInfo progress,
            Intent intent) {
        // do not update if not changed
        if (TextUtils.equals(lastText, text) && !ongoing) {
            // Only non-ongoing calls are deduplicated; an ongoing update with unchanged text still
            // goes through.
            return;
        }
        // cancel delayed updates
        handler.removeCallbacksAndMessages(null);
        lastText = text;
        Notification notification = buildNotification(text, ongoing, progress, intent);
        // An ongoing update within 800 ms of the previous one is posted 800 ms later instead. E.g.
        // updates at t=0 and t=300 ms show the second at 1100; a third at 500 clears that post and
        // shows at 1300.
        if (ongoing && System.currentTimeMillis() - lastUpdate < 800) {
            // use a delayed post to refresh notification
            Runnable runnable = new TaskRunnable(19, this, notification);
            handler.postDelayed(runnable, 800);
        } else {
            manager.notify(notificationId, notification);
        }
        lastUpdate = System.currentTimeMillis();
    }

    /**
     * The ongoing flag is applied inverted: true gives an auto-cancel notification that can be
     * swiped away, false an ongoing one that cannot.
     */
    public final Notification buildNotification(String text, boolean ongoing, TaskProgressInfo progress,
            Intent intent) {
        FileApp context = FileApp.instance;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "file_task");
        mBuilder.setSmallIcon(R.drawable.ic_noti_small);
        mBuilder.setTicker(title);
        mBuilder.setAutoCancel(ongoing);
        mBuilder.setGroupSummary(false);
        mBuilder.setGroup("RunningTask");
        mBuilder.setContentText(text);
        mBuilder.setContentTitle(title);

        // Later notify calls with the same id update the content without sounding or vibrating
        // again.
        mBuilder.setOnlyAlertOnce(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setOngoing(!ongoing);
        mBuilder.setWhen(System.currentTimeMillis());

        // when click the notification, open task dialog
        if (intent == null) {
            long taskId = this.taskId;

            intent = new Intent(context, ShowDialogActivity.class);
            intent.putExtra("extra.task_id", taskId);
            intent.putExtra("extra.type", 1);
            // progress may be null here, as it is for the initial notification posted by show.
            intent.putExtra("extra.progress", progress);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Using notificationId as the request code keeps each task's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT refreshes its extras on every rebuild.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                SupportUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
        return mBuilder.build();
    }
}
