package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Firebase datatransport's upload alarm (it sends telemetry to Google): the alarm
 * has nothing to upload here.
 */
public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    public static int state;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
