/*
 * Handles a pick from the profile list. Positions 0 to 2 set the trusted, standard or protected
 * profile, and any other position keeps the current one. In every case the dialog is closed and
 * the activity applies the profile to the stored URL, title and private flag.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.velvonor.browser.activity.BrowserActivity;

public final class ProfileChoiceListener implements AdapterView.OnItemClickListener {

    public final BrowserActivity activity;
    public final AlertDialog dialog;
    public final String url;
    public final String title;
    public final boolean isPrivate;

    public ProfileChoiceListener(final BrowserActivity activity, final AlertDialog dialog, final String url, final String title, final boolean isPrivate) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
        this.title = title;
        this.isPrivate = isPrivate;
    }

    public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int which, final long arg3) {
        BrowserActivity activity = this.activity;
        Dialog dialog = this.dialog;
        String url = this.url;
        String title = this.title;
        boolean isPrivate = this.isPrivate;

        switch (which) {
            case 0:
                activity.profileSettings.setProfile("profile_trusted");
                break;

            case 1:
                activity.profileSettings.setProfile("profile_standard");
                break;

            case 2:
                activity.profileSettings.setProfile("profile_protected");
                break;

            default:
                break;
        }

        // Runs after the switch so applyProfile sees the newly set profile. It also runs for
        // unmatched positions, where the existing profile is applied again.
        dialog.cancel();
        activity.applyProfile(url, title, isPrivate);
    }
}
