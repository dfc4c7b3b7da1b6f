package com.google.android.gms.cast.framework;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): told when the cast state
 * changes (1 = no devices available, 2 = not connected, 3 = connecting, 4 = connected).
 */
public interface CastStateListener {

    void onCastStateChanged(int state);
}
