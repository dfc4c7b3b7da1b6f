/*
 * Session lifecycle callbacks; T has no bound in this stub, unlike the Cast framework, where T
 * extends Session.
 */
package com.google.android.gms.cast.framework;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): session lifecycle events.
 */
public interface SessionManagerListener<T> {

    void onSessionStarted(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionEnded(T session, int error);

    void onSessionStarting(T session);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
