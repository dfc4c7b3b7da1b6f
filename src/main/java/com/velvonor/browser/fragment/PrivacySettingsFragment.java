/*
 * Builds a preference screen in code with one entry per list key; a tap posts SwitchRunnable, with
 * the fragment and the tapped preference, to the main looper. handlePreferenceClick stores the
 * key, a fresh DomainStore and a copy of the matching domain list in the fragment's fields, then
 * shows that copy in a dialog. handleItemClick removes the tapped domain through the stored store.
 */
package com.velvonor.browser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.zenvevan.file.manager.R;

import java.util.ArrayList;

import app.dialogs.CookieDomainStore;
import app.dialogs.DomainStore;
import app.dialogs.JavaScriptDomainStore;
import app.dialogs.RemoteDomainStore;
import app.listeners.HistoryItemClickListener;
import app.tasks3.SwitchRunnable;

/**
 * The browser's site lists: the domains allowed JavaScript, cookies and remote content. Each list
 * opens as a dialog, where tapping a domain removes it.
 */
public class PrivacySettingsFragment extends PreferenceFragmentCompat {
    /**
     * These keys are the cases matched in storeFor and handlePreferenceClick, and their order
     * matches the titles array in onCreatePreferences.
     */
    private static final String[] KEYS = {"JAVASCRIPT", "COOKIE", "REMOTE"};
    /**
     * State of the list dialog now open; handleItemClick reads shownStore and shownDomains, so
     * handlePreferenceClick must have set them first.
     */
    public String shownKey;
    public DomainStore shownStore;
    public ArrayList shownDomains;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        int[] titles = {R.string.libbrs_list_javascript, R.string.libbrs_list_cookie, R.string.libbrs_list_remote};
        for (int i = 0; i < KEYS.length; i++) {
            Preference preference = new Preference(context);
            preference.setKey(KEYS[i]);
            preference.setTitle(titles[i]);
            // Returning true marks the click as handled; the work is posted, so it runs only after
            // this callback returns.
            preference.setOnPreferenceClickListener(clicked -> {
                new Handler(Looper.getMainLooper()).post(new SwitchRunnable(9, this, clicked));
                return true;
            });
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }

    /**
     * Any key other than JAVASCRIPT or COOKIE, REMOTE included, gets a RemoteDomainStore.
     */
    private static DomainStore storeFor(Context context, String key) {
        switch (key) {
            case "JAVASCRIPT":
                return new JavaScriptDomainStore(context);
            case "COOKIE":
                return new CookieDomainStore(context);
            default:
                return new RemoteDomainStore(context);
        }
    }

    public static void handlePreferenceClick(PrivacySettingsFragment fragment, Preference preference) {
        Context context = fragment.requireContext();
        fragment.shownKey = preference.getKey();
        fragment.shownStore = storeFor(context, fragment.shownKey);
        // Each case copies the store's static domains, so a later removal does not change the rows
        // shown, and a row's position still indexes this copy.
        switch (fragment.shownKey) {
            case "JAVASCRIPT":
                fragment.shownDomains = new ArrayList(JavaScriptDomainStore.domains);
                break;
            case "COOKIE":
                fragment.shownDomains = new ArrayList(CookieDomainStore.domains);
                break;
            default:
                fragment.shownDomains = new ArrayList(RemoteDomainStore.domains);
                break;
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, fragment.shownDomains));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(preference.getTitle()).setView(list)
                .setNegativeButton(android.R.string.cancel, null).create();
        list.setOnItemClickListener(new HistoryItemClickListener(fragment, dialog, 2));
        dialog.show();
    }

    /** A tapped domain leaves its list. */
    public static void handleItemClick(PrivacySettingsFragment fragment, AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.shownStore.remove((String) fragment.shownDomains.get(position));
        dialog.cancel();
    }
}
