package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (a cloud service that no registry serves): the app's events are
 * written to the log and kept in memory, newest last, instead of being sent to Google.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static final int KEPT_EVENTS = 200;
    private static FirebaseAnalytics instance;

    /** The logged events as "name" or "name {key=value, ...}", at most the last 200. */
    public final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored, while Firebase builds its instance from the context's app.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        if (params != null && !params.isEmpty()) {
            event.append(" {");
            String separator = "";
            for (String key : params.keySet()) {
                event.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            event.append('}');
        }
        synchronized (events) {
            if (events.size() == KEPT_EVENTS) events.remove(0);
            events.add(event.toString());
        }
        Log.i(TAG, event.toString());
    }
}
