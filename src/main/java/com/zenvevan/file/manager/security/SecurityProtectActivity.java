package com.zenvevan.file.manager.security;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.security.CredentialGuard;
import app.security.SecurityLifecycle;

import com.zenvevan.file.manager.R;

/**
 * The lock screen of the app lock: shown over a secure activity while the app is locked, it asks
 * for the device credential. A confirmed credential unlocks the app and closes this screen; a
 * refusal or Back leaves the app, which stays locked.
 */
public class SecurityProtectActivity extends AppCompatActivity implements CredentialGuard.ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Boolean.TRUE.equals(SecurityLifecycle.lockState.getValue())) {
            finish();
            return;
        }
        CredentialGuard.InstanceHolder.instance.confirmCredential(getSupportFragmentManager(),
                getString(R.string.app_name), null, this);
    }

    @Override
    public void onResult(Boolean result) {
        if (Boolean.TRUE.equals(result)) {
            SecurityLifecycle.lockState.setValue(true);
            finish();
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
