package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): keeps the session
 * listeners; with no cast device there is never a current session.
 */
public final class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        // Always null, and stored listeners are never called, unlike the real manager once a
        // device connects.
        return null;
    }
}
