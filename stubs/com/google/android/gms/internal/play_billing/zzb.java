package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import k3.e_2;

/** Stand-in for Play Billing's internal logging and bundle helper (obfuscated zzb). */
public final class zzb {
    public static void zzo(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzp(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** The extra parameters bundle of a buy-intent request. */
    public static Bundle zzf(e_2 params, boolean obfuscation, boolean externalOffer, boolean autoServiceReconnection, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", version);
        return bundle;
    }

    /** The response code of a store answer; a missing bundle counts as an error (6). */
    public static int zzb(Bundle bundle, String tag) {
        return bundle == null ? 6 : bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String zzk(Bundle bundle, String tag) {
        String message = bundle == null ? null : bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
