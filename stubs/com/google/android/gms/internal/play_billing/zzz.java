package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

/** Stand-in for Play Billing's internal iterable helper (obfuscated zzz). */
public final class zzz {
    /** The first element, or the default when there is none. */
    public static Object zza(Iterable items, Object defaultValue) {
        Iterator it = items.iterator();
        return it.hasNext() ? it.next() : defaultValue;
    }
}
