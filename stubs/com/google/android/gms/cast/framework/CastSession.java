package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): a session with a cast
 * device and its media client.
 */
public final class CastSession {
    private final RemoteMediaClient client = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return client;
    }

    public boolean isConnected() {
        // Always false in this stub, unlike a real session, which reports its connection state.
        return false;
    }
}
