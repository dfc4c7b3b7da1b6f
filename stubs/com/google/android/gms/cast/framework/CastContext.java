package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): the shared cast context.
 * Without Play services no cast device is ever found, so the state stays "no devices available"
 * and no session starts.
 */
public final class CastContext {
    public static final int NO_DEVICES_AVAILABLE = 1;
    private static CastContext instance;
    private final List<CastStateListener> listeners = new ArrayList<>();
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public int getCastState() {
        // This value is fixed here, and stored listeners are never told of changes; the real
        // context reports 2 to 4 as devices are found and sessions connect.
        return NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
