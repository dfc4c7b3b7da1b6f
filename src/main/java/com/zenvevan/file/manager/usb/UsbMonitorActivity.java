/*
 * Forwards a USB-attached launch to the main documents screen by sending it a USB-device-attached
 * action, then closes itself straight away, so it never shows a screen of its own.
 */
package com.zenvevan.file.manager.usb;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.zenvevan.file.manager.DocumentsActivity;

public final class UsbMonitorActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent("com.zenvevan.file.manager.Action.UsbDeviceAttached");
        // NEW_TASK together with CLEAR_TOP brings an existing DocumentsActivity to the front and
        // closes any activities above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, DocumentsActivity.class);
        startActivity(intent);
        finish();
    }
}
