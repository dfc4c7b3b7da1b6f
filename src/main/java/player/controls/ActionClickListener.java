/*
 * Packs several unrelated click actions into one listener: the int kind fixed at construction
 * decides both what target must be and what onClick does with it. The target is cast on every
 * click, so pairing a kind with the wrong target type fails with a ClassCastException only at
 * click time.
 */
package player.controls;

import android.view.View;

import app.clean.CleanFragment;
import app.files.BillingConstants;
import app.imageviewer.ImageViewerAdapter;

import com.velvonor.lib.appinfo.AppInfoActivity;
import com.velvonor.lib.appinfo.NewInstalledAppAnalyzeActivity;
import com.zenvevan.file.manager.splash.SplashActivity;

/**
 * A view click whose kind picks what the target does: 7 runs a list's action row, 8 leaves the
 * clean screen, 9 taps an image page, 10 opens the privacy policy, 14 opens the app details.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 7: {
                // A row whose action is null ignores the click.
                Runnable action = ((CleanFragment.TitleProvider) target).action;
                if (action != null) {
                    action.run();
                }
                break;
            }
            case 8:
                ((CleanFragment) target).requireActivity().onBackPressed();
                break;
            case 9:
                ((ImageViewerAdapter) target).clickListener.onItemClicked();
                break;
            case 10:
                BillingConstants.openPrivacyPolicy((SplashActivity) target);
                break;
            case 14: {
                NewInstalledAppAnalyzeActivity activity = (NewInstalledAppAnalyzeActivity) target;
                // Opens the app details for the package this activity analyzes, passing -1 as the
                // first argument.
                AppInfoActivity.start(activity, -1, activity.pkgName);
                break;
            }
            default:
                // An unlisted kind fails with an exception on click instead of silently doing
                // nothing.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
