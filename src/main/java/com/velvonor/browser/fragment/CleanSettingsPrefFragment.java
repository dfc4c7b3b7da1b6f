/*
 * Shows the delete-data preferences, backed by the browser preference file, and supplies static
 * handlers for a confirmation dialog: one builds it, one deletes the browser and favicon databases
 * and raises a restart flag, and one just cancels.
 */
package com.velvonor.browser.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zenvevan.file.manager.R;

import compat.PreferenceClickListener;

import java.util.Objects;

import browser.BrowserConfig;

import app.listeners.MultiActionDialogListener;
import app.listeners.DismissOrActionListener;

import builders.DialogBuilder;

@Keep
public class CleanSettingsPrefFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        // Must be set before the XML is inflated so these preferences read and write the named
        // file, not the default one.
        getPreferenceManager().setSharedPreferencesName("com.velvonor.browser.browser_preferences");
        setPreferencesFromResource(R.xml.libbrs_pref_delete, rootKey);

        Context context = requireContext();
        Preference deleteDatabase = findPreference("sp_deleteDatabase");
        // requireNonNull fails fast with an exception if the XML resource lacks the
        // sp_deleteDatabase key.
        Objects.requireNonNull(deleteDatabase).setOnPreferenceClickListener(new PreferenceClickListener(context, 12));
    }

    public static boolean showDeleteDialog(Context context, Preference preference) {
        DialogBuilder alertDialog = new DialogBuilder(context);
        alertDialog.setIcon(R.drawable.libbrs_icon_alert);
        alertDialog.setTitle(R.string.libbrs_menu_delete);
        alertDialog.setMessage(R.string.libbrs_hint_database);
        alertDialog.setPositiveButton(android.R.string.ok, new MultiActionDialogListener(context, 1))
                .setNegativeButton(android.R.string.cancel, new DismissOrActionListener(1)).show();
        // True tells the preference framework the click was handled.
        return true;
    }

    public static void confirmDeleteNow(Context context, DialogInterface dialog, int which) {
        dialog.cancel();

        // Each call removes the named database file; a missing one just yields false, which is
        // ignored here.
        context.deleteDatabase("bd_browser.db");
        context.deleteDatabase("favicon.db");

        // Written to the browser preferences, which the browser reads on resume; apply saves
        // asynchronously.
        BrowserConfig.getInstance().prefs.edit()
                .putBoolean("restart_changed", true).apply();
    }

    public static void cancelDeleteDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
