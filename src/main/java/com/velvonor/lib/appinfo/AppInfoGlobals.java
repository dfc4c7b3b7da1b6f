/*
 * Holds process-wide static state, namely the application context, the config and the saver
 * tracker; other code assigns and reads these fields directly, and nothing here sets them.
 */
package com.velvonor.lib.appinfo;

import appinfo.AppInfoSaver;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppInfoGlobals {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static AppInfoConfig config;
    public static AppInfoSaver tracker;

    public interface AppInfoConfig {
    }
}
