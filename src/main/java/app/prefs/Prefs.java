/*
 * Static access to the app's shared preferences, plus a table of listeners for each key. The
 * static block opens the preferences and registers one PrefChangeListener, which looks up
 * Prefs.listeners on every change. Listeners added through addListener therefore fire once this
 * class has loaded.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevan.file.manager.FileApp;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.util.ListenerMap;

public final class Prefs {

    public static final SharedPreferences prefs;
    public static final ListenerMap<String, Set<PreferenceListener>> listeners;
    /** Held here because SharedPreferences keeps its change listeners only weakly. */
    private static final PrefChangeListener changeListener = new PrefChangeListener();

    static {
        Context appContext = FileApp.instance;
        // The preferences name is the package name plus "_preferences", opened in private mode.
        String prefName = appContext.getPackageName() + "_preferences";
        prefs = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        listeners = new ListenerMap<>();
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a get that follows
     * already sees the new value.
     */
    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void addListener(String key, PreferenceListener listener) {
        synchronized (listeners) {
            // Each key gets its set on first use; adding the same listener twice keeps one entry,
            // and the copy-on-write set lets a listener add another during dispatch without
            // breaking the loop.
            Set<PreferenceListener> set = listeners.get(key);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                listeners.put(key, set);
            }
            set.add(listener);
        }
    }
}
