/*
 * Follows the same pattern as ActionClickListener: a kind fixed at construction selects both the
 * cast of target and the action run on click. Kind 13 never reads target and uses only the clicked
 * view's context, so any object works there, and kind 11 accepts any Runnable as its target.
 */
package player.controls;

import android.app.Activity;
import android.view.View;

import app.clean.CompressDialogFragment;
import app.files.BillingConstants;

import com.zenvevan.file.manager.picker.FileChooserActivity;
import com.zenvevan.file.manager.pro.ProActivity;
import com.zenvevan.file.manager.splash.SplashActivity;

import androidx.fragment.app.Fragment;

/**
 * A view click whose kind picks what the target does: 3 picks an output folder, 6 closes a page,
 * 8 goes back in the picker, 11 retries a task, 12 opens the terms of service, 13 opens the pro
 * page from an ad slot.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                // The picked folder comes back to the dialog's onActivityResult under request 234.
                FileChooserActivity.PickerLauncher.startForDirectoryPick((CompressDialogFragment) target, 234);
                break;
            case 6:
                ((Fragment) target).requireActivity().onBackPressed();
                break;
            case 8: {
                // The picker's back arrow goes up one folder; at the top folder it leaves the picker.
                FileChooserActivity chooser = (FileChooserActivity) target;
                if (!chooser.navigateBack()) chooser.onBackPressed();
                break;
            }
            case 11:
                ((Runnable) target).run();
                break;
            case 12:
                BillingConstants.openTermsOfService((SplashActivity) target);
                break;
            case 13:
                // Opens the pro page with the tag storage_ana, using only the view's context.
                ProActivity.Launcher.start(view.getContext(), "storage_ana");
                break;
            default:
                // An unlisted kind fails with an exception on click instead of silently doing
                // nothing.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
