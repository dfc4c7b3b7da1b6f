package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

import java.util.Collections;

import k3.c_2;
import k3.t_2;

/**
 * Stand-in for Play Billing's purchase screen. There is no Play Store, so it closes at once and
 * reports the flow as cancelled by the user (unpaid), unless a test approved it through
 * {@link StandInPlayStore#approveNextPurchase()}.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Purchase purchase = StandInPlayStore.completeFlow();
        c_2 client = c_2.current;
        if (client != null) {
            if (purchase != null) {
                client.listener.a(t_2.h, Collections.singletonList(purchase));
            } else {
                client.listener.a(t_2.of(1, "User canceled"), null);
            }
        }
        finish();
    }
}
