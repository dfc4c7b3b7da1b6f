/*
 * Dispatches a click to one of sixteen unrelated actions, chosen by the kind fixed at
 * construction, with the target cast to the type that kind needs. A mismatched pair throws
 * ClassCastException on click. Branches act on player controls, forward to a listener held by the
 * target, open a dialog, activity or external page, or start background work.
 */
package player.controls;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import stats.AdStatistics;

import app.analytics.AnalyticsHeartbeat;
import app.clean.CheckSumDialog;
import app.clean.CleanFragment;
import app.clean.CreateFolderDialog;
import app.clean.DetailFragment;
import app.clean.HideResultListener;
import app.downloader.ui.DownloadViewHolder;
import app.imageviewer.ImageViewerAdapter;
import app.tasks3.SwitchRunnable;

import app.billing.ProManager;

import com.velvonor.browser.activity.BrowserActivity;
import com.velvonor.lib.appinfo.AppInfoActivity;
import com.velvonor.lib.appinfo.NewInstalledAppAnalyzeActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.pro.InsertProActivity;
import com.zenvevan.file.manager.pro.ProActivity;
import com.zenvevan.file.manager.splash.SplashActivity;
import com.zenvevan.file.manager.ui.MoreAppsItemView;

import compat.DispatchTask;

import concurrent.ThreadHelper;

import model.DocumentInfo;

import external.ExternalAppUtils;

import purchase.Sku;

import upgrade.ProPages;

import web.TabItem;

