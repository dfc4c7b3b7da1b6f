/*
 * Shows the clean screen, a layout whose content frame holds the CleanSettingsPrefFragment
 * preference list plus a clean-now button. The static methods build a confirm dialog, whose
 * message reuses the database hint string, and answer its buttons.
 */
package com.velvonor.browser.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import app.dialogs.DialogClickListener2;
import app.listeners.DialogDismissListener;
import app.ui.CleanHelper;

import com.zenvevan.file.manager.R;

import builders.DialogBuilder;

import settings.ClickHandler;

@Keep
public class CleanSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.libbrs_settings_delete_fragment, container, false /* attachToRoot */);
    }

    @Override
    public void onViewCreated(
            View view, Bundle savedInstanceState) {
        // Uses the child fragment manager because the content frame lives inside this fragment's
        // own view, which exists only once onViewCreated runs.
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame, new CleanSettingsPrefFragment(), null).commit();

        ClickHandler listener = new ClickHandler(0);
        view.findViewById(R.id.clean_now).setOnClickListener(listener);
    }

    public static void showCleanDialog(View dialog) {
        DialogBuilder alertDialog = new DialogBuilder(dialog.getContext());
        alertDialog.setMessage(R.string.libbrs_hint_database);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogClickListener2(dialog, 2))
                .setNegativeButton(android.R.string.cancel, new DialogDismissListener(2)).show();
    }

    /**
     * The dialog and button index are unused; only the view's context is passed on to
     * CleanHelper.clean.
     */
    public static void confirmCleanNow(View contextView, DialogInterface dialog, int which) {
        CleanHelper
                .clean(contextView
                        .getContext());
    }

    public static void cancelCleanDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
