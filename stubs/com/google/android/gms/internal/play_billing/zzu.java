package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's internal immutable list (obfuscated zzu). */
public final class zzu {
    public static List zzl() {
        return Collections.emptyList();
    }
}