public final class DispatchingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DispatchingClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The settings button of the player view: the controls show, or hide when shown.
                com.google.android.exoplayer2.ui.StyledPlayerView playerView = (com.google.android.exoplayer2.ui.StyledPlayerView) this.target;
                if (playerView.isControllerFullyVisible()) {
                    playerView.hideController();
                } else {
                    playerView.showController();
                }
                return;
            }
            case 1: {
                // A row of the settings list (target: the row's view holder inside the player view):
                // rows 0 and 1 (speed, tracks) keep the controls open for the sub-list; any other
                // row closes them.
                androidx.recyclerview.widget.RecyclerView.ViewHolder owner = (androidx.recyclerview.widget.RecyclerView.ViewHolder) this.target;
                int position = owner.getAdapterPosition();
                View parent = owner.itemView;
                // The view tree is walked upward from the row until a StyledPlayerView is found.
                // If the row is not inside one, parent ends as null and nothing is hidden.
                while (parent != null && !(parent instanceof com.google.android.exoplayer2.ui.StyledPlayerView)) {
                    parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
                }
                if (position != 0 && position != 1 && parent != null) {
                    ((com.google.android.exoplayer2.ui.StyledPlayerView) parent).hideController();
                }
                return;
            }
            case 2:
                // The static handler receives both the manager and the clicked view.
                ControlLayoutManager.handleClick((ControlLayoutManager) this.target, view);
                return;
            case 3: {
                TabItem item = (TabItem) this.target;
                ((BrowserActivity) item.host).closeTab(item.tab);
                return;
            }
            case 4: {
                FileRunnerChooserActivity.AppViewHolder holder = (FileRunnerChooserActivity.AppViewHolder) this.target;
                // A click on an already checked row does nothing. Otherwise the row is checked,
                // its position becomes the selected index, and the previously selected row is
                // redrawn. With index 2 selected and row 5 clicked, row 5 is checked,
                // selectedIndex becomes 5 and row 2 is notified.
                if (!holder.radioButton.isChecked()) {
                    CompoundButton compoundButton = holder.radioButton;
                    compoundButton.setChecked(!compoundButton.isChecked());
                    FileRunnerChooserActivity activity = holder.outer;
                    int prev = activity.selectedIndex;
                    activity.selectedIndex = holder.getBindingAdapterPosition();
                    // A previous index below 0, or at or past the app list size, has no row to
                    // redraw, so it is skipped.
                    if (prev >= 0 && prev < holder.outer.apps.size()) {
                        holder.outer.adapter.notifyItemChanged(prev);
                    }
                }
                return;
            }
            case 5: {
                CreateFolderDialog createFolderDialog = (CreateFolderDialog) this.target;
                int init = CreateFolderDialog.INIT;
                // Folder creation is delegated entirely to the dialog.
                createFolderDialog.createFolder();
                return;
            }
            case 6: {
                // For this kind the target is a String link, opened with the clicked view's
                // context.
                String link = (String) this.target;
                ExternalAppUtils.open(view.getContext(), link);
                return;
            }
            case 7: {
                DetailFragment detailFragment = (DetailFragment) this.target;
                FragmentManager parentFragmentManager = detailFragment.getParentFragmentManager();
                DocumentInfo document = detailFragment.mDocument;
                // Showing a DialogFragment after its manager has saved state would throw
                // IllegalStateException, so the checksum dialog is simply not shown then. The
                // document goes in as its extra_doc argument.
                if (!parentFragmentManager.isStateSaved()) {
                    CheckSumDialog checkSumDialog = new CheckSumDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_doc", document);
                    checkSumDialog.setArguments(bundle);
                    checkSumDialog.show(parentFragmentManager, "CheckSumFragment");
                }
                return;
            }
            case 8: {
                CleanFragment cleanFragment = (CleanFragment) this.target;
                int init = CleanFragment.DEFAULT_COUNT;
                // The confirm button is made unclickable first, so later taps on it do nothing
                // while cleaning runs.
                cleanFragment.confirmButton.setClickable(false);
                // The scan result fades out while the cleaning layout, reset to alpha 0 and made
                // visible, fades in. The animation and the cleaning text start, and the work
                // itself goes to a background thread as a DispatchTask with kind 20.
                cleanFragment.scanResultLayout.animate().alpha(0.0f).setListener(new HideResultListener(cleanFragment)).start();
                View cleanLayout = cleanFragment.cleanLayout;
                cleanLayout.setAlpha(0.0f);
                cleanLayout.setVisibility(View.VISIBLE);
                cleanFragment.cleanLayout.animate().alpha(1.0f).start();
                cleanFragment.cleaningAnimation.playAnimation();
                cleanFragment.cleaningText.setText(cleanFragment.getString(R.string.cleaning));
                ThreadHelper.execute(new DispatchTask(cleanFragment, 20));
                return;
            }
            case 9: {
                ImageViewerAdapter imageViewerAdapter = (ImageViewerAdapter) this.target;
                // The listener is called with no arguments, so it is not told which image was
                // tapped.
                imageViewerAdapter.clickListener.onItemClicked();
                return;
            }
            case 10: {
                InsertProActivity insertProActivity = (InsertProActivity) this.target;
                int init = InsertProActivity.INITIAL_VALUE;
                Sku skus = insertProActivity.skus;
                // Without loaded SKUs, the pay click does nothing and logs nothing. With them, pro
                // status is refreshed with a callback holding the activity and the SKUs, and a
                // proinsert_pay event is logged.
                if (skus != null) {
                    ProManager.Companion.refresh(insertProActivity, new SwitchRunnable(19, insertProActivity, skus));
                    AnalyticsHeartbeat.logEvent((Bundle) null, "proinsert_pay");
                }
                return;
            }
            case 11: {
                ProActivity proActivity = (ProActivity) this.target;
                int init = ProActivity.DEFAULT_COUNT;
                // This kind shows the plans page; kind 12 below shows the details page from the
                // splash activity.
                ProPages.showPlans(proActivity);
                return;
            }
            case 12: {
                SplashActivity splashActivity = (SplashActivity) this.target;
                int init = SplashActivity.initialCode;
                ProPages.showDetails(splashActivity);
                return;
            }
            case 13: {
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) this.target;
                int init = DownloadViewHolder.ZERO;
                int bindingAdapterPosition = downloadViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, so an unbound holder does not reach the
                // listener.
                if (bindingAdapterPosition != -1) {
                    downloadViewHolder.itemActionListener.onItemClick(bindingAdapterPosition, view);
                }
                return;
            }
            case 14: {
                MoreAppsItemView moreAppsItemView = (MoreAppsItemView) this.target;
                int init = MoreAppsItemView.DEFAULT_VALUE;
                // The view's package name is passed to openAppPage together with the tag about.
                AdStatistics.openAppPage(moreAppsItemView.getContext(), moreAppsItemView.packageName, "about");
                return;
            }
            default: {
                NewInstalledAppAnalyzeActivity newInstalledAppAnalyzeActivity = (NewInstalledAppAnalyzeActivity) this.target;
                // Kind 15 and every kind above it land here and start the app info screen for the
                // activity's package name.
                AppInfoActivity.start(newInstalledAppAnalyzeActivity, 9, newInstalledAppAnalyzeActivity.pkgName);
                return;
            }
        }
    }
}
