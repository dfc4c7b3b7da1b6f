/*
 * Runs one of several click actions chosen by type, with up to three untyped objects whose meaning
 * each case defines. The cases refresh a page or switch it to the custom profile before cancelling
 * a dialog, forward a transfer item long click, select a SKU inside its container, or show a plain
 * OK dialog built from a view's context and two strings. Every object has to match the cast its
 * case applies.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import analyzer2.AnalyzeController;
import app.base.BaseDialogFragment;
import app.base.RecyclerListFragment;
import purchase.Sku;
import com.zenvevan.file.manager.pro.SkusContainerView;
import pages.Reloadable;
import profiles.ProfileStore;
import transfer.TransferFragment;
import app.billing.SkuItemView;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The type comes last here, after the three objects, unlike the order of the fields.
     */
    public MultiActionClickListener(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixed to case 1, with the page stored in first and the profile store in second, matching the
     * casts that case applies.
     */
    public MultiActionClickListener(ProfileStore profileStore, Reloadable reloadable, AlertDialog dialog) {
        this.type = 1;
        this.second = profileStore;
        this.first = reloadable;
        this.third = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                final Reloadable reloadable = (Reloadable) this.first;
                final AlertDialog alertDialog = (AlertDialog) this.third;
                reloadable.refresh();
                alertDialog.cancel();
                return;
            case 1:
                final ProfileStore profileStore = (ProfileStore) this.second;
                final Reloadable reloadable2 = (Reloadable) this.first;
                final AlertDialog alertDialog2 = (AlertDialog) this.third;
                // The profile is switched before the reload, so the reloaded page already uses it.
                profileStore.setProfile("profile_custom");
                reloadable2.reload();
                alertDialog2.cancel();
                return;
            case 2:
                final TransferFragment transferFragment = (TransferFragment) this.first;
                final RecyclerView.ViewHolder itemHolder = (TransferFragment.ItemHolder) this.second;
                final View targetView = (View) this.third;
                RecyclerListFragment.ItemEventListener itemEventListener = transferFragment.itemListener;
                // Without an item listener the long click is ignored.
                if (itemEventListener != null) {
                    itemEventListener.onItemLongClick(itemHolder, targetView, itemHolder.getLayoutPosition());
                    return;
                }
                return;
            case 3:
                final SkusContainerView containerView = (SkusContainerView) this.first;
                final SkuItemView siv = (SkuItemView) this.second;
                final Sku sku = (Sku) this.third;
                final int childCount = containerView.getChildCount();
                // Clearing every child and then selecting siv leaves siv as the only selected
                // child, provided it is one of them; with three children and the second tapped,
                // only that one ends up selected.
                for (int index = 0; index < childCount; index++) {
                    final View child = containerView.getChildAt(index);
                    child.setSelected(false);
                }
                siv.setSelected(true);
                SkusContainerView.OnSelectChangedListener onSelectChangedListener;
                // The listener is optional and is told about the sku only after the views have
                // changed their selection.
                if ((onSelectChangedListener = containerView.listener) != null) {
                    onSelectChangedListener.onSelectChanged(sku);
                }
                return;
            case 4:
                // A null button listener means OK just closes the dialog; the theme is applied
                // after show().
                AlertDialog alertDialog4 = new AlertDialog.Builder(((View) this.first).getContext()).setTitle((String) this.second).setMessage((String) this.third).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                BaseDialogFragment.applyDialogTheme(alertDialog4);
                return;
            default:
                // Any type other than 0 to 4 shows the same kind of dialog as case 4.
                AlertDialog alertDialog3 = new AlertDialog.Builder(((View) this.first).getContext()).setTitle((String) this.second).setMessage((String) this.third).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                AnalyzeController.Callback callback = AnalyzeController.callback;
                BaseDialogFragment.applyDialogTheme(alertDialog3);
                return;
        }
    }
}
