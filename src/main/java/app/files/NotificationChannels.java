/*
 * Creates a notification channel with default importance, public lockscreen visibility, lights in
 * the given color, vibration and a badge, but only when no channel with that id exists yet.
 */
package app.files;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannels {

    public static void createChannel(NotificationManager nm, String id, String name, String description, int color) {
        // An existing channel is returned untouched, so repeated calls never change its settings.
        NotificationChannel channel = nm.getNotificationChannel(id);
        if (channel == null) {
            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(color);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            nm.createNotificationChannel(channel);
        }
    }
}
