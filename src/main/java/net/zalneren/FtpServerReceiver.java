/*
 * Bridges broadcasts to FtpServerService: each received intent becomes an explicit service intent
 * with the same extras, which is then started or stopped depending on the action. The stop action
 * is also what the running server's notification button sends.
 */
package net.zalneren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the device's FTP server service on the START_FTPSERVER / STOP_FTPSERVER
 * broadcasts that the server page sends, handing on its extras ("root").
 */
public final class FtpServerReceiver extends BroadcastReceiver {
    public static final String ACTION_START = "com.zenvevan.file.manager.action.START_FTPSERVER";
    public static final String ACTION_STOP = "com.zenvevan.file.manager.action.STOP_FTPSERVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, FtpServerService.class);
        // Copies the extras, such as root, so the service sees what the sender put in the
        // broadcast.
        if (intent.getExtras() != null) service.putExtras(intent.getExtras());
        if (ACTION_START.equals(intent.getAction())) {
            context.startService(service);
        } else if (ACTION_STOP.equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
