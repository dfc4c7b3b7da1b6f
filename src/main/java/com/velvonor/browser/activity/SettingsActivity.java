/*
 * Hosts the top-level settings screen: it picks and applies a theme before the activity is
 * created, places a SettingsFragment in the content frame, and maps the action-bar up arrow to
 * back navigation.
 */
package com.velvonor.browser.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.Environment2;

import com.zenvevan.file.manager.R;

import java.util.Objects;

import settings.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    public final Environment2.Actions themeHelper = Environment2.getConfig().actions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // applyState returns a theme resource id, with -1 meaning none; setTheme has to run before
        // super.onCreate so the views inflate with that theme.
        int i = themeHelper
                .applyState(true);
        if (i != -1) setTheme(i);

        super.onCreate(savedInstanceState);

        themeHelper
                .attach(this);

        setContentView(R.layout.libbrs_activity_settings);

        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // Fresh start only: on recreation the fragment manager restores the previous fragment
        // itself.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment(), null).commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
