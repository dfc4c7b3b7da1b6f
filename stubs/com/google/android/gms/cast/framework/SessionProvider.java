package com.google.android.gms.cast.framework;

/**
 * Stand-in for Google Play services Cast (play-services-cast-framework): makes sessions of one
 * category.
 */
public abstract class SessionProvider {
}
